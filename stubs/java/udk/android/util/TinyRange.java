// Plain stand-in for the PDF library's TinyRange: only the members the library's own files call.
package udk.android.util;
public class TinyRange { }
