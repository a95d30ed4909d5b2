// Plain stand-in for the PDF library's Message: only the members the library's own files call.
package udk.android.reader.res;
public class Message {
    public static String NO_TITLE;
    public static String HIGHLIGHT;
    public static String FREEHAND;
    public static String TEXT_BOX;
    public static String PROCESSING;
}
