package com.fenvovik.ebook.b2b.phone.PV.common;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XMLUtil {

	/**
	 * 엘리먼트와 이름으로 해당 엘리먼트 아래의 자식 엘리먼트를 얻는다.
	 * @param element - 검색 대상 엘리먼트
	 * @param name - 찾고자하는 엘리먼트명
	 * @return - 찾고자하는 엘리먼트, 없으면 null
	 */
	public static Element getChildByName(Element element, String name) {
		
		NodeList nodeList = element.getChildNodes();
		
		if (nodeList == null || (nodeList.getLength() == 0)) {
			return null;
		}
		
		for (int idx = 0; idx < nodeList.getLength(); idx++) {
			
			Node node = nodeList.item(idx);
			
			if (node instanceof Element && node.getNodeName().equals(name)) {
				return (Element) node;
			}
		}
		return null;
	}
	
	/**
	 * element와 같은 레벨의 다음 엘리먼트 객체를 리턴한다.
	 * @param element - 기준 엘리먼트
	 * @return - element와 같은 레벨의 다음 엘리먼트 객체
	 */
	public static Element getSiblingElement(Element element) {
		Node node = element.getNextSibling();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
	
	/**
	 * 엘리먼트 안에 텍스트를 얻는다. 만약 여러 개의 텍스트인 경우에는 첫번째 것만 리턴한다.
	 * @param element - 텍스트를 보유하고 있는 엘리먼트
	 * @return - 텍스트
	 */
	public static String getElementText(Element element) {
		
		NodeList nodeList = element.getChildNodes();
		
		if (nodeList == null || nodeList.getLength() == 0) {
			return "";
		} else {
			for (int idx = 0; idx < nodeList.getLength(); idx++) {
				if (nodeList.item(idx).getNodeType() == Node.TEXT_NODE) {
					return nodeList.item(idx).getNodeValue();
				}
			}
			return "";
		}
	}
	
	/**
	 * 엘리먼트와 이름으로 해당 엘리먼트의 속성값을 읽는다.
	 * @param element - 기준 엘리먼트
	 * @param name - 속성명
	 * @return - 해당 엘리먼트에 없거나 속성명으로 매칭되는 것이 없으면 빈 문자열, 있으면 해당 속성의 값을 트림하여 리턴한다.
	 */
	public static String getAttributeValue(Element element, String name) {
		
		if (element == null || name == null || name.trim().equals("") || element.getAttributes() == null) {
			return "";
		}
		Node attrElement = element.getAttributes().getNamedItem(name);
		
		return (attrElement == null) ? "" : attrElement.getNodeValue().trim();
	}

	/**
	 * Returns null for a null element, a null or blank name, or an element with no attribute map.
	 */
	public static Element getAttributeNode(Element element, String name) {
		
		Element element1 = null;
		
		if (element == null || name == null || name.trim().equals("")) {
			return element1;
		}
		
		NamedNodeMap namedNodeMap = element.getAttributes();
		if (namedNodeMap != null) {
			Node node = namedNodeMap.getNamedItem(name);
			if (node instanceof Element) {
				element1 = (Element) node;
			}
		}
		
		return element1;
	}
	
	/**
	 * element가 정의하고 있는 텍스트와 속성, 자식 엘리먼트를 직렬화 변환기에 기록한다.
	 * @param element - 변환 대상 element
	 * @param xmlSerializer - 직렬화 변환기(XmlPullParserFactory.newInstance()를 사용해서 얻을 수 있다)
	 * @throws IOException - 변환 실패시
	 */
	public static void writeElementTo(Element element, XmlSerializer  xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, element.getNodeName());
		
		if (element.hasAttributes()) {
			NamedNodeMap namedNodeMap = element.getAttributes();
			for (int idx = 0; idx < namedNodeMap.getLength(); idx++) {
				Node node = namedNodeMap.item(idx);
				// Attributes are written without a namespace, in the order the NamedNodeMap gives
				// them.
				xmlSerializer.attribute("",node.getNodeName(), node.getNodeValue());
			}
		}
		if (element.hasChildNodes()) {
			NodeList childNodeList = element.getChildNodes();
			for (int idx = 0; idx < childNodeList.getLength(); idx++) {
				Node node = childNodeList.item(idx);
				switch (node.getNodeType()) {
					case Node.ELEMENT_NODE : {
						XMLUtil.writeElementTo((Element) node, xmlSerializer);
						break;
					}
					case Node.TEXT_NODE : {
						xmlSerializer.text(node.getNodeValue());
						break;
					}
				}
			}
		}
		xmlSerializer.endTag(null, element.getNodeName());
	}
}
