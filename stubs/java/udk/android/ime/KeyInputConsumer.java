// Plain stand-in for the PDF library's KeyInputConsumer: only the members the library's own files call.
package udk.android.ime;
public interface KeyInputConsumer {
    String getCurrentInputString();
    void setCurrentInputString(String s);
    int getCursorFromLast();
    void setCursorFromLast(int n);
    boolean isMultiline();
    int getMaxLength();
    boolean isValidInputString(String s, int textIndex);
    void onDirectInputInitAfter();
    void onDirectInputFinalizeBefore();
}
