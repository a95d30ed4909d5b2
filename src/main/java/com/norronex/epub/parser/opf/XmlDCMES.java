/*
 * Wraps one DOM element and copies its lang, id and dir attributes and its text content into
 * strings in the constructor, so the getters later return stored values without touching the node.
 * A missing attribute, a node with no attribute map, or empty text each give an empty string
 * instead of null.
 */
package com.norronex.epub.parser.opf;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlDCMES 
{
	private String lang;
	private String id;
	private String dir;
	private String value;
	
	public XmlDCMES(Node node) {
		this.lang = setLang(node);
		this.id   = setId(node);
		this.dir  = setDir(node);
		this.value = setValue(node);
	}

	public String getLang() {
		return lang;
	}

	public String getId() {
		return id;
	}

	public String getDir() {
		return dir;
	}

	public String getValue() {
		return value;
	}
	
	private String setLang(Node node) {
		String value = "";
		NamedNodeMap sNodeAttr = node.getAttributes();
		if(!(sNodeAttr == null)) {
			// getNamedItem matches the attribute's full qualified name, so a prefixed attribute
			// such as xml:lang is not found by this lookup.
			Node langAttr = sNodeAttr.getNamedItem("lang");
			value = langAttr==null?"":langAttr.getNodeValue();
		}
		return value;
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
	 * getTextContent joins the text of all descendants, so text inside nested child elements is
	 * included in the value.
	 */
	private String setValue(Node node) {
		boolean nonValue = ( 
				(node.getTextContent() == null) ||
				(node.getTextContent().equals("")));
		return nonValue? "" : node.getTextContent();
	}
}
