// Plain stand-in for the PDF library's InteractionDragListener: only the members the library's own files call.
package udk.android.reader.view.pdf;
import android.view.MotionEvent;
public interface InteractionDragListener {
    boolean onDragStart(MotionEvent e);
    boolean onDragMove(MotionEvent e);
    boolean onDragEnd(MotionEvent e);
}
