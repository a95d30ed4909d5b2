// Plain stand-in for the PDF library's FormattedTextWord: only the members the library's own files call.
package udk.android.reader.text.format;
public class FormattedTextWord {
    public int getStart() { return 0; }
    public int getEnd() { return 0; }
    public float getLeft() { return 0; }
    public String getText() { return null; }
}
