// Stand-in for the PDF library's TextSearchEvent: page = a page with hits.
package udk.android.reader.pdf;
public class TextSearchEvent {
    public int page;
    public TextSearchEvent(int page) { this.page = page; }
}
