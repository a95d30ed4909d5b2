// Stand-in for the PDF library's TextParagraph: a paragraph of page text (from PDFBox) and its box in page points.
package udk.android.reader.pdf;
import android.graphics.RectF;
public class TextParagraph {
    private final String text;
    public final int page;
    public final RectF bounds;
    public TextParagraph(int page, String text, RectF bounds) { this.page = page; this.text = text; this.bounds = bounds; }
    public String getText() { return text; }
}
