package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

import udk.android.ime.KeyInputConsumer;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.format.Formatter;
import udk.android.reader.res.Message;
import udk.android.reader.text.format.FormattedTextBox;
import udk.android.reader.text.format.FormattedTextLine;
import udk.android.reader.text.format.FormattedTextWord;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.xml.XMLManager;

/**
 * Implementation of a FreeText annotation that allows user input.
 */
public class FreeTextAnnotation extends ClosedFigureAnnotation implements KeyInputConsumer {

    /** The PDF type name for this annotation. */
    public static final String TYPE = "FreeText";

    public static boolean USE_SINGLELINE_DEFAULT_FONTSIZE = false;

    /** Constant representing left-justified text alignment. */
    public static final int QUADDING_LEFT_JUSTIFIED = 0;

    /** Constant representing center-justified text alignment. */
    public static final int QUADDING_CENTERED = 1;

    /** Constant representing right-justified text alignment. */
    public static final int QUADDING_RIGHT_JUSTIFIED = 2;

    /** Default font size used in single-line text boxes. */
    public static final float DEFAULT_FONTSIZE = 12.0f;

    /** The ratio of height-fitting font size compared to the full height. */
    public static final float HEIGHT_FITTING_FONTSIZE_RATIO = 0.8f;

    /**
     * Static cache shared by all instances and updated by loadFontTypeface.
     */
    private static Typeface fontTypeface;
    private static String lastFontPath;

    /**
     * fitText may replace this with another Paint, so callers should not keep the object returned
     * by getPaintForText().
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int quadding;
    /**
     * Number of characters between the cursor and the end of the text. 0 means the cursor is at
     * the end.
     */
    private int cursorFromLast;
    /**
     * Created only when direct user input is enabled. The cursor is only drawn under the same
     * flag.
     */
    private Paint cursorPaint;
	private int cursorBlinkCounter;
    private float lineSpacingRatio;
    private Formatter formatter;
    /**
     * Null until the first fitText call, and rebuilt by each fit.
     */
    private FormattedTextBox textBox;

    /** Indicates whether direct user input is currently active. */
    private boolean directInputActive;

    /** Determines if text should automatically fit the annotation bounds. */
    private boolean autoFit;
    /**
     * Area at the previous draw, used to detect resizing.
     */
    private float lastAreaSize;

    /**
     * Constructs a FreeText annotation.
     */
    public FreeTextAnnotation(PDF readerController, int page, double[] pgPts) {
        super(readerController, page, pgPts);

        Typeface typeface = loadFontTypeface(LibConfiguration.FORM_FIELD_INPUT_FONT_PATH);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }

