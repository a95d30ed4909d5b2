/*
 * Draws one horizontal dashed line across the view in a fixed grey. The dash length, the gap and
 * the thickness all come from the view's height, so the pattern scales with the layout.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 점선을 그려주는 view
 * 
 */
public class DrawDashLineView extends View {

	public DrawDashLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawDashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawDashLineView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor("#C5C8D3")); // 점선 색상
		// The dash is as long as the height and the gap is three times the height. A view 4px tall
		// gets 4px dashes separated by 12px gaps.
		DashPathEffect d = new DashPathEffect(new float[] {this.getHeight(), this.getHeight()*3 }, 1);
		p.setPathEffect(d);
		// The stroke is centred on y=0, so only its lower half falls inside the view.
		p.setStrokeWidth(this.getHeight()); // 세로
		canvas.drawLine(0, 0, this.getWidth(), 0, p);
	}

}
