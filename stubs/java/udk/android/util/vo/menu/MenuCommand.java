// Plain stand-in for the PDF library's MenuCommand: only the members the library's own files call.
package udk.android.util.vo.menu;
public class MenuCommand {
    public CharSequence getTitle() { return null; }
    public Runnable getAction() { return null; }
}
