/*
 * Loads book cover images into ImageViews and keeps them in two static maps keyed by file path:
 * one holds the bitmap to show, the other records which covers have been delivered to a view.
 * SetBookCover first shows a cached bitmap, or a default cover with an optional reflection, then
 * decodes the file at half size on a new thread. It hands the bitmap back through a Handler that
 * sets the view, broadcasts a list-refresh action and marks the path as done. An OutOfMemoryError
 * clears both maps.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CoverManager {

	private static final int BUFF_SIZE = 1024;
	/**
	 * Shared by every call: SetBookCover stores the requested ImageType ordinal here and
	 * NULL_Bitmap reads it, so the most recent caller's type decides how the next placeholder is
	 * built.
	 */
	private static int Type = 0;
	private static final byte[] buffer = new byte[BUFF_SIZE];
	private static final int reflectionGap = 2;

	/**
	 * Keyed by cover file path; holds either the placeholder or, once decoding succeeds, the
	 * decoded cover itself.
	 */
	private final static Map<String, Bitmap> fastBitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * A true entry means the decoded cover for that path has reached an ImageView, so SetBookCover
	 * can reuse the cached bitmap without decoding again.
	 */
	private final static Map<String, Boolean> resultCache = Collections.synchronizedMap(new HashMap<String, Boolean>());

	/**
	 * Both maps are emptied together so no path stays marked done without a bitmap; also called
	 * after an OutOfMemoryError.
	 */
	public static void deleteCachedBitmap() {
		if (!fastBitmapCache.isEmpty()) {
			fastBitmapCache.clear();
		}
		if (!resultCache.isEmpty()) {
			resultCache.clear();
		}
	}

	public static void removeCachedBitmap(String coverfilePath) {
		if (fastBitmapCache.containsKey(coverfilePath))
			fastBitmapCache.remove(coverfilePath);
		if (resultCache.containsKey(coverfilePath))
			resultCache.remove(coverfilePath);
	}

	public enum ImageType {
		REFLECTION, NONE_REFLECTION
	};

	/**
	 * Must be called on a thread with a Looper, because the no-argument Handler below binds to the
	 * calling thread and delivers the decoded bitmap back to it.
	 */
	public static void SetBookCover(final File file,
			final ImageView imageView, ImageType type) {

		Type = type.ordinal();
		boolean result = false;
		try {
			if (resultCache.containsKey(file.getPath())) {
				result = resultCache.get(file.getPath());
			}
			// Until a decode has been delivered, the path gets the placeholder, replacing any
			// earlier entry, so the view shows the default cover while decoding runs.
			if (result == false) {
				Bitmap defaultImg = NULL_Bitmap();
				fastBitmapCache.put(file.getPath(), defaultImg);
			}

		} catch (OutOfMemoryError e) {
			DebugUtil.Debug("KYB_EB", "BitmapManager SetBookCover OutOfMemoryError1 " + e.getMessage());
			deleteCachedBitmap();
			return;
		} catch (Exception e) {
			DebugUtil.Debug("KYB_EB", "BitmapManager SetBookCover Exception1 " + e.getMessage());
			return;
		}

		if (fastBitmapCache.containsKey(file.getPath())) {
			Bitmap reference = fastBitmapCache.get(file.getPath());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(reference);

			result = false;
			if (resultCache.containsKey(file.getPath())) {
				result = resultCache.get(file.getPath());
			}

			// A path already marked done keeps its cached cover and skips the background decode.
			if (result == true) {
				return;
			}
		}

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.obj != null)
				{
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap((Bitmap) msg.obj);
					Intent broadcast = new Intent(
					"com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
					EBookCaseApplication
					.Instance()
					.getApplicationContext()
					.sendBroadcast(broadcast);
					// The path is marked done only after the view is set, so a decode that returns
					// null or fails leaves it unmarked and the next call tries again.
					resultCache.put(file.getPath(), true);
				}


			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					BitmapFactory.Options bfo = new BitmapFactory.Options();
					// inSampleSize 2 halves each dimension, so an 800x1200 file decodes to
					// 400x600, a quarter of the pixels.
					bfo.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(file.getPath(), bfo);

					if (bitmap != null) {
						fastBitmapCache.put(file.getPath(), bitmap);
						Message message = handler.obtainMessage(1, bitmap);
						handler.sendMessage(message);

					} 
				} catch (OutOfMemoryError e) {
					DebugUtil.Debug("FenvovikEBook", "BitmapManager SetBookCover OutOfMemoryError2 : " + e.getMessage());
					// Clearing both maps drops their references to the held bitmaps; the view
					// keeps whatever it already shows.
					deleteCachedBitmap();
					if (bitmap != null) {
						bitmap.recycle();
						System.gc();
					}
				} catch (Exception e) {
					DebugUtil.Debug("FenvovikEBook", "BitmapManager SetBookCover Exception2 : " + e.getMessage());
					return;

				}
			}
		};
		thread.start();
	}

	/**
	 * Appends a flipped copy of the bottom fifth below the image. For a 100x200 input, rows 160 to
	 * 199 are mirrored, the result is 100x240, and a 2-pixel strip at rows 200 and 201 is first
	 * filled with the default paint.
	 */
	private static Bitmap ReflectionEffect(Bitmap bm) throws Exception {
		int width = bm.getWidth();
		int height = bm.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(bm, 0, height - height / 5,
				width, height / 5, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height
				+ height / 5, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bm, 0, 0, null);

		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// The gradient runs from alpha 0x30 down to 0; with DST_IN the pixels already drawn keep
		// only that alpha, so the strip and the reflection fade to transparent.
		LinearGradient shader = new LinearGradient(0, bm.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap,
				0x30ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		return bitmapWithReflection;
	}


	/**
	 * Returns the default cover, with the reflection when Type is REFLECTION; it returns null only
	 * if Type matches neither value.
	 */
	private static Bitmap NULL_Bitmap() throws OutOfMemoryError, Exception {
		Bitmap null_bmp = null;
		if (Type == ImageType.REFLECTION.ordinal()) {
			null_bmp = ReflectionEffect(BitmapFactory.decodeResource(EBookCaseApplication.Instance().getResources(),
					 R.drawable.defaultcover));
		}else if(Type == ImageType.NONE_REFLECTION.ordinal()){
			null_bmp = BitmapFactory.decodeResource(EBookCaseApplication.Instance().getResources(),
			 R.drawable.defaultcover);
		}
		return null_bmp;
	}

}
