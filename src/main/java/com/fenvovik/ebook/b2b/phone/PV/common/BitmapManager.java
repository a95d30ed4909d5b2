/*
 * Loads book cover images from URLs into ImageViews, optionally with a faded mirror reflection
 * underneath. SetBookCover first shows a placeholder default cover or a cached bitmap. It then
 * starts a thread that downloads the image with ImgRscToBitmap, stores it in fastBitmapCache, and
 * posts it to a Handler; the Handler sets it on the view and marks the URL done in resultCache.
 * The static Type, set on every call, is read by the worker thread when it runs and also by
 * NULL_Bitmap. deleteCachedBitmap clears both caches, and getResizeBitmap and readFully decode and
 * scale a stream.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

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
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

public class BitmapManager 
{
	private final static int BUFF_SIZE = 1024;
	private static final byte[] buffer = new byte[BUFF_SIZE];

	/**
	 * Maps a URL to its placeholder or downloaded bitmap; every access here is inside a lock on
	 * the map itself.
	 */
	private static final HashMap<String, Bitmap> fastBitmapCache = new  HashMap<String, Bitmap>();
	/**
	 * Holds true once the Handler has put a downloaded bitmap on a view for that URL. A missing or
	 * false entry means the download is still pending or failed.
	 */
	private static final HashMap <String, Boolean> resultCache = new HashMap <String, Boolean> ();

	enum ImageType
	{
		REFLECTION, NONE_REFLECTION
	} 

	/**
	 * After this, every URL goes back to the placeholder and downloads again on its next
	 * SetBookCover call.
	 */
	public static void deleteCachedBitmap() 
	{
		synchronized (fastBitmapCache) {
			if(!fastBitmapCache.isEmpty())
				fastBitmapCache.clear();
		}
		
		if(!resultCache.isEmpty())
			resultCache.clear();
		
	}



	private static int Type = 0;
	/**
	 * Must be called on a thread that has a Looper, normally the UI thread, because the Handler
	 * below binds to the calling thread and delivers the bitmap there.
	 */
	public static void SetBookCover(final String url, final ImageView imageView, ImageType type)
	{
		// 이미지 타입 결정
		Type = type.ordinal();
		
		boolean result = false;

		try {
			if (resultCache.containsKey(url))
				result = resultCache.get(url);

			// Until a download has been delivered, the entry is reset to the default cover, so the
			// view shows that cover while the request runs.
			if (result == false) {
				Bitmap defaultImg = NULL_Bitmap();
				synchronized (fastBitmapCache) {
					fastBitmapCache.put(url, defaultImg);
				}
			}
		} catch (Exception e) {
			DebugUtil.debug("KYB_EB", "BitmapManager SetBookCover Exception " + e.getMessage());
		}

		Bitmap reference = null;
		boolean cached;
		synchronized (fastBitmapCache) {
			cached = fastBitmapCache.containsKey(url);
			if (cached)
				reference = fastBitmapCache.get(url);
		}
		if (cached)
		{
			imageView.setImageBitmap(reference);
			
			result = false;
			if (resultCache.containsKey(url))
				result = resultCache.get(url);

			// Already loaded from the network
			if (result) {
				return;
			}
		}
		
		// handleMessage runs on the caller's thread, so the view is updated and the URL marked
		// done off the worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageView.setImageBitmap((Bitmap) message.obj);
				resultCache.put(url, true);
			}
		};


		// A new thread starts on every call that did not return early, even if a download for the
		// same URL is already running.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try
				{
					Bitmap bitmap = null;
					
					if(Type == ImageType.REFLECTION.ordinal() )
					{
						// If the download returns null, ReflectionEffect throws on it and the
						// catch below logs it. No message is sent, so the placeholder stays and a
						// later call retries.
						bitmap = ReflectionEffect(ImgRscToBitmap(url));
					}
					else if (Type == ImageType.NONE_REFLECTION.ordinal() )
					{
						bitmap = ImgRscToBitmap(url);
					}

					// set bitmap cache
					if (bitmap != null)
					{
						synchronized (fastBitmapCache) {
							fastBitmapCache.put(url, bitmap);
						}

						// send message
						Message message = handler.obtainMessage(1, bitmap);
						handler.sendMessage(message);
					}
				}
				catch (Exception e) 
				{
					DebugUtil.debug("FenvovikEBook", "BitmapManager SetBookCover Exception : " + e.getMessage());
				}
			}

		};
		thread.start();
	}

	/**
	 * Height in pixels of the strip between a cover and its reflection.
	 */
	private static final int reflectionGap = 2; 
	public static void update()
	{
	}

	/**
	 * Returns null instead of throwing when offline or on any connection, timeout or decode
	 * failure. It buffers the whole response in memory before decoding at full size, with a 20 s
	 * connect timeout and a 10 s read timeout.
	 */
	public static Bitmap ImgRscToBitmap(String url) throws MalformedURLException, IOException, Exception
	{
		URL urltest = null;
		BufferedInputStream bis = null;
		HttpURLConnection conn = null;
		Bitmap bm = null;

		try 
		{
			if(NetworkConnections.isConnected())
			{
				String s = StringUtil.httpUrlCorrection(url);
				urltest = new URL(s);
				conn = (HttpURLConnection)urltest.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(10000);
				conn.connect();
				bis = new BufferedInputStream(conn.getInputStream(), BUFF_SIZE);
			}
			else
			{
				return null;
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(bos, BUFF_SIZE);

			FileUtil.streamCopy(bis, out);
			byte[] data = bos.toByteArray();

			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 1;

			bm = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
		}
		catch (UnknownHostException e) 
		{
			DebugUtil.debug("FenvovikEBook", "BitmapManager SetBookCover Exception : " + e.getMessage());
			return null;
		}
		catch (SocketTimeoutException se)
		{
			DebugUtil.debug("FenvovikEBook", "BitmapManager SetBookCover Exception : " + se.getMessage());
			return null;
		}
		catch (Exception e)
		{
			DebugUtil.debug("FenvovikEBook", "BitmapManager SetBookCover Exception : " + e.getMessage());
			return null;
		}
		finally
		{
			if (bis != null)
				bis.close();
		}

		return bm;
	}

	/**
	 * Example, a 100×200 cover: the bottom 40 rows are flipped vertically, and the output is
	 * 100×240. The cover fills rows 0–199, rows 200–201 get a default-paint gap, and the flipped
	 * strip is drawn from row 202. A DST_IN gradient then scales the alpha below the cover from
	 * 0x30 down to 0, so the reflection fades out.
	 */
	private static Bitmap ReflectionEffect(Bitmap bm) throws Exception
	{
		final int width = bm.getWidth();
		final int height = bm.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		final Bitmap reflectionImage = Bitmap.createBitmap(bm, 0, height - height / 5, width, height / 5, matrix, false);
		final Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + height / 5, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bm, 0, 0, null);

		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, bm.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x30FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

		return bitmapWithReflection;
	}

	/**
	 * The placeholder is the default cover drawable, with the same effect the current Type
	 * selects.
	 */
	private static Bitmap NULL_Bitmap() throws Exception 
	{
		Bitmap null_bmp = null;
		if(Type == ImageType.REFLECTION.ordinal())
		{
			null_bmp = ReflectionEffect(BitmapFactory.decodeResource(EBookCaseApplication.Instance().getResources(), R.drawable.defaultcover));
		}
		else if(Type == ImageType.NONE_REFLECTION.ordinal())
		{
			null_bmp = BitmapFactory.decodeResource(EBookCaseApplication.Instance().getResources(), R.drawable.defaultcover);
		}
		return null_bmp;
	}

	/**
	 * Decodes at half resolution (inSampleSize 2), then stretches to exactly reqWidth×reqHeight
	 * without keeping the aspect ratio. For example, an 800×1200 source decodes to 400×600 before
	 * scaling. It closes the stream after a successful read, and returns null on any failure.
	 */
	public static Bitmap getResizeBitmap(InputStream is, int reqWidth, int reqHeight)
    {
    	Bitmap bitmap = null, b = null;

    	try
    	{
	    	BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
	        byte[] bt = readFully(is);
	        b = BitmapFactory.decodeByteArray(bt, 0, bt.length, opt);
	        is.close();

	        bitmap = Bitmap.createScaledBitmap(b, reqWidth, reqHeight, false);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

        return bitmap;
    }

    /**
     * Reads in 1 KB chunks until read returns -1 and returns every byte. The caller keeps
     * ownership of the stream and must close it.
     */
    public static byte[] readFully(InputStream istream) throws Exception
    {
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
			byte[] buf = new byte[1024];
	
			int num = 0;
			while((num = istream.read(buf)) != -1)
			{
			    bout.write(buf, 0, num);
			}
	
			byte[] ret = bout.toByteArray();
			bout.close();
	
			return ret;
		}
		catch(Exception e)
		{
			throw e;
		}
    }
}
