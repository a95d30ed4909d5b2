// Stand-in for the EPUB engine's XmlNav: reads an EPUB3 <nav> (ol/li/a or span) into a flat list of entries with depth.
package com.norronex.epub.parser.ops;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;

public class XmlNav {
	public static class Entry {
		public final String label, href;
		public final int depth;

		public Entry(String label, String href, int depth) {
			this.label = label;
			this.href = href;
			this.depth = depth;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public XmlNav(Node node) throws XmlNavigationException {
		Element ol = child((Element) node, "ol");
		if (ol == null)
			throw new XmlNavigationException(66305, "ERROR_ELEMENT_NOT_FOUND", "ol");
		read(ol, 0);
	}

	public ArrayList<Entry> getEntries() {
		return entries;
	}

	private void read(Element ol, int depth) {
		for (Node n = ol.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"li".equals(local(n)))
				continue;
			Element a = child((Element) n, "a");
			if (a == null)
				a = child((Element) n, "span");
			if (a != null)
				entries.add(new Entry(a.getTextContent().trim().replaceAll("\\s+", " "), a.getAttribute("href"), depth));
			Element sub = child((Element) n, "ol");
			if (sub != null)
				read(sub, depth + 1);
		}
	}

	static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
	}

	static Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(local(n)))
				return (Element) n;
		return null;
	}
}
