// Plain stand-in for the PDF library's ScrapDragShadowBuilder: only the members the library's own files call.
package udk.android.reader.view.pdf.scrap;
public class ScrapDragShadowBuilder extends android.view.View.DragShadowBuilder {
    public ScrapDragShadowBuilder(Scrap scrap, android.view.View view, float x, float y) { super(view); }
}
