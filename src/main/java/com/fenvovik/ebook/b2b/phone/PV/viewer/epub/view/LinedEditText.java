/*
 * Multi-line text field that paints one horizontal rule per text line beneath its text, using an
 * opaque paint set up in the constructor.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private Paint m_paint;
    private Context m_context;
    private int m_width;
    private int m_height;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;    
        
        WindowManager localWindowManager = (WindowManager) m_context.getSystemService("window");
        m_width = localWindowManager.getDefaultDisplay().getWidth();
        m_height = localWindowManager.getDefaultDisplay().getHeight();
        
        m_paint = new Paint();
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setARGB(255, 240, 241, 243);
    }

    // Draws a ruled line under every text line across the visible area.
    @Override
    protected void onDraw(Canvas canvas) {
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom(), paddingLeft = this.getPaddingLeft(), paddingRight = this.getPaddingRight();
        int lineHeight;
        int lineEndX = this.getWidth(), totalHeight = this.getHeight(), scrollX = this.getScrollX();
        int scrollY = this.getScrollY();
        lineEndX += scrollX;
        lineHeight = this.getLineHeight();
        // Rules stop one line height past the scrolled bottom with padding removed, so a partly
        // visible last line still gets its rule.
        totalHeight += scrollY - paddingTop - paddingBottom;
        totalHeight += lineHeight;
        float lineY;
        // The first rule falls on the next line boundary past scrollY, then shifts by the gap
        // between a fixed constant and the paint's font height. For example, scrollY 50 and
        // lineHeight 20 give 50 + 20 - 10 = 60 before that shift.
        lineY = scrollY + lineHeight - scrollY % lineHeight - (15.826172f - (m_paint.getFontMetrics().bottom - m_paint.getFontMetrics().top));
        while (lineY < totalHeight)
        {
            // paddingTop is added only at draw time, and each rule runs from the left padding to
            // the scrolled right edge minus the right padding.
            canvas.drawLine(paddingLeft, lineY + paddingTop, lineEndX - paddingRight, lineY + paddingTop, m_paint);
            lineY += lineHeight;
        }
        // The text is drawn after the rules so it sits on top of them.
        super.onDraw(canvas);
    }
}
