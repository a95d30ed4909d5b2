// Plain stand-in for the PDF library's KeepName: only the members the library's own files call.
package udk.android.code;
public @interface KeepName  {
}
