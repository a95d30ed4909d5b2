/*
 * Reads one metadata element into plain strings: its property, id, lang, scheme, dir and refines
 * attributes plus its text content, all captured once in the constructor. Only property is
 * required, and missing it makes construction fail with XmlPackageException. The other attributes
 * and the text fall back to an empty string when absent, so callers can test for "" instead of
 * null.
 */
package com.norronex.epub.parser.opf;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlMeta
{
	private String properties;
	private String id;
	private String lang;
	private String scheme;
	private String dir;
	private String refines;
	private String value;
		
	/**
	 * setProperty runs first, so a node lacking the property attribute aborts construction before
	 * any other attribute is read and no partially filled object is produced.
	 */
	public XmlMeta(Node node) throws XmlPackageException {
		this.properties = setProperty(node);
		this.id         = setId(node);
		this.lang       = setLang(node);
		this.scheme     = setScheme(node);
		this.dir        = setDir(node);
		this.refines    = setRefines(node);
		this.value      = setValue(node);
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getProperties() {
		return this.properties;
	}
	
	public String getLang() {
		return this.lang;
	}
	
	public String getScheme() {
		return this.scheme;
	}
	
	public String getDir() {
		return this.dir;
	}
	
	public String getRefines() {
		return this.refines;
	}
	
	public String getValue() {
		return this.value;
	}

	private String setId(Node node) {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(!(sNodeAttr == null)) {
			Node idAttr = sNodeAttr.getNamedItem("id");
			value = idAttr==null?"":idAttr.getNodeValue();
		}
		return value;
	}
	
	private String setLang(Node node) {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(!(sNodeAttr == null)) {
			Node langAttr = sNodeAttr.getNamedItem("lang");
			value = langAttr==null?"":langAttr.getNodeValue();
		}
		return value;
	}
	
	private String setScheme(Node node) {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(!(sNodeAttr == null)) {
			Node schemeAttr = sNodeAttr.getNamedItem("scheme");
			value = schemeAttr==null?"":schemeAttr.getNodeValue();
		}
		return value;
	}
	
	/**
	 * The raw attribute text is kept as is; nothing here resolves or checks what it refers to.
	 */
	private String setRefines(Node node) {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(!(sNodeAttr == null)) {
			Node refinesAttr = sNodeAttr.getNamedItem("refines");
			value = refinesAttr==null?"":refinesAttr.getNodeValue();
		}
		return value;
	}

	/**
	 * Unlike the other helpers, this one has no empty-string fallback: both a node without an
	 * attribute map and an element without property raise the same exception with code 65794 and
	 * "property" as the detail, so a caller cannot tell the two cases apart.
	 */
	private String setProperty(Node node) throws XmlPackageException {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(sNodeAttr == null)
			throw new XmlPackageException(65794, 
					"ERROR_ATTRIBUTE_NOT_FOUND",
					"property");
		else {
			Node property = sNodeAttr.getNamedItem("property");
			if(property == null)
				throw new XmlPackageException(65794, 
						"ERROR_ATTRIBUTE_NOT_FOUND",
						"property");
			else
				value = property.getNodeValue();
		}
		return value;
	}
	
	private String setDir(Node node) {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(!(sNodeAttr == null)) {
			Node dirAttr = sNodeAttr.getNamedItem("dir");
			value = dirAttr==null?"":dirAttr.getNodeValue();
		}
		return value;
	}

	/**
	 * getTextContent concatenates the text of all descendants, so an element holding child markup
	 * yields its flattened text.
	 */
	private String setValue(Node node) {
		boolean nonValue = ( 
				(node.getTextContent() == null) ||
				(node.getTextContent().equals("")));
		return nonValue? "" : node.getTextContent();
	}

}
