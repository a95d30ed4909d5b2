/*
 * Decodes an image file into a Bitmap, downsampling large images. It returns null when decoding
 * throws an exception or runs out of memory.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvovik.ebook.module.util.DebugUtil;

public class ViewerBitmapUtil {
	
	private static final String TAG = ViewerBitmapUtil.class.getSimpleName();
	
	public static Bitmap safetyBitmapDecoder(Bitmap _bitmap, String _filePath){
		Bitmap resultBitmap = null;
		try {
			// The caller's old bitmap is recycled before decoding starts, so it must not be drawn
			// afterwards, even if the new decode returns null.
			if (_bitmap != null) {
				_bitmap.recycle();
			}
	
			System.gc();
	
			int scale = 1;
	
			BitmapFactory.Options bo = new BitmapFactory.Options();
			// This pass only reads the image size into outWidth and outHeight and does not
			// allocate pixels.
			bo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(_filePath, bo);
			bo.inJustDecodeBounds = false;
	
			// If either side is over 2000, the sample size is 4; if over 1500, it is 2. A
			// 1800×1200 image therefore decodes at 900×600.
			if (bo.outWidth > 2000 || bo.outHeight > 2000) {
				scale = 4;
			} else if (bo.outWidth > 1500 || bo.outHeight > 1500) {
				scale = 2;
			} else {
				scale = 1;
			}
	
			bo.inSampleSize = scale;
	
			ViewerDebug.info(TAG, "image sample size : " + scale);
			ViewerDebug.info(TAG, "image width : " + bo.outWidth);
			ViewerDebug.info(TAG, "image height : " + bo.outHeight);
	
			resultBitmap =BitmapFactory.decodeFile(_filePath, bo);
		} catch (OutOfMemoryError _e) {
			DebugUtil.printError("OutOfMemory", _e);
		} catch (Exception _e) {
			DebugUtil.printError("Viewer", _e);
		}
		return resultBitmap;
	}
}
