// Plain stand-in for the PDF library's FormattedTextLine: only the members the library's own files call.
package udk.android.reader.text.format;
import java.util.List;
public class FormattedTextLine {
    public int getStart() { return 0; }
    public int getEnd() { return 0; }
    public CharSequence getText() { return null; }
    public List<FormattedTextWord> getWords() { return null; }
}
