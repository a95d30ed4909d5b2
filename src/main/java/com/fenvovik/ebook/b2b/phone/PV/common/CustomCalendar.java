/*
 * Draws a calendar background image with a number of up to three digits over it, each digit taken
 * from one of ten drawable images. onDrawNum splits the number into digits and decodes their
 * images into fields, and onDraw places them right to left from a point just right of the
 * background's centre. Numbers below zero show as 0, and numbers of 1000 or more show as 999.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovik.ebook.b2b.phone.PV.R;

import java.io.InputStream;

public class CustomCalendar extends View {

	/**
	 * Index d holds the drawable for digit d, so NumArr[7] is the image for 7.
	 */
	int NumArr[] = {
			R.drawable.img_0,
			R.drawable.img_1,
			R.drawable.img_2,
			R.drawable.img_3,
			R.drawable.img_4,
			R.drawable.img_5,
			R.drawable.img_6,
			R.drawable.img_7,
			R.drawable.img_8,
			R.drawable.img_9,
	};
	
	Paint paint;
	
	
	/**
	 * Background image. digit1 is always the leftmost digit shown, and digit2 and digit3 follow it
	 * to the right when the number has them.
	 */
	Bitmap bm;
	Bitmap digit1;
	Bitmap digit2;
	Bitmap digit3;
	
	
	public CustomCalendar(Context context) {
        super(context);
        init();
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
    	
    	InputStream is = getResources().openRawResource(R.raw.calendar);
    	bm  = BitmapFactory.decodeStream(is); 
    	
    	paint = new Paint();
    	// With filtering off, bitmaps are drawn without smoothing.
    	paint.setFilterBitmap(false);
    	
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();

		if(bm != null)
		{
			canvas.drawBitmap(bm, 0, 0, paint);
			int bmH = bm.getHeight() / 2;
			int bmW = bm.getWidth() / 2; 

			//숫자는 한개 두개 세개 다를수있음.
			//몇일인지에 따라..

			if(digit1 != null && digit2 == null){
				int digit1H = digit1.getHeight();
				int digit1W = digit1.getWidth();
				// The last digit's left edge sits at half the background width plus 5, and each
				// earlier digit is placed just to its left by its own width. Each top is at half
				// the background height, minus half of a digit's height, plus 18.
				canvas.drawBitmap(digit1, bmW + 5 , bmH - digit1H/2 + 18, paint);
			}else if(digit1 != null && digit2 != null && digit3 == null){

				int digit1H = digit1.getHeight();
				int digit1W = digit1.getWidth();
				int digit2H = digit2.getHeight();
				int digit2W = digit2.getWidth();
				canvas.drawBitmap(digit2, bmW + 5 , bmH - digit1H/2 + 18, paint);
				canvas.drawBitmap(digit1, bmW + 5 - digit1W , bmH - digit2H/2 + 18, paint);
			}else if(digit1 != null && digit2 != null){

				int digit1H = digit1.getHeight();
				int digit1W = digit1.getWidth();

				int digit2H = digit2.getHeight();
				int digit2W = digit2.getWidth();

				int digit3H = digit3.getHeight();
				int digit3W = digit3.getWidth();

				canvas.drawBitmap(digit3, bmW + 5 , bmH - digit1H/2 + 18, paint);
				canvas.drawBitmap(digit2, bmW + 5 - digit2W, bmH - digit1H/2 + 18, paint);
				canvas.drawBitmap(digit1, bmW + 5 - digit1W - digit2W , bmH - digit1H/2 + 18, paint);
			}
		}
		canvas.restore();
	}
	
	/**
	 * Clearing digit1 is enough to stop any digit being drawn, because every branch in onDraw
	 * requires it.
	 */
	public void setInit()
	{
		digit1 = null;
		digit2 = null;
	}
 
	/**
	 * Only decodes the digit images; they appear on the next onDraw. For 305, 305/100 = 3,
	 * (305%100)/10 = 0 and 305%10 = 5, giving digit1, digit2 and digit3.
	 */
	public void onDrawNum(int number)
	{
		if(number < 0 ) //에러
		{
			// A negative number is shown as a single 0.
			InputStream isDigit1 = getResources().openRawResource(NumArr[0]);
			digit1 = BitmapFactory.decodeStream(isDigit1);
			
			digit2 = null;
			digit3 = null;
		}
		else if(number < 10) //한자리
		{
			InputStream isDigit1 = getResources().openRawResource(NumArr[number]);
	    	digit1 = BitmapFactory.decodeStream(isDigit1);
	    	
	    	digit2 = null;
	    	digit3 = null;
		}
		else if(number < 100) //두자리
		{
			int number1 = number / 10;
			int number2 = number % 10;

			InputStream isDigit1 = getResources().openRawResource(NumArr[number1]);
	    	digit1 = BitmapFactory.decodeStream(isDigit1);
	    	
	    	InputStream isDigit2 = getResources().openRawResource(NumArr[number2]);
	    	digit2 = BitmapFactory.decodeStream(isDigit2);

	    	digit3 = null;
		}
		else if(number < 1000)//세자리
		{
			int number1 = number / 100;
			int number2 = (number % 100) / 10;
			int number3 = (number % 100) % 10;

			InputStream isDigit1 = getResources().openRawResource(NumArr[number1]);
	    	digit1 = BitmapFactory.decodeStream(isDigit1);
	    	
	    	InputStream isDigit2 = getResources().openRawResource(NumArr[number2]);
	    	digit2 = BitmapFactory.decodeStream(isDigit2);

	    	InputStream isDigit3 = getResources().openRawResource(NumArr[number3]);
	    	digit3 = BitmapFactory.decodeStream(isDigit3);
	    	
		}
		else //에러
		{
			// Any number of 1000 or more is shown as 999.
			InputStream isDigit1 = getResources().openRawResource(NumArr[9]);
	    	digit1 = BitmapFactory.decodeStream(isDigit1);
	    	
	    	InputStream isDigit2 = getResources().openRawResource(NumArr[9]);
	    	digit2 = BitmapFactory.decodeStream(isDigit2);

	    	InputStream isDigit3 = getResources().openRawResource(NumArr[9]);
	    	digit3 = BitmapFactory.decodeStream(isDigit3);
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		//changed - 이위젯에 대한 크기, 위치가 변경된 경우 true, 아니면 false
		
		super.onLayout(changed, left, top, right, bottom);
		
		if (isInEditMode()) {
            return;
        }
		
		
	}
	
}
