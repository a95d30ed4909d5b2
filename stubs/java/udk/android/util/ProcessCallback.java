// Plain stand-in for the PDF library's ProcessCallback: only the members the library's own files call.
package udk.android.util;
public interface ProcessCallback<S, F> {
    void onSuccess(S result);
    void onFailure(F failure);
}
