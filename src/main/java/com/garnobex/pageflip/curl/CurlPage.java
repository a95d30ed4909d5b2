/*
 * Holds the front and back bitmaps and fill colors of one curling page. setTexture stores a bitmap
 * for a side, substituting a 1x1 bitmap filled with that side's color when given null, and raises
 * mTexturesChanged; setTextureChanged and reset clear the flag. The public texture getters always
 * report the whole [0,1] rect, and recycle frees both bitmaps.
 */
package com.garnobex.pageflip.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.norronex.epub.viewer.DebugSet;

public class CurlPage {

	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;
	/**
	 * Bit OR of front and back, giving 3.
	 */
	public static final int SIDE_BOTH = SIDE_FRONT | SIDE_BACK;

	private boolean mTexturesChanged;
	private int mColorFront;
	private int mColorBack;
	private Bitmap mTextureFront;
	private Bitmap mTextureBack;

	public CurlPage() {
		reset();
	}

	public int getColor(int side) {
		int res = 0;
		// Any side other than SIDE_FRONT, including SIDE_BOTH, yields the back color.
		switch (side) {
		case SIDE_FRONT:
			res = mColorFront;
			break;
		default:
			res = mColorBack;
			break;
		}
		return res;
	}

	private int getNextHighestPO2(int n) {
		// Fills every bit below the highest set bit, then adds one: 300 becomes 299, then 511,
		// then 512. A power of two such as 256 comes back unchanged.
		n -= 1;
		n = n | (n >> 1);
		n = n | (n >> 2);
		n = n | (n >> 4);
		n = n | (n >> 8);
		n = n | (n >> 16);
		n = n | (n >> 32);
		return n + 1;
	}

	//
	// * Returns texture to use, sized to a power of two.
	// * @param bitmap source bitmap
	// * @param outTexRect texture rect in relative coordinates: [0,1]x[0,1]
	// * @return
	//
	private Bitmap getTexture(Bitmap bitmap, RectF outTexRect) {

		int bmWitdth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		int potWidth = getNextHighestPO2(bmWitdth);
		int potHeight = getNextHighestPO2(bmHeight);

		Bitmap bmps;
		try {
			// Create texture which has size of power of two.
			bmps = Bitmap
					.createBitmap(potWidth, potHeight, bitmap.getConfig());

			Canvas c = new Canvas(bmps);
			c.drawBitmap(bitmap, 0, 0, null);

			// Calculate final texture coordinates.
			float texCoordX = (float) bmWitdth / potWidth;
			// A 300x200 bitmap goes into a 512x256 texture, giving a rect of about 0.586 by 0.781.
			float texCoordY = (float) bmHeight / potHeight;
			outTexRect.set(0, 0, texCoordX, texCoordY);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			// On out of memory, retries at half size; the bitmap is drawn at the origin, anything
			// beyond the texture is clipped, and the rect covers the whole texture.
			bmps = Bitmap.createBitmap(potWidth / 2, potHeight / 2,
					bitmap.getConfig());

			Canvas c = new Canvas(bmps);
			c.drawBitmap(bitmap, 0, 0, null);
			outTexRect.set(0, 0, 1, 1);
		}

		return bmps;
	}

	private int getMinPowerByTwo(int size) {
		int i = 2;
		// Doubles at least once, so the result is never below 4: size 3 gives 4, size 5 gives 8.
		do {
			i *= 2;
		} while (i < size);

		return i;
	}

	public Bitmap getTextureFront(RectF outTexRect) {
		outTexRect.set(0, 0, 1, 1);
		DebugSet.d("TAG", "getTextureFront byteCount : "
				+ mTextureFront.getRowBytes());
		return mTextureFront;
	}

	public Bitmap getTextureBack(RectF outTexRect) {
		outTexRect.set(0, 0, 1, 1);
		return mTextureBack;
	}

	public Bitmap getTexture(RectF outTexRect, int side) {
		outTexRect.set(0, 0, 1, 1);
		Bitmap res = null;
		switch (side) {
		case SIDE_FRONT:
			res = mTextureFront;
			break;
		default:
			res = mTextureBack;
			break;
		}
		return res;
	}

	public boolean getTexturesChanged() {
		return mTexturesChanged;
	}

	public boolean hasBackTexture() {
		// Returns false when front equals back, as after setTexture with SIDE_BOTH; front must not
		// be null.
		boolean sameTex = mTextureFront.equals(mTextureBack);
		return sameTex ? false : true;
	}

	public void recycle() {
		if (null != mTextureFront) {
			mTextureFront.recycle();
			mTextureFront = null;
		}

		if (null != mTextureBack) {
			mTextureBack.recycle();
			mTextureBack = null;
		}
	}

	public void setTextureChanged() {
		mTexturesChanged = false;
	}

	public void reset() {
		mColorBack = Color.WHITE;
		mColorFront = Color.WHITE;
		setTextureChanged();
	}

	public void setColor(int color, int side) {
		switch (side) {
		case SIDE_FRONT:
			mColorFront = color;
			break;
		case SIDE_BACK:
			mColorBack = color;
			break;
		default:
			mColorFront = mColorBack = color;
			break;
		}
	}

	public void setTexture(Bitmap bitmap, int side) {

		if (bitmap == null) {
			DebugSet.d("TAG", "setTexture texture is null");
			// The placeholder takes the back color for SIDE_BACK and the front color otherwise, so
			// setColor must come first for the fill to match.
			Bitmap empty = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			int color = side == SIDE_BACK ? mColorBack : mColorFront;
			empty.eraseColor(color);
			bitmap = empty;
		}
		DebugSet.d("TAG", "setTexture texture is not null");
		switch (side) {
		case SIDE_FRONT:
			mTextureFront = bitmap;
			break;
		case SIDE_BACK:
			mTextureBack = bitmap;
			break;
		case SIDE_BOTH:
			mTextureBack = bitmap;
			mTextureFront = bitmap;
			break;
		}
		// Set even for a side value outside the three constants, which stores nothing.
		mTexturesChanged = true;
	}

}
