// Plain stand-in for the PDF library's AbortableProcessCallback: only the members the library's own files call.
package udk.android.util;
public interface AbortableProcessCallback<S, F, A> {
    void onSuccess(S result);
    void onFailure(F failure);
    void onAbort(A abort);
}
