// Plain stand-in for the PDF library's FormattedTextBox: only the members the library's own files call.
package udk.android.reader.text.format;
import android.graphics.Paint;
import java.util.List;
public class FormattedTextBox {
    public FormattedTextBox(String text, Paint paint, float maxWidth, Paint.Align align) {}
    public List<FormattedTextLine> getLines() { return null; }
    public float getYPosition(int line, float lineSpacingRatio) { return 0; }
    public float getHeight(float lineSpacingRatio) { return 0; }
    public float getTextBoxWidth(Paint p) { return 0; }
    public String getText() { return null; }
}