        lineSpacingRatio = 1.3f;

        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setColor(Color.GRAY);
        }

        quadding = QUADDING_LEFT_JUSTIFIED;
        autoFit = false;

        // Bitmap lookup at predraw time is on by default. It is switched off only between
        // newDrawStart and newDrawEnd.
        setBitmapLookupTimePredraw(true);
    }

    /**
     * Returns the bounding rectangle of the specified character at the given index within the text box.
     */
    private RectF charBounds(int startIndex) {
        List<FormattedTextLine> lineList = textBox.getLines();

        for (int i = 0; i < lineList.size(); i++) {
            float lineY = textBox.getYPosition(i, lineSpacingRatio);
            float charTop = lineY - textPaint.getTextSize();

            FormattedTextLine line = (FormattedTextLine) lineList.get(i);
            // An index before this line's start maps to a one-unit-wide box at the line's left
            // edge. An index at or after the end of the last line maps to the left edge of the
            // line below it.
            if (startIndex < line.getStart() || startIndex >= line.getEnd()) {
                if(startIndex<line.getStart()) {
                    return new RectF(0f, charTop, 1f, lineY);
                } else if(i>=lineList.size()-1) { // if last line
                    lineY = textBox.getYPosition(++i, lineSpacingRatio);
                    charTop = lineY - textPaint.getTextSize();
                    return new RectF(0f, charTop, 1f, lineY);
                }
                continue;
            }

            List<FormattedTextWord> wordList = line.getWords();

            if (AssignChecker.isEmpty(wordList)) {
                // A line with no words is measured in space widths from the line start.
                float fitTextSize[] = new float[1];

                DrawUtil.getTextWidths(textPaint, " ", fitTextSize);

                float charLeft = (float) (startIndex - line.getStart()) * fitTextSize[0];

                return new RectF(charLeft, charTop, charLeft + fitTextSize[0], lineY);
            }

            for (int k = 0; k < wordList.size(); k++) {
                FormattedTextWord word = (FormattedTextWord) wordList.get(k);

                if (startIndex >= word.getStart() && startIndex < word.getEnd()) {
                    // Left edge = word left plus the widths of the word's characters before the
                    // index.
                    float charLeft = word.getLeft();

                    if (startIndex - word.getStart() > 0) {
                        float widths[] = new float[startIndex - word.getStart()];
                        int widthsLength = DrawUtil.getTextWidths(textPaint, textBox.getText(),
                                word.getStart(), startIndex, widths);

                        for (int m = 0; m < widthsLength; m++) {
                            charLeft += widths[m];
                        }
                    }

                    float fitTextSize[] = new float[1];
                    DrawUtil.getTextWidths(textPaint, textBox.getText(), startIndex, startIndex + 1, fitTextSize);

                    return new RectF(charLeft, charTop, charLeft + fitTextSize[0], lineY);

                } else if (startIndex < word.getStart()) {
                    float fitTextSize[] = new float[1];

                    DrawUtil.getTextWidths(textPaint, " ", fitTextSize);

                    // An index in the gap before a word is placed one space width per character
                    // before it. With the word at left 40 starting at 10, index 8 and a space
                    // width of 4, left is 32.
                    float charLeft = word.getLeft() - ((float) (word.getStart() - startIndex) * fitTextSize[0]);

                    return new RectF(charLeft, charTop, charLeft + fitTextSize[0], lineY);

                } else if (k >= wordList.size() - 1) {
                    float charLeft = word.getLeft();

                    if (word.getEnd() - word.getStart() > 0) {
                        // The array is large enough because the index is at or after the word end
                        // in this branch.
                        float widths[] = new float[startIndex - word.getStart()];
                        int widthsLength = DrawUtil.getTextWidths(textPaint, textBox.getText(),
                                word.getStart(), word.getEnd(), widths);

                        for (int n = 0; n < widthsLength; n++) {
                            charLeft += widths[n];
                        }
                    }

                    float fitTextSize[] = new float[1];

                    DrawUtil.getTextWidths(textPaint, " ", fitTextSize);
                    // Characters after the last word are measured in space widths from the word's
                    // end.
                    charLeft += (float) (startIndex - word.getEnd())*fitTextSize[0];

                    return new RectF(charLeft, charTop, charLeft + fitTextSize[0], lineY);
                }
            }
        }

        // Reached only when the text box has no lines. Every line that is reached either continues
        // or returns.
        return null;
    }

    /**
     * Loads the typeface from the given font file, reusing the last loaded one for the same path.
     */
    private static Typeface loadFontTypeface(String fontFilePath) {
        if (AssignChecker.isEmpty(fontFilePath)) {
            // An empty or missing path clears the cache, and the paint keeps its default typeface.
            lastFontPath = null;
            fontTypeface = null;
            return null;
        } else {
            File fontFile = new File(fontFilePath);
            if (!fontFile.exists()) {
                lastFontPath = null;
                fontTypeface = null;
                return null;
            }
            // The typeface is cached per path in static fields shared by all instances. If loading
            // fails, the path is still recorded, so later calls with that path return the cached
            // value without retrying.
            if (!fontFilePath.equals(lastFontPath)) {
                lastFontPath = fontFilePath;
                try {
                    fontTypeface = Typeface.createFromFile(fontFile);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            return fontTypeface;
        }
    }

    /**
     * Returns the horizontal inset used for padding inside the annotation area.
     */
    private float horizontalInset(float zoom) {
        float borderWidth = getBorderWidth() > 0 ? getBorderWidth() : 1;
        // The border width counts twice, the second time with a minimum of 1. Border 2 at zoom 1.5
        // gives 3 + 3 = 6. Border 0 gives 0 + 1.5.
        return getBorderWidth() * zoom + borderWidth * zoom;
    }

    /**
     * Masks all characters in the given string with asterisks.
     */
    private static String maskPassword(String secret) {
        // The regex "." does not match line terminators, so line breaks remain visible.
        return secret.replaceAll(".", "*");
    }

    /**
     * Returns the vertical inset used for padding inside the annotation area.
     */
    private float verticalInset(float zoom) {
        float borderWidth = getBorderWidth();
        float vInset = borderWidth * zoom;
        float borderInset = (borderWidth > 0 ? borderWidth : 1) * zoom;
        // The second term applies only to multiline boxes or boxes with a set font size. A
        // single-line auto-size box gets only the border width.
        return vInset + (isMultiline() || getFontSize() != 0 ? borderInset : 0);
    }

    /**
     * Rebuilds the text box layout for the given width.
     */
    private void rebuildTextBox(float width) {
        textBox = new FormattedTextBox(getDisplayedText(), textPaint, width, getAlignment());
    }

    /**
     * Returns the text alignment value based on the quadding.
     */
    private Align getAlignment() {
        switch (quadding) {
            case QUADDING_LEFT_JUSTIFIED:
                return Align.LEFT;
            case QUADDING_CENTERED:
                return Align.CENTER;
            case QUADDING_RIGHT_JUSTIFIED:
                return Align.RIGHT;
            default:
                return Align.LEFT;
        }
    }

    /**
     * Returns the width of the text area, or 1 if there is no area.
     */
    private float getFirstCharWidth() {
        RectF textArea = getTextArea(1f);
        return textArea != null ? (float) textArea.width() : 1;
    }

    /**
     * Returns the cursor rectangle relative to the text area.
     */
    private RectF getCursorRect() {
        RectF cursorRect;
        // The cursor index is the text length minus the offset from the end. For "abc" with offset
        // 1 it sits after 'b', at the right edge of index 1.
        float textLen = getDisplayedText().length() - getCursorFromLast();
        if (textLen != 0) {
            cursorRect = charBounds((int) textLen - 1);
            cursorRect.left = cursorRect.right - 1;
        } else {
            // With the cursor at the start of the text, it goes at the left edge of the first
            // line.
            float lineY = textBox.getYPosition(0, lineSpacingRatio);
            float charTop = (float) lineY - textPaint.getTextSize();
            cursorRect = new RectF(0, charTop, 1, lineY);
        }
        return cursorRect;
    }

    /**
     * Adjusts text size and layout to fit the annotation bounds.
     */
    private void fitText() {
        // A horizontally expandable box gets no wrap-width limit. Otherwise the wrap width is the
        // text-area width at zoom 1.
        float maxWidth = isHorizontalExpandable() ? Float.MAX_VALUE : getFirstCharWidth();

        // The layout is always rebuilt, even when auto-fit is off, so textBox matches the current
        // contents and paint.
        rebuildTextBox(maxWidth);

        if (!autoFit || getFirstCharWidth() <= 0) {
            return;
        }

        // Zero means no font size was specified.
        float maxFontSize = getFontSize();

        boolean isAdjusted = false;
        if (!isMultiline()) {
            Align alignment = getAlignment();
            // The single-line case works on a copy, so textPaint only changes when the result is
            // assigned at the end.
            Paint workingPaint = new Paint(textPaint);
            FormattedTextBox testTextBox = new FormattedTextBox(getDisplayedText(),
                    workingPaint, maxWidth, alignment);

            while ((testTextBox.getLines().size() > 1) || (USE_SINGLELINE_DEFAULT_FONTSIZE
                    && maxFontSize == 0 && workingPaint.getTextSize() > FreeTextAnnotation.DEFAULT_FONTSIZE)) {
                // Shrinks by 10% per step while the text wraps, or while it is above the default
                // size under the single-line default-size flag.
                workingPaint.setTextSize(workingPaint.getTextSize() * 0.9f);
                testTextBox = new FormattedTextBox(getDisplayedText(), workingPaint,
                        maxWidth, alignment);

                if (workingPaint.getTextSize() < 1) {
                    maxWidth++;
                }
                // Stops once the size drops below 1, so the loop ends even if the text never fits
                // on one line.
                if (workingPaint.getTextSize() < 1) {
                    isAdjusted = true;
                    break;
                }
                isAdjusted = true;
            }

            if (!isAdjusted) {
                if (maxFontSize == 0) {
                    // there is no specified font size.
                    // so set it by height
                    maxFontSize = (float) getTextArea(1f).height() *
                            HEIGHT_FITTING_FONTSIZE_RATIO;
                }
                float lastTextSize = workingPaint.getTextSize();
                while ((testTextBox.getLines().size() < 2)
                        && workingPaint.getTextSize() < maxFontSize
                        && !(USE_SINGLELINE_DEFAULT_FONTSIZE
                        && workingPaint.getTextSize() >= FreeTextAnnotation.DEFAULT_FONTSIZE)) {
                    lastTextSize = workingPaint.getTextSize();
                    // Grows by 10% per step, clamped to the cap.
                    float tmpSize = workingPaint.getTextSize() * 1.1f;
                    if (tmpSize > maxFontSize) {
                        tmpSize = maxFontSize;
                    }
                    workingPaint.setTextSize(tmpSize);
                    testTextBox = new FormattedTextBox(getDisplayedText(), workingPaint, maxWidth,
                            alignment);
                }
                // Steps back to the size before the last increase. This undoes a step that wrapped
                // to two lines, and also a final step that reached the cap.
                workingPaint.setTextSize(lastTextSize);
                testTextBox = new FormattedTextBox(getDisplayedText(), workingPaint,
                        maxWidth, alignment);
            }
            // From here on, textPaint is a different Paint object.
            textPaint = workingPaint;
            textBox = testTextBox;
        } else {
            boolean isAdjusted2 = false;
            while (isTextVerticalOverflow(1f) && textPaint.getTextSize() >= 1) {
                isAdjusted2 = true;
                // Shrinks in place by 10% per step until the text height plus insets fits the area
                // height, or the size drops below 1.
                textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
                rebuildTextBox(maxWidth);
            }
            if (!isAdjusted2) {
                // Only runs when no shrinking was needed. A maxFontSize of 0 skips growing.
                while (!isTextVerticalOverflow(1f) && textPaint.getTextSize() < maxFontSize) {
                    float tmpSize = textPaint.getTextSize() * 1.1f;
                    if (tmpSize > maxFontSize) {
                        tmpSize = maxFontSize;
                    }
                    textPaint.setTextSize(tmpSize);
                    rebuildTextBox(maxWidth);
                }
                // The last growth step may overflow, so shrink again until the text fits.
                while (isTextVerticalOverflow(1f)) {
                    textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
                    rebuildTextBox(maxWidth);
                }
            }
        }
    }

    /**
     * Returns the string to display, applying formatting if available.
     */
    private String getDisplayedText() {
        String text = getContents();

        // While the text is being edited the raw contents are shown; otherwise the formatter
        // output is shown.
        if (hasContentsFormatter() && !directInputActive) {
            text = formatter.format(text);
        }

        return text;
    }

    /**
     * Returns the annotation area shrunk by the text insets, or null if there is no area.
     */
    protected final RectF getTextArea(float zoom) {
        RectF result = this.area(zoom);

        if (result == null) {
            return null;
        }

        float hInset = horizontalInset(zoom);
        float vInset = verticalInset(zoom);
        // Insets apply on both sides. A width of 100 with border 1 at zoom 1 gives hInset 2 and a
        // width of 96.
        result.left += hInset;
        result.right -= hInset;
        result.top += vInset;
        result.bottom -= vInset;

        return result;
    }

    /**
     * Draws the annotation on the specified canvas.
     */
    @Override
    public void draw(Canvas canvas, float zoom) {
    	boolean cursorBlinkOff = false;
		if(LibConfiguration.DIRECT_INPUT_CURSOR_BLINK) {
			// The cursor is hidden for the upper part of each blink term. With a term of 20,
			// counter values 11 to 19 modulo 20 hide it. The counter advances once per draw call,
			// so the blink rate follows the redraw rate.
			cursorBlinkOff = cursorBlinkCounter%LibConfiguration.DIRECT_INPUT_CURSOR_BLINK_TERM
					>LibConfiguration.DIRECT_INPUT_CURSOR_BLINK_TERM/2;
			// Wraps to 0 instead of overflowing to a negative value, which would break the modulo
			// test above.
			cursorBlinkCounter = cursorBlinkCounter==Integer.MAX_VALUE? 0: (cursorBlinkCounter+1);
		}
		
        RectF rectF = this.area(1);
        // Returns before any canvas.save(), so the save/restore pairs below stay balanced.
        if (rectF == null) {
            return;
        }

        canvas.save();
        canvas.scale(zoom, zoom);


        if (this.isHasInnerArgb()) {
            // draw the background
            canvas.drawRect(getBorderWidth() > 0 ? DrawUtil.expand(rectF, -getBorderWidth()) : rectF, this.getInnerPaint());
        }

        if (getBorderWidth() > 0 || getPgPts() == null) {
            // The border is inset by half its width so the stroke stays inside the area. It is
            // also drawn when there are no page points, even with zero width.
            RectF borderRectF = DrawUtil.expand(rectF, -getBorderWidth() / 2f);
            canvas.drawRect(borderRectF, this.getBorderPaint());

            if (isComb()) {
                int maxLength = getMaxLength();
                for (int i = 1; i < maxLength; i++) {
                    // maxLength - 1 dividers split the area into equal cells. With maxLength 4 and
                    // width 100 they fall at 25, 50 and 75.
                    float combX = rectF.left + (float) i * rectF.width() / (float) maxLength;
                    canvas.drawLine(combX, borderRectF.top, combX, borderRectF.bottom, this.getBorderPaint());
                }
            }
        }

        String text = getDisplayedText();

        float areaSize = rectF.width() * rectF.height();
        // A change of more than one square unit since the last draw counts as a resize.
        boolean bTextAreaChanged = Math.abs(areaSize - lastAreaSize) > 1;
        lastAreaSize = areaSize;

        if (isPassword()) {
            text = maskPassword(text);
            // Password fields are refitted on every draw while selected.
            bTextAreaChanged = true;
        }

        RectF textAreaRectF = getTextArea(1);

        // refit the text when the area changed while this annotation is selected
        if (bTextAreaChanged && getPdf().getAnnotationService().getSelected() == this) {
            fitText();
        }

        ////crta tekst

        canvas.save(); // <- save the canvas

        if (!isVerticalExpandableWithEditing()) {
            //ako ne sme da izlazi iz granica, odsece "visak"
            canvas.clipRect(rectF);
        }

        RectF useRectF = LibConfiguration.ENABLE_DIRECT_USER_INPUT && directInputActive ? getCursorRect() : null;

        if (useRectF != null) {
            useRectF.bottom += useRectF.height() / 6f;

            // getCursorRect() is relative to the text area, so it is moved into area coordinates
            // before drawing.
            useRectF.offset(textAreaRectF.left, textAreaRectF.top);
        }

        if (isAutoFit() && !isMultiline()) {
            float textHeight = textBox.getHeight(lineSpacingRatio);
            // A single-line auto-fit text is centred vertically. With a text-area height of 30 and
            // a text height of 18, it moves down 6.
            canvas.translate(0, (textAreaRectF.height() - textHeight) / 2f);

        } else if (useRectF != null && !isComb() && !isVerticalExpandableWithEditing() && useRectF.bottom > textAreaRectF.bottom) {
            //pomera tekst na gore da bi mogao celi da se vidi
            //ako ne moze da se poveca vertikalno, pa je tekst postao visestruk
            //(ako je visestruk postao usled ubacivanja teksta)
            canvas.translate(0, textAreaRectF.bottom - useRectF.bottom);
        }

        List<FormattedTextLine> lineWrap = textBox.getLines();

        if (isComb()) {
            int maxLength = getMaxLength();
            int textLength = text.length();

            //sirina jedne kucice...
            float cellWidth = rectF.width() / (float) maxLength;

            //koliko polja ljevo je tekst prazno
            int fillLeft = 0;
            if (getAlignment() == Align.CENTER) {
                // Counts empty cells to the left of the text. With 10 cells and 3 characters,
                // centring leaves 5 - 1 = 4 cells and right alignment leaves 7.
                fillLeft = maxLength / 2 - textLength / 2;
            } else if (getAlignment() == Align.RIGHT) {
                fillLeft = maxLength - textLength;
            }

            // Comb text ignores wrapping and uses only the first line position, measured from the
            // area top rather than the text-area top.
            float lineY = rectF.top + (float) textBox.getYPosition(0, lineSpacingRatio);

            for (int i = 0; i < textLength; i++) {
                float charWidth = textPaint.measureText(text, i, i + 1);

                float lineX = rectF.left + (float) (fillLeft + i) * cellWidth;

                Paint tmpPaint = textPaint;

                if (!directInputActive && hasContentsFormatter() && formatter.useRedText()) {
                    tmpPaint = new Paint(textPaint);
                    tmpPaint.setColor(formatter.isRedText(getContents()) ? Color.RED : Color.BLACK);
                }

                // Each character is centred inside its own cell.
                canvas.drawText(text, i, i + 1, lineX + (cellWidth - charWidth) / 2f, lineY, tmpPaint);
            }

            if (useRectF != null) {
                // In a comb the cursor always sits in the cell after the last character, whatever
                // cursorFromLast is.
                useRectF.offsetTo(rectF.left + (float) (fillLeft + textLength) * cellWidth, useRectF.top);
            }
        } else {
            for (int i = 0; i < lineWrap.size(); i++) {
                float lineY = textAreaRectF.top + (float) textBox.getYPosition(i, lineSpacingRatio);
                FormattedTextLine line = lineWrap.get(i);
                boolean bContainsHebrew = false;
                if (LibConfiguration.SUPPORT_HEBREW) {
                    CharSequence lineText = line.getText().subSequence(line.getStart(), line.getEnd());
                    bContainsHebrew = AssignChecker.includeHebrew(lineText.toString());
                }

                for (FormattedTextWord word : line.getWords()) {
                    // Hebrew lines are laid out from the right edge. The word width is subtracted
                    // next so that drawText gets the word's left start.
                    float lineX = bContainsHebrew ? textAreaRectF.right - word.getLeft()
                            : textAreaRectF.left + word.getLeft();

                    if (bContainsHebrew) {
                        float widths[] = new float[word.getEnd() - word.getStart()];
                        DrawUtil.getTextWidths(textPaint, word.getText(), word.getStart(), word
                                .getEnd(), widths);

                        for (float width : widths) {
                            lineX -= width;
                        }
                    }

                    Paint tmpPaint = textPaint;
                    if (!directInputActive && hasContentsFormatter() && formatter.useRedText()) {
                        tmpPaint = new Paint(textPaint);
                        // The red/black choice depends on the whole contents, so every word gets
                        // the same colour.
                        tmpPaint.setColor(formatter.isRedText(getContents()) ? Color.RED
                                : Color.BLACK);
                    } else if(isHasInnerArgb() && getInnerPaint().getColor()==textPaint.getColor()) {
                        tmpPaint = new Paint(textPaint);
                        tmpPaint.setColor(Color.BLACK);
                    }

                    canvas.drawText(text, word.getStart(), word.getEnd(), lineX, lineY, tmpPaint);
                }
            }
        }

        //crta kuristor za ubacivanje teksta
        if (useRectF != null && !cursorBlinkOff) {
            try {
                canvas.drawRect(useRectF, cursorPaint);
                if(!LibConfiguration.DIRECT_INPUT_CURSOR_BLINK) {
                // Without blinking, the cursor gets serifs a fifth of its height wide. A
                // 15-unit-tall cursor gets serifs 3 units wide.
                float w = useRectF.height() / 5f;
                canvas.drawRect(new RectF(useRectF.left - w / 2f, useRectF.top,
                        useRectF.right + w / 2f, useRectF.top + 1f), cursorPaint);
                canvas.drawRect(new RectF(useRectF.left - w / 2f, useRectF.bottom - 1f,
                        useRectF.right + w / 2f, useRectF.bottom), cursorPaint);
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        canvas.restore(); // <- restore the canvas

        canvas.restore();
    }

    /**
     * Exports the annotation to the given XFDF element.
     */
    @Override
    public void exportToXFDF(AnnotationService annotationService, Element element) {
        super.exportToXFDF(annotationService, element);

        // The base class writes the fill as "interior-color". FreeText exports it as "color"
        // instead.
        element.removeAttribute("interior-color");

        if (isHasInnerArgb()) {
            //background color

            String colorStr = Integer.toString(DrawUtil.applyAlpha(getInnerArgb(), 0), 16);

            // pad to six hex digits
            while (colorStr.length() < 6) {
                colorStr = "0" + colorStr;
            }
            element.setAttribute("color", "#" + colorStr);
        } else {
            element.removeAttribute("color");
        }

        // Integer.toString with radix 16 drops leading zeros, so pad the value: 0xff becomes
        // "0000ff".
        String colorStr = Integer.toString(DrawUtil.applyAlpha(getArgb(), 0), 16);
        while (colorStr.length() < 6) {
            colorStr = "0" + colorStr;
        }

        String alignName;
        switch (quadding) {
            case QUADDING_CENTERED:
                alignName = "center";
                break;
            case QUADDING_RIGHT_JUSTIFIED:
                alignName = "right";
                break;
            default:
                // Unknown quadding values export as left, matching getAlignment().
                alignName = "left";
        }

        Element defaultStyleElement = XMLManager.getFirstChildElementByTagName(element,
                "defaultstyle");
        // An existing child element is reused, so repeated exports do not add duplicates.
        if (defaultStyleElement == null) {
            defaultStyleElement = element.getOwnerDocument().createElement("defaultstyle");
            element.appendChild(defaultStyleElement);
        }

        defaultStyleElement.setTextContent("font: Helvetica,sans-serif " +
                getFontSize() +
                "pt; text-align:" +
                alignName +
                "; color:#" + colorStr);

        Element defaultAppearanceElement = XMLManager.getFirstChildElementByTagName(element,
                "defaultappearance");
        if (defaultAppearanceElement == null) {
            defaultAppearanceElement = element.getOwnerDocument().createElement("defaultappearance");
            element.appendChild(defaultAppearanceElement);
        }

        // A PDF default-appearance string: black stroke (0 G), an RGB fill as the text colour
        // (rg), and reset character and word spacing, scale, leading, rise and render mode. It
        // ends with Helvetica at the stored font size.
        defaultAppearanceElement.setTextContent("0 G " + getRedAsDouble() + " " + getGreenAsDouble() + " " +
                getBlueAsDouble() + " rg" + " 0 Tc 0 Tw 100 Tz 0 TL 0 Ts 0 Tr " +
                "/Helv " + getFontSize() + " Tf");
    }


    /**
     * Returns the text index underneath the specified point within the annotation area.
     */
    public int findTextIndex(float zoom, float x, float y) {
        RectF pageRect = this.area(1);
        int idx = -1;
        float minDist = Float.MAX_VALUE;
        // Returns -1 for empty text. Otherwise returns the character containing the point, or else
        // the one whose centre is nearest.
        int textEndIdx = getDisplayedText().length();

        for (int i = 0; i < textEndIdx; i++) {
            RectF cbounds = charBounds(i);
            // Character boxes are moved to the area origin and scaled by zoom to match the view
            // coordinates of x and y.
            cbounds.offset(pageRect.left, pageRect.top);
            DrawUtil.scale(cbounds, zoom);

            if (cbounds.contains(x, y)) {
                return i;
            }

            float distance = DrawUtil.distance(cbounds.centerX(), cbounds.centerY(), x, y);

            if (distance < minDist) {
                minDist = distance;
                idx = i;
            }
        }

        return idx;
    }

    @Override
    public String getCurrentInputString() {
        return getContents();
    }

    /**
     * Returns the current cursor position index.
     */
    @Override
    public int getCursorFromLast() {
        return cursorFromLast;
    }

    /**
     * Returns the bounds of the line containing the cursor.
     */
    public RectF getCursorLineBounds(float zoom) {
    	RectF cursorLineBounds = area(zoom);
    	
    	// Cursor coordinates are at zoom 1, so they are scaled by zoom. The result keeps the full
    	// area width.
    	RectF cursorRect = getCursorRect();
    	
    	cursorLineBounds.top += cursorRect.top * zoom;
    	cursorLineBounds.bottom = cursorLineBounds.top + cursorRect.height() * zoom;

        return cursorLineBounds;
    }

    /**
     * Returns the display name of this annotation type.
     */
    @Override
    public String getDisplayedTypeName() {
        return Message.TEXT_BOX;
    }

    /**
     * Returns the formatted text contents using the assigned Formatter.
     */
    public String getFormattedContents() {
        // Requires a formatter; check hasContentsFormatter() first.
        return formatter.format(getContents());
    }

    /**
     * Returns the Formatter for text formatting.
     */
    public Formatter getFormatter() {
        return formatter;
    }

    @Override
    public int getMaxLength() {
        // Comb drawing uses this as the cell count and as a divisor, so an isComb() override needs
        // a positive value here.
        return 0;
    }

    /**
     * Returns the Paint used for drawing text.
     */
    public Paint getPaintForText() {
        return textPaint;
    }

    /**
     * Returns the text alignment (quadding).
     */
    public int getQuadding() {
        return quadding;
    }

    /**
     * Returns the text boundary rect for in-place editing.
     */
    public RectF getTextBounds(float zoom, boolean calcInset) {
        RectF textBounds = getTextArea(zoom);
        // Needs a built textBox. With insets added back, this gives the annotation size required
        // by the current text.
        textBounds.bottom = textBounds.top + (float) textBox.getHeight(lineSpacingRatio) * zoom;
        if (this.isHorizontalExpandable()) {
            textBounds.right = textBounds.left + (float) textBox.getTextBoxWidth(textPaint) * zoom;
        }
        if(calcInset) {
            float hInset = horizontalInset(zoom);
            float vInset = verticalInset(zoom);
            textBounds.left -= hInset;
            textBounds.right += hInset;
            textBounds.top -= vInset;
            textBounds.bottom += vInset;
        }
        
        return textBounds;
    }

    /**
     * Returns the annotation type name.
     *
     * @return the type name
     */
    @Override
    public String getTypeName() {
        return FreeTextAnnotation.TYPE;
    }

    /**
     * Checks whether a Formatter is assigned for text formatting.
     */
    public boolean hasContentsFormatter() {
        return formatter != null;
    }

    /**
     * Returns whether the text automatically fits the annotation bounds.
     */
    public boolean isAutoFit() {
        return autoFit;
    }

    /**
     * Returns whether annotation bounds can be decreased in order to fit the content.
     */
    public boolean isBoundsDecreasableForTextFit() {
        return LibConfiguration.ANNOTATION_FREETEXT_BOUNDS_DECREASABLE_FOR_TEXT_FIT;
    }

    /**
     * Returns whether this annotation is a comb field.
     */
    public boolean isComb() {
        return false;
    }

    /**
     * Returns whether this annotation can expand horizontally.
     */
    public boolean isHorizontalExpandable() {
        return false;
    }

    /**
     * Returns whether the text may span multiple lines.
     */
    @Override
    public boolean isMultiline() {
        return true;
    }

    /**
     * Returns if this annotation hides the characters entered from screen. Default return value is false.
     */
    public boolean isPassword() {
        return false;
    }

    /**
     * Returns whether the formatted contents should be displayed in red.
     */
    public boolean isRedTextInFormatteContents() {
        return formatter.isRedText(getContents());
    }

    /**
     * Returns whether the text bounds, including insets, are taller than the annotation area.
     */
    public boolean isTextVerticalOverflow(float zoom) {
        // Compares the text height including insets against the full area height.
        return getTextBounds(zoom, true).height() > area(zoom).height();
    }

    /**
     * Validates the specified key stroke at the given text index.
     */
    @Override
    public boolean isValidInputString(String s, int textIndex) {
        // Keystrokes are checked against the index before textIndex. Without a formatter, every
        // input is accepted.
        return this.formatter == null || formatter.evaluateKeyStroke(s, textIndex - 1);
    }

    /**
     * Returns whether this annotation can expand vertically.
     */
    public boolean isVerticalExpandable() {
        return true;
    }

    /**
     * Returns whether this annotation can expand vertically while being edited.
     */
    public boolean isVerticalExpandableWithEditing() {
        return true;
    }

    /**
     * Called after ends a new drawing path.
     * Enables bitmap lookup at predraw time again.
     */
    @Override
    public void newDrawEnd(float scaleRatioToView, float offsetX, float offsetY) {
        super.newDrawEnd(scaleRatioToView, offsetX, offsetY);
        setBitmapLookupTimePredraw(true);
    }

    /**
     * Called before starts a new drawing path.
     * Disables bitmap lookup at predraw time.
     */
    @Override
    public void newDrawStart(float scaleRatioToView, float offsetX, float offsetY) {
        // Disabled before the base class starts the path. newDrawEnd re-enables it only after the
        // base class has finished.
        setBitmapLookupTimePredraw(false);
        super.newDrawStart(scaleRatioToView, offsetX, offsetY);
    }

    /**
     * Responds to the finalization of direct text input.
     */
    @Override
    public void onDirectInputFinalizeBefore() {
        // The flag is cleared before refitting so the layout uses the formatted text. Without a
        // formatter the displayed text does not change.
        directInputActive = false;
        if (hasContentsFormatter()) {
            fitText();
        }
    }

    /**
     * Responds to the start initialization of direct text input.
     */
    @Override
    public void onDirectInputInitAfter() {
        // The flag is set first so the layout is built from the raw contents being edited.
        directInputActive = true;
        if (hasContentsFormatter()) {
            fitText();
        }
    }

    /**
     * Sets the annotation's ARGB color.
     */
    @Override
    public void setArgb(int argb) {
        super.setArgb(argb);
        // setArgb and setTextArgb both set the text colour, so whichever is called last wins.
        textPaint.setColor(argb);
    }

    /**
     * Sets whether the text automatically fits the annotation bounds.
     */
    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * Sets the contents (string value) of this annotation.
     */
    @Override
    public void setContents(String contents) {
        if (contents == null) {
            // Null contents are stored as an empty string.
            contents = "";
        }

        super.setContents(contents);

        if (isPassword()) {
            contents = maskPassword(contents);
        }

        // Hidden annotations skip fitting; setVisible builds the first layout when they are shown.
        if (isVisible()) {
            fitText();
        }
    }

    /**
     * Sets the current input string and updates the annotation bounds if necessary.
     */
    @Override
    public void setCurrentInputString(String s) {
        this.setContents(s);
        if (isHorizontalExpandable() || isVerticalExpandableWithEditing()) {
            float pageZoom = getPdf().getZoom();
            // Grows or shrinks the annotation to the text bounds at the current page zoom, one
            // unit taller than the text.
            RectF textBounds = getTextBounds(pageZoom, true);
			textBounds.bottom += 1;
            setPgPts(getPdf().pgPts(this.getPage(), pageZoom, textBounds));

            PDF.Viewer viewController = getPdf().getViewer();
            if (viewController != null) {
                // Runs after setPgPts, so the focus uses the new bounds.
                viewController.directFocusRectInPage(getCursorLineBounds(pageZoom));
            }
        }
    }

    /**
     * Sets the cursor position from the end of the text.
     */
    @Override
    public void setCursorFromLast(int cursorFromLast) {
        this.cursorFromLast = cursorFromLast;
    }

    /**
     * Sets the font size for this annotation.
     */
    @Override
    public void setFontSize(float fontSize) {
        if (fontSize > 0) {
            super.setFontSize(fontSize);
            textPaint.setTextSize(fontSize);
        } else {
            // A non-positive size stores 12 for multiline boxes. Single-line boxes store the value
            // as given and take 80% of the text-area height. A 25-unit-tall area gives 20.
            super.setFontSize(isMultiline() ? DEFAULT_FONTSIZE : fontSize);
            if(!isMultiline()) {
            	textPaint.setTextSize(getTextArea(1).height() * HEIGHT_FITTING_FONTSIZE_RATIO);
            }
        }

        fitText();
    }

    /**
     * Sets the Formatter for contents formatting.
     */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        // Setting the contents again refits the layout with the new formatter.
        setContents(getContents());
    }

    /**
     * Sets the text alignment (quadding).
     */
    public void setQuadding(int quadding) {
        // The layout is not rebuilt here, so the new alignment applies from the next fitText.
        this.quadding = quadding;
    }

    /**
     * Sets the text ARGB color.
     */
    @Override
    public void setTextArgb(int textArgb) {
        super.setTextArgb(textArgb);
        textPaint.setColor(textArgb);
    }

    /**
     * Sets the annotation's visibility.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && textBox == null) {
            // The first layout is built before the annotation becomes visible, because draw needs
            // textBox.
            fitText();
        }
        super.setVisible(visible);
    }

}
