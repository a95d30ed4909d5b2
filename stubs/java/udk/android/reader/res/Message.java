// Plain stand-in for the PDF library's Message: the texts the library's own files show.
package udk.android.reader.res;
public class Message {
    public static String NO_TITLE = "No title";
    public static String HIGHLIGHT = "Highlight";
    public static String FREEHAND = "Freehand";
    public static String TEXT_BOX = "Text box";
    public static String PROCESSING = "Processing...";
}
