/*
 * Empty event object passed to PDFUIViewListener callbacks; it carries no data.
 */
package udk.android.reader.view.pdf.ui;

public class PDFUIViewEvent {
	
}
