// Stand-in for the PDF library's BitUtil: flag test the library's own files call.
package udk.android.util;
public class BitUtil { public static boolean isSetted(int flags, int bit) { return (flags & bit) == bit; } }
