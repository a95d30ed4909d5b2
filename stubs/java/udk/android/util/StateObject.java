// Plain stand-in for the PDF library's StateObject: only the members the library's own files call.
package udk.android.util;
public class StateObject<T> {
    public T value;
    public StateObject(T value) { this.value = value; }
}
