/*
 * These SAX callbacks turn a domain policy XML document into a DomainPolicy. A
 * DomainPolicyXmlChecker records which tags are currently open. startElement updates the checker
 * before acting, and endElement updates it only after acting, so each callback sees its own
 * element as open. startElement reads attributes and builds the watermark map, groups and items.
 * characters gathers element text, and endElement stores that text according to the open tags and
 * then clears it. Read getDoamainPolicy only after parsing finishes, because startDocument
 * replaces the policy object.
 */
package com.dalrinex.m.web.policy;

import android.util.Base64;

import com.dalrinex.m.policy.Watermark;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DomainPolicyHandler extends DefaultHandler {

	/**
	 * Initialized here so the getter returns an object even before any parse has started.
	 */
	private DomainPolicy mDomainPolicy = new DomainPolicy();
	/**
	 * Trimmed text of the element being closed. It accumulates across characters calls and is
	 * reset to null at the end of every endElement.
	 */
	private String value;
	
	private HashMap<String, Watermarks> mWatermarksMap;
	private Watermarks mWatermarks;
	private DomainPolicyXmlChecker mChecker;
	
	@Override
	public void startDocument() throws SAXException {
		// 객체 초기화
		mDomainPolicy = new DomainPolicy();
		
		mChecker = new DomainPolicyXmlChecker();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		int index;
		
		mChecker.doProcessTag(localName, true);
		if (localName.equals("DomainPolicy")) {
			
			index = attributes.getIndex("version");
			mDomainPolicy.setVersion(attributes.getValue(index));
			
			index = attributes.getIndex("until");
			mDomainPolicy.setUntil(attributes.getValue(index));
			
		}  else if (localName.equals("AUTHENTICATION")) {
			
			index = attributes.getIndex("required");
			mDomainPolicy.setNeedAuth(attributes.getValue(index).equals("true"));
						
		}  else if (mChecker.isWATERMARK_GROUP) {
				
			// Inside WATERMARK_GROUP the depth is read from the flags. With no WATERMARKS open,
			// this start tag begins a new group map. With WATERMARKS open but no WATERMARK, it
			// begins a group keyed by its id attribute. Otherwise it is WATERMARK or one of its
			// children.
			if (mChecker.isWATERMARKS) {
				
				if (mChecker.isWATERMARK) {
		
					// DIGEST, ALGORITHM and IMAGEDATA start tags carry nothing to read here; their
					// text is handled in endElement.
					if (mChecker.isDIGEST || mChecker.isALGORITHM 
							|| mChecker.isIMAGEDATA) {
						
						
					} else {
						
						Watermark watermarkItem = new Watermark();
						String attributeName;
						for (int i = 0; i < attributes.getLength(); i++) {
							attributeName = attributes.getLocalName(i);
							String value = attributes.getValue(i);
							if (DomainPolicyXmlChecker.WM_TYPE.equals(attributeName)) {
								watermarkItem.setType(value);
							} else if (DomainPolicyXmlChecker.WM_POSITION.equals(attributeName)) {
								watermarkItem.setPosition(value);
							} else if (DomainPolicyXmlChecker.WM_ALIGN.equals(attributeName)) {
								watermarkItem.setAlign(value);
							} else if (DomainPolicyXmlChecker.WM_TRANSPARENCY.equals(attributeName)) {
								// transparency and size must be integer text, otherwise
								// Integer.parseInt throws NumberFormatException out of the parse.
								watermarkItem.setTransparency(Integer.parseInt(value));
							} else if (DomainPolicyXmlChecker.WM_IMGTYPE.equals(attributeName)) {
								watermarkItem.setImageType(value);
							} else if (DomainPolicyXmlChecker.WM_SIZE.equals(attributeName)) {
								watermarkItem.setSize(Integer.parseInt(value));
							}
						}
						// Appended to the current group so that endElement can reach it through
						// getLastWatermark.
						mWatermarks.add(watermarkItem);
					}
				} else {
					String key = attributes.getValue("id");
					mWatermarks = new Watermarks(key);
					
				}
			} else {
				mWatermarksMap = new HashMap<String, Watermarks>();
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node across several calls, so the chunks are joined. Each chunk
		// is trimmed first, so whitespace at chunk boundaries is dropped.
		if (value == null) {
			value = new String(ch, start, length).trim();
		} else {
			value += new String(ch, start, length).trim();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// Branch order matters because the first match wins. For example, closing WATERMARK_GROUP
		// finds isWATERMARKS already cleared by its own end tag, so it reaches setWatermarks.
		// Closing WATERMARKS finds isWATERMARK cleared, so it stores the group in the map.
		if(mChecker.isDomainPolicy && mChecker.isSTATUS) {
			if(mChecker.isCODE) {
				mDomainPolicy.setStatusCode(value);
			} else if(mChecker.isMESSAGE) {
				mDomainPolicy.setStatusMessage(value);
			}
		} else if(mChecker.isURL && mChecker.isWEB_USAGE) {
			mDomainPolicy.setWebUsageUrl(value);
			
		} else if(mChecker.isWEB_SECURITY_POLICY && mChecker.isWATERMARK){
			
			mDomainPolicy.setWatermarkId(value);
			
		} else if (mChecker.isWATERMARK_GROUP && mChecker.isWATERMARKS && mChecker.isWATERMARK) {
			
			Watermark watermark = mWatermarks.getLastWatermark();
			
			if (mChecker.isDIGEST && mChecker.isVALUE) {
				watermark.setDigestValue(Base64.decode(value, 0));
				
			} else if (mChecker.isIMAGEDATA) {
				watermark.setImageData(Base64.decode(value, 0));

			} else if (!mChecker.isDIGEST && !mChecker.isALGORITHM) {
				// Reached when WATERMARK itself closes, or when a child other than DIGEST,
				// ALGORITHM or IMAGEDATA closes. The text is Base64 decoded with default flags and
				// turned into a String using the platform default charset.
				watermark.setWatermarkText(new String(Base64.decode(value, 0)));
			}
			
		} else if (mChecker.isWATERMARK_GROUP && mChecker.isWATERMARKS) {
			
			mWatermarksMap.put(mWatermarks.getKey(), mWatermarks);
			
		} else if(mChecker.isWATERMARK_GROUP) {
			
			mDomainPolicy.setWatermarks(mWatermarksMap);
			
		} else if (mChecker.isSIGNATURE) {
			if (mChecker.isID) {
				mDomainPolicy.setSignatureId(value);
			} else if(mChecker.isVALUE) {
				mDomainPolicy.setSignatureValue(value);
			}
		}
		
		// Clearing the flag only after the branches above keeps the closing element visible to
		// them.
		mChecker.doProcessTag(localName, false);
		value = null;
	}

	public DomainPolicy getDoamainPolicy() {
		return mDomainPolicy;
	}
}
