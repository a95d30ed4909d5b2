// Plain stand-in for the PDF library's Formatter: only the members the library's own files call.
package udk.android.reader.pdf.form.format;
public class Formatter {
    public String format(String s) { return s; }
    public boolean useRedText() { return false; }
    public boolean isRedText(String s) { return false; }
    public boolean evaluateKeyStroke(String s, int index) { return true; }
}
