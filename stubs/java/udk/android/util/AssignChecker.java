// Stand-in for the PDF library's AssignChecker: null/empty checks the library's own files call.
package udk.android.util;
public class AssignChecker {
    public static boolean isAssigned(java.util.Collection<?> c) { return c != null && !c.isEmpty(); }
    public static boolean isAssigned(String s) { return s != null && s.length() > 0; }
    public static boolean isEmpty(java.util.Collection<?> c) { return !isAssigned(c); }
    public static boolean isEmpty(String s) { return !isAssigned(s); }
    public static boolean isEmpty(double[] a) { return a == null || a.length == 0; }
    public static boolean in(int v, int[] set) { for (int x : set) if (x == v) return true; return false; }
    public static boolean includeHebrew(String s) {
        if (s != null) for (int i = 0; i < s.length(); i++) if (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.HEBREW) return true;
        return false;
    }
}
