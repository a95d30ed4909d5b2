/*
 * SAX handler that turns a web policy XML document into a WebPolicy, read through getWebPolicy
 * after parsing. startDocument creates a fresh policy and a DomainPolicyXmlChecker. Every start
 * and end tag updates the checker through doProcessTag, and both callbacks branch on its flags to
 * decide where a value goes. Attribute settings are applied as their element opens; text is
 * gathered by characters and applied when the element closes. Watermarks and locations are built
 * in the handler's own fields and given to the policy when their enclosing group element closes.
 */
package com.dalrinex.m.web.policy;

import android.util.Base64;
import android.util.Log;

import com.dalrinex.m.policy.Watermark;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebPolicyHandler extends DefaultHandler{
	private final String TAG = "WebPolicyHandler";
	private WebPolicy mWebPolicy;
	private Watermarks mWatermarks;
	private Location mCurrentLocation;
	
	/**
	 * One day in milliseconds, 86,400,000, used to turn the auto-login period from days into ms.
	 */
	private static final long  ADAY = (86400 * 1000);
	
	private HashMap<String, Watermarks> mWatermarksMap;
	private ArrayList<Location> mLocations;
	/**
	 * Text gathered for the current element; endElement reads it and then resets it to null.
	 */
	private String value;
	private DomainPolicyXmlChecker mChecker;
	
	@Override
	public void startDocument() throws SAXException {
		Log.i(TAG, "WebPolicy pasring start");
		mWebPolicy = new WebPolicy();
		mChecker = new DomainPolicyXmlChecker();
	}
	
	@Override
	public void endDocument() throws SAXException {
		Log.i(TAG, "WebPolicy pasring end");
	}
	


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		int index;
		String value;
		// Called before branching so the checker's flags already include the element that is
		// opening.
		mChecker.doProcessTag(localName, true);
		
		
		if(localName.equals("WebPolicy")) {
			index = attributes.getIndex("version");
			mWebPolicy.setVersion(attributes.getValue(index));
			
			index = attributes.getIndex("until");
			mWebPolicy.setUntil(attributes.getValue(index));
			
		} 
		else if (localName.equals("LOGIN")) {
			index = attributes.getIndex("timeout");
			value = attributes.getValue(index);
			mWebPolicy.setTimeout(Integer.parseInt(value));
			
			index = attributes.getIndex("isAllowAutoLogin");
			value = attributes.getValue(index);
			// Only the exact lowercase string true enables a flag; any other value disables it.
			mWebPolicy.setIsAllowAutoLogin(value.equals("true"));
			
			index = attributes.getIndex("autoLoginPeriod");
			value = attributes.getValue(index);
			// The day count is an int but ADAY is a long, so the product is computed in long: 30
			// days gives 2,592,000,000 ms, beyond the int range.
			mWebPolicy.setAutoLoginPeriod(Integer.parseInt(value) * ADAY);
			
		} 
		else if(localName.equals("ROOTEDDEVICE")) {
			index = attributes.getIndex("web-use-enable");
			mWebPolicy.setIsAllowRootedPhone((attributes.getValue(index)).equals("true"));
		}
		else if(localName.equals("USB")) {
			index = attributes.getIndex("connect-enable");
			mWebPolicy.setIsAllowUSBConnected((attributes.getValue(index)).equals("true"));
		}
		else if(localName.equals("WEB_ACCESS")) {
			index = attributes.getIndex("accessable");
			mWebPolicy.setEnableWebAccess((attributes.getValue(index)).equals("true"));
			
			index = attributes.getIndex("access-log-enable");
			mWebPolicy.setIsAccessLog((attributes.getValue(index)).equals("true"));
		}
		else if(localName.equals("SCREENCAPTURE")) {
			index = attributes.getIndex("prevent");
			// Capture prevention is switched on by the value on, not true.
			mWebPolicy.setCapturePrevent((attributes.getValue(index)).equals("on"));
			
			index = attributes.getIndex("usage-log-enable");
			mWebPolicy.setIsCaptureLog((attributes.getValue(index)).equals("true"));
			
			index = attributes.getIndex("image-log-enable");
			mWebPolicy.setIsCaptureImageLog((attributes.getValue(index)).equals("true"));
		}
		// WatermarkTag
		else if(mChecker.isWATERMARK_GROUP) { 
			
			// Inside the watermark group, the checker flags decide the action. The group element
			// starts a new map, and a watermarks element starts a new Watermarks under its id.
			// Each element seen while isWATERMARK is set, other than digest, algorithm and image
			// data, adds a new Watermark built from its attributes.
			if(mChecker.isWATERMARKS) {
				if(mChecker.isWATERMARK) {
					if(mChecker.isDIGEST || mChecker.isALGORITHM 
							|| mChecker.isIMAGEDATA) {
						// pass 
					}
					
					// watermark 의 내부 docuemnt 인경우
					else {
						Watermark watermarkItem = new Watermark();
						
						// Unknown attributes are ignored; transparency and size must be integers
						// or parseInt throws NumberFormatException.
						for(int i = 0; i < attributes.getLength(); i++) {
							String attributeName = attributes.getLocalName(i);
							value = attributes.getValue(i);
							
							if("type".equals(attributeName))  
								watermarkItem.setType(value);
							else if ("position".equals(attributeName)) 
								watermarkItem.setPosition(value);
							else if("align".equals(attributeName)) 
								watermarkItem.setAlign(value);
							else if("transparency".equals(attributeName)) 
								watermarkItem.setTransparency(Integer.parseInt(value));
							else if("imagetype".equals(attributeName)) 
								watermarkItem.setImageType(value);
							else if("size".equals(attributeName)) 
								watermarkItem.setSize(Integer.parseInt(value));
						}

						// Appended last, so getLastWatermark in endElement sends the element text
						// to this item.
						mWatermarks.add(watermarkItem);
					}
				}
				
				// watermarks key 값을 추출
				else {
					String key = attributes.getValue("id");
					mWatermarks = new Watermarks(key);
				}
			}
			
			// watermarks 의 시작인 경우
			else {
				mWatermarksMap = new HashMap<String, Watermarks>();
			}
		}

		else if (mChecker.isLOCATION_BASED_POLICY) {
			// A location element creates mCurrentLocation from its type and accessable attributes,
			// and endElement fills in its child values; the enclosing policy element starts a new
			// list.
			if (mChecker.isLOCATION) {
				if (mChecker.isWATERMARK) {
					// nothing to do, handled in endElement
				} else if (mChecker.isLAT) {
					// nothing to do, handled in endElement
				} else if (mChecker.isLNG) {
					// nothing to do, handled in endElement
				} else if(mChecker.isRADIUS) {
					// nothing to do, handled in endElement
				}
				else { // in tag
					mCurrentLocation = new Location();
					mCurrentLocation.setType(attributes.getValue("type"));
					mCurrentLocation.setIsAccessable(attributes.getValue("accessable").equals("true"));
				}
			} else {
				mLocations = new ArrayList<Location>();
			}
		}
	}

	// 버퍼를 두 번 거쳐야 character 를 저장할 수 있으므로 이런 방식을 사용
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A SAX parser may split one text node across several calls, so the chunks are joined.
		// Each chunk is trimmed first, so whitespace at the split points is dropped as well as
		// around the text.
		if(value == null)
			value = new String(ch, start, length).trim();
		else 
			value += new String (ch, start, length).trim();
	}

	/**
	 * Runs before doProcessTag clears the closing element, so the flags still describe the element
	 * whose text is in value. Branch order matters: under a location policy, a watermark id skips
	 * the second branch and goes to the current location.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// 상태 코드 
		if(mChecker.isWebPolicy &&  mChecker.isSTATUS) {
			if(mChecker.isCODE) {
				mWebPolicy.setStatusCode(value);
			}
			else if(mChecker.isMESSAGE) {
				mWebPolicy.setStatusMessage(value);
			}
		}
		
		else  if (mChecker.isWEB_SECURITY_POLICY && mChecker.isWATERMARK && ! mChecker.isLOCATION_BASED_POLICY) {
			mWebPolicy.setWatermarkId(value);
		}
		
		// watermarks 의 내부 docuemnt 인경우 
		else if(mChecker.isWATERMARK_GROUP && mChecker.isWATERMARKS && mChecker.isWATERMARK) {
			// Text goes to the watermark added most recently. Every element here other than a
			// digest, algorithm or image data element overwrites the text, including the watermark's
			// own end tag, so the last one closed wins. Invalid Base64 throws IllegalArgumentException.
			Watermark watermark = mWatermarks.getLastWatermark();

			if(mChecker.isDIGEST && mChecker.isVALUE) {
				watermark.setDigestValue(Base64.decode(value, Base64.DEFAULT));
			}
			else if(mChecker.isIMAGEDATA) {
				watermark.setImageData(Base64.decode(value, Base64.DEFAULT));
			}
			else if(!mChecker.isDIGEST && !mChecker.isALGORITHM) {
				watermark.setWatermarkText(new String(Base64.decode(value, Base64.DEFAULT)));
			}
		}
		
		// 워터마크 그룹 종료인 경우 
		else if(mChecker.isWATERMARK_GROUP && mChecker.isWATERMARKS) {
			// Closing a watermarks element files its list under its id; a repeated id replaces the
			// earlier list.
			mWatermarksMap.put(mWatermarks.getKey(), mWatermarks);
		}
		
		// 워터마크 Top level end인 경우
		else if(mChecker.isWATERMARK_GROUP) {
			// Closing the whole group hands the map to the policy.
			mWebPolicy.setWatermarks(mWatermarksMap);
		}
		
		else if(mChecker.isSIGNATURE) {
			if(mChecker.isID) {
				mWebPolicy.setSignatureId(value);
			}
			else if(mChecker.isVALUE) {
				mWebPolicy.setSignatureValue(value);
			}
		}
		
		else if (mChecker.isLOCATION_BASED_POLICY) {
			Log.i("hello?", "" + value);
			
			if (mChecker.isLOCATION) { // 개별적인 어떤 하나의 정책인 경우.. 
				if (mChecker.isWATERMARK) {
					mCurrentLocation.setWatermarkId(value);
				} else if (mChecker.isLAT) {
					try	{
						// Number parse failures are rethrown as SAXException, which ends the
						// parse.
						double latitude = Double.parseDouble(value);
						mCurrentLocation.setLatitude(latitude);
					} catch (NumberFormatException nfe) {
						throw new SAXException("Location latitude error");
					}
				} else if (mChecker.isLNG) {
					try	{
						double longitude = Double.parseDouble(value);
						mCurrentLocation.setLongitude(longitude);
					} catch (NumberFormatException nfe) {
						throw new SAXException("Location longitude error");
					}
				} else if(mChecker.isRADIUS) {
					try {
						int radius = Integer.parseInt(value);
						mCurrentLocation.setRadius(radius);
					} catch (NumberFormatException nfe) {
						throw new SAXException("Location radius error");
						
					}
				}
				else { // in </LOCATION> tag
					// Closing the location element appends it to the list and clears the current
					// one.
					mLocations.add(mCurrentLocation);
					mCurrentLocation = null;
				}
			} else {
				// Closing the location policy element stores the list on the policy.
				mWebPolicy.setLocations(mLocations);
			}
		}

		mChecker.doProcessTag(localName, false);
		// Because value is cleared here, a parent's value holds only the text after its last
		// child's end tag.
		value = null;
	}

	public WebPolicy getWebPolicy() {
		return mWebPolicy;
	}

}
