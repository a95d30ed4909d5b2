/*
 * Turns a string into a DOM Document and reads child-element text through XMLUtil. Every failure
 * maps to null or an empty string, so callers only need to test for those two values.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads the XML document that a download link carries in its path.
 */
public class XMLParser {

	/** The parsed document, or null when xml is not well formed. */
	public Document getDomElement(String xml) {
		try {
			// Parser errors and a null xml string both land in this catch, which prints a stack
			// trace and returns null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Text of the first child element of e named tag; "" when there is none. */
	public String getValue(Element e, String tag) {
		Element child = XMLUtil.getChildByName(e, tag);
		String text = child == null ? null : XMLUtil.getElementText(child);
		return text == null ? "" : text;
	}
}
