// Stand-in for the PDF library's PDFUtil; hands PDF date strings to PDFBox.
package udk.android.util;
public class PDFUtil {
    public static java.util.Date toDate(String pdfDate) throws Exception {
        java.util.Calendar c = org.apache.pdfbox.util.DateConverter.toCalendar(pdfDate);
        if (c == null) throw new java.text.ParseException(pdfDate, 0);
        return c.getTime();
    }
}
