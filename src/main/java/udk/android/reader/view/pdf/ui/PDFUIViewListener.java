/*
 * Two callbacks, each taking a PDFUIViewEvent: closing the PDF and exiting to the list.
 */
package udk.android.reader.view.pdf.ui;

public interface PDFUIViewListener {
	void onClosePDF(PDFUIViewEvent e);
	void onExitToList(PDFUIViewEvent e);
}
