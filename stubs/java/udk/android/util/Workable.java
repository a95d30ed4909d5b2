// Plain stand-in for the PDF library's Workable: only the members the library's own files call.
package udk.android.util;
public interface Workable<T> {
    void work(T param);
}
