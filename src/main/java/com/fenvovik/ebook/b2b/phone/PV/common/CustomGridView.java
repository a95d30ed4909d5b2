/*
 * Paints a GridView's background as a stack of bookshelf rows drawn behind its items. On each draw
 * it stretches a nine-patch shelf image to the grid's width, less side insets, and to a fixed
 * shelf height that depends on whether the device is a tablet. It then repeats the image down the
 * view, starting at the first child's top, before the children are drawn over it. get_ninepatch
 * renders the stretched bitmap and recycles the one made by the previous call.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.fenvovik.ebook.b2b.phone.PV.R;

public class CustomGridView extends GridView {

	static public final int PHONE_PADDING_TOP = 10;
	static public final int TABLET_PADDING_TOP = 15;
	static public final int PHONE_SHELF_HEIGHT = 108; // 서재의 책장 높이!!!!!
	static public final int TABLET_SHELF_HEIGHT = 160; // 서재의 책장 높이!!!!!

	private int drawPaddingLeft = 0;
	private int drawPaddingRight = 0;

	private Context mContext;
	private Bitmap shelfBackground;
	private Bitmap output_bitmap;
	private Bitmap bookShelfBitmap;

	public CustomGridView(Context context) {
		super(context);
		mContext = context;
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		int firstViewTop = 0;
		int count = getChildCount();
		if (count > 0) {
			View firstChild = getChildAt(0);
			firstViewTop = firstChild.getTop();
		}

		// The side insets are computed on the first draw and kept for later draws while they are
		// nonzero.
		if (drawPaddingLeft == 0) {
			drawPaddingLeft = (int) ScreenUtil.pixelToDip(mContext, 13.3);
		}
		if (drawPaddingRight == 0) {
			drawPaddingRight = (int) ScreenUtil.pixelToDip(mContext, 13.3);
		}

		int W = getWidth() - (drawPaddingLeft + drawPaddingRight);
		int H = getHeight();
		// The cast requires the view's context to be an Activity.
		ScreenUtil.getDeviceDensity((Activity) mContext);
		int shelfHeight = 0;
		int paddingTop = 0;
		if(ConfigurationConst.isTablet()) {
			// The gap between shelf rows is 11 dp on tablets and PHONE_PADDING_TOP dp on phones.
			paddingTop = ScreenManager.dpToPixel(mContext, 11);
		} else {
			paddingTop = ScreenManager.dpToPixel(mContext, PHONE_PADDING_TOP);
		}

		int height = 0;
		if(ConfigurationConst.isTablet()) {
			height = ScreenManager.dpToPixel(mContext, TABLET_SHELF_HEIGHT);
		} else {
			height = ScreenManager.dpToPixel(mContext, PHONE_SHELF_HEIGHT);
		}

		// Every draw rebuilds the shelf bitmap at the current width, recycling the previous one
		// first.
		if(shelfBackground!=null) shelfBackground.recycle();

		shelfBackground = get_ninepatch(R.drawable.bookbox, W, height, getContext());

		if (shelfBackground != null) {
			shelfHeight = shelfBackground.getHeight();
		}

		// The outer loop runs once, and only when a shelf bitmap exists. Rows start at the first
		// child's top so the shelves scroll with the items: with a top of -30, a 216 px shelf and
		// a 20 px gap, rows go at -30, 206, 442 and onward while they are above the view's height.
		for (int x = 0; shelfBackground != null && x < 1; x++) {
			for (int y = firstViewTop; y < H; y = y + paddingTop
					+ shelfHeight) {
				canvas.drawBitmap(shelfBackground, drawPaddingLeft + x, y, null);
			}
		}

		// Children are drawn after the shelves so the shelves stay behind them.
		super.dispatchDraw(canvas);
	}

	/**
	 * Stretches nine-patch resource id to x by y pixels and renders it into a new ARGB_8888
	 * bitmap, recycling both bitmaps from the previous call first; returns null if decoding or
	 * drawing throws.
	 */
	public Bitmap get_ninepatch(int id, int x, int y, Context context) {


		byte[] chunk;
		NinePatchDrawable np_drawable;
		Bitmap result = null;

		if(bookShelfBitmap != null){
			bookShelfBitmap.recycle();
		}

		try{
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 1;
			bookShelfBitmap = BitmapFactory.decodeResource(context.getResources(), id, bfo);

			chunk = bookShelfBitmap.getNinePatchChunk();
			np_drawable = new NinePatchDrawable(bookShelfBitmap, chunk, new Rect(), null);
			np_drawable.setBounds(0, 0, x, y);

			if(output_bitmap != null){
				output_bitmap.recycle();
			}

			output_bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output_bitmap);
			np_drawable.draw(canvas);
			result = output_bitmap;

		}catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
