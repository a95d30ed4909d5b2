/*
 * Scans a body element for nav elements and picks out, by their OPS-namespace type attribute, the
 * table of contents, the landmarks list and the page list, wrapping each found node in an XmlNav.
 * Each of the three searches walks every nav descendant in document order on its own. A second nav
 * of the same type throws XmlNavigationException; a missing toc also throws, while a missing
 * landmarks or page list leaves that field null. The node passed in must be an Element because it
 * is cast without a check.
 */
package com.norronex.epub.parser.ops;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlBody 
{
	private XmlNav nav = null;
	private XmlNav landmarks = null;
	private XmlNav pageLists = null;
	
	/**
	 * setNav runs first, so a missing or duplicated toc fails before landmarks and page list are
	 * examined.
	 */
	public XmlBody(Node node) throws XmlNavigationException {
		Element el = (Element)node;
		this.nav = setNav(el);
		this.landmarks = setLandmarks(el);
		this.pageLists = setPageList(el);
	}
	
	public XmlNav getNav() {
		return this.nav;
	}
	
	public XmlNav getLandmarks() {
		return this.landmarks;
	}
	
	public XmlNav getPageLists() {
		return this.pageLists;
	}
	
	private XmlNav setNav(Element el) throws XmlNavigationException {
		// getElementsByTagName returns matching descendants at every depth, so a nav nested inside
		// another nav is also checked.
		NodeList navNodes = el.getElementsByTagName("nav");
		Node toc = null;
		for(int i=0; i<navNodes.getLength(); ++i) {
			Node child = navNodes.item(i);
			Node typeAttr = 
					((child.getAttributes()==null) ? null:
					child.getAttributes().getNamedItemNS("http://www.idpf.org/2007/ops", "type"));
			// This is an exact whole-string comparison: a type value listing several tokens, such
			// as "toc other", would not match.
			if( !(typeAttr==null) && 
			     (typeAttr.getNodeValue().equals("toc")) ) {
				if(toc==null)
					toc = child;
				else
					throw 
					   new XmlNavigationException(
					   66308, "ERROR_NAV_TOC_DUPLICATION");
			}
		}

		if(toc == null) {
			throw
			new XmlNavigationException(
					66305, "ERROR_ELEMENT_NOT_FOUND", "toc");
		}
		
		XmlNav tocObj = new XmlNav(toc);
		return tocObj;
	}
	
	private XmlNav setLandmarks(Element el) throws XmlNavigationException {
		NodeList navNodes = el.getElementsByTagName("nav");
		Node landmark = null;
		for(int i=0; i<navNodes.getLength(); ++i) {
			Node child = navNodes.item(i);
			Node typeAttr = 
					((child.getAttributes()==null) ? null:
					child.getAttributes().getNamedItemNS("http://www.idpf.org/2007/ops", "type"));
			if( !(typeAttr==null) && 
			     (typeAttr.getNodeValue().equals("landmarks")) ) {
				if(landmark==null)
					landmark = child;
				else
					throw
					   new XmlNavigationException(
					   66309, "ERROR_NAV_LANDMARKS_DUPLICATION");
			}
		}
		
		// An absent landmarks nav is allowed and yields null, so callers of getLandmarks must
		// check for null.
		return landmark!=null ? new XmlNav(landmark) : null;
	}
	
	private XmlNav setPageList(Element el) throws XmlNavigationException {
		NodeList navNodes = el.getElementsByTagName("nav");
		Node pageList = null;
		for(int i=0; i<navNodes.getLength(); ++i) {
			Node child = navNodes.item(i);
			Node typeAttr = 
					((child.getAttributes()==null) ? null:
					child.getAttributes().getNamedItemNS("http://www.idpf.org/2007/ops", "type"));
			if( !(typeAttr==null) && 
			     (typeAttr.getNodeValue().equals("page-list")) ) {
				if(pageList==null)
					pageList = child;
				else
					throw
					    new XmlNavigationException(
					    66310, "ERROR_NAV_PAGELIST_DUPLICATION");
			}
		}
		
		// As with landmarks, no page-list nav gives null rather than an exception.
		return pageList!=null ? new XmlNav(pageList) : null;
	}

}
