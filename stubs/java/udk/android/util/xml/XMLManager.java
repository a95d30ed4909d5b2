// Stand-in for the PDF library's XMLManager: DOM lookup with org.w3c.dom.
package udk.android.util.xml;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
public class XMLManager {
    public static Element getFirstChildElementByTagName(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) return (Element) n;
        return null;
    }
}
