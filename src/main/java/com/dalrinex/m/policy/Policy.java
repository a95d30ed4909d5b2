/*
 * Parses a signed policy XML document into rights, login, watermark, device and location settings,
 * and answers whether a right is granted at a given position. The constructor first hashes the
 * bytes before the last signature element, then decode runs a SAX parse whose inner handler writes
 * straight into this object's fields. SaxCustomHandler passes every tag to a PolicyXmlChecker so
 * characters() can tell which element text belongs to, and builds the watermark and location lists
 * in document order. At the end of the document a whole-area location replaces the global rights
 * and is dropped from the list, and hasRights then combines those global rights with the remaining
 * areas by distance.
 */
package com.dalrinex.m.policy;

import android.util.Log;

import com.dalrinex.m.Native;
import com.dalrinex.m.license.License;
import com.dalrinex.m.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Policy {
	/**
	 * Appended to the raw until value so the trailing z in getPolicyEndTime's pattern has a zone
	 * to read.
	 */
	private static final String STRGMT = "GMT";
	/**
	 * Milliseconds in one day (86,400,000); the autoLoginPeriod day count is multiplied by it.
	 */
	private static final long ADAY = 1000*60*60*24l;
	
	private static final String VERSION = "version";
	private static final String RIVISION = "revision";
	private static final String UNTIL = "until";
	private static final String TIMEOUT = "timeout";
	private static final String AUTO_LOGIN = "isAllowAutoLogin";
	private static final String AUTO_LOGIN_PERIOD = "autoLoginPeriod";
	
	private static final String WM_TYPE = "type";
	private static final String WM_ALIGN = "align";
	private static final String WM_IMGTYPE ="imagetype";
	private static final String WM_SIZE	   ="size";
	private static final String WM_POSITION ="position";
	private static final String WM_TRANSPARENCY = "transparency";
	
	
	/**
	 * Stays 0 until the policy element's version attribute is read; every version-gated tag is
	 * ignored while it is below 1.2, so that attribute must come before them in document order.
	 */
	private double mVersion;
	private long mRivision;
	private String mPolicyEndTime;
	private long mLoginTimeout;
	private String mUsageServerUrl;
	/**
	 * Set from RIGHTSOFLOCATIONS; when true, hasRights refuses a position of exactly 0,0 instead
	 * of matching it against areas.
	 */
	private boolean mRequiredRightofLocations = false;
	private boolean mScreenCapture = true;
	private boolean mIsGPSEnable = false;
	private boolean mIsUseLogging = false;
	private boolean mIsAllowRootedPhone = false;
	private String mExtFiles;
	
 	/**
 	 * Null until a WATERMARKS element starts; each WATERMARK appends one entry, and character data
 	 * updates the last one.
 	 */
 	ArrayList<Watermark> mWatermarks;
	/**
	 * Created by RIGHTSOFLOCATIONS; endDocument removes the whole-area entry and sets the list to
	 * null if nothing else remains.
	 */
	ArrayList<Location> mLocations;
	
	/**
	 * All five rights start allowed and change only when endDocument copies them from a whole-area
	 * location.
	 */
	private boolean mRightView = true;	
	private boolean mRightEdit = true;
	private boolean mRightDecrypt = true;
	private boolean mRightsExtract = true;
	private boolean mRightsSecureExtract = true;
	
	private boolean mAllowAutoLogin=false;
	private long  mAutoLoginPeriod=0;
	
	private String mSignatureId;
	private String mSignatureVal;
	
	/**
	 * SHA-1 of the signed part of the input, computed in the constructor before parsing.
	 */
	private byte[] mTbsPolicyDigest;
	
	/**
	 * This method gets policy encoded data 
	 * and parse encoded data
	 * @param encodedData encode data
	 * */
	public Policy(byte[] encodedData) throws PolicyXmlException, IOException
	{
		// The digest covers everything before the last "<SIGNATURE>", so the signature element is
		// outside the signed data. The char index is turned into a byte offset.
		String content = new String(encodedData);
		int signatureValueOffset = content.lastIndexOf("<SIGNATURE>");
		// When no signature element exists the offset stays -1 and reaches Native.sha1 unchanged.
		if (signatureValueOffset >= 0) {
			// new String and getBytes both use the platform default charset, so the byte length of
			// the prefix matches its position in encodedData even when the text has multi-byte
			// characters.
			signatureValueOffset = content.substring(0, signatureValueOffset).getBytes().length;
		}
		mTbsPolicyDigest = Native.sha1(encodedData, signatureValueOffset);
		
		decode(encodedData);
	}

	public void decode(byte[] encodedData) throws PolicyXmlException, IOException
	{
		InputStream policyStream    = null;
		policyStream = new ByteArrayInputStream(encodedData);
	    
		/* get a SAX SAXParser factory instance */
	    SAXParserFactory saxpf 	= SAXParserFactory.newInstance();
	    // Namespace awareness makes the parser report localName, which every tag check in the
	    // handler compares against.
	    saxpf.setNamespaceAware(true);
	    SAXParser saxParser  	= null;
	    
	    try {
			saxParser 	= saxpf.newSAXParser();
		} catch (ParserConfigurationException e) {
			throw new PolicyXmlException(e);
		} catch(SAXException e){
			throw new PolicyXmlException(e);
		}
	    
	    
	    SaxCustomHandler saxHandler = new SaxCustomHandler();
	 
	    try {
			saxParser.parse(policyStream, saxHandler); // sax 파싱 수행
		} catch (SAXException e) {
			// Malformed XML, and any SAXException the handler throws for bad numbers in the policy
			// attributes, come out as PolicyXmlException.
			throw new PolicyXmlException(e);
		} catch (IOException e) {
			throw new IOException();
		}
	}

	
	public double getVersion()
	{
		return mVersion;
	}
	
	public long getRivision()
	{
		return mRivision;
	}

	public long getLoginTimeout()
	{
		return mLoginTimeout;
	}
	
	public String getExtFiles()
	{
		return mExtFiles;
	}
	
	public boolean isScreenCapture()
	{
		return mScreenCapture;
	}

	public boolean isAllowRootedPhone()
	{
		return mIsAllowRootedPhone;
	}
	
	public boolean isGPSEnable()
	{
		return mIsGPSEnable;
	}
	
	public boolean isUseLogging()
	{
		return mIsUseLogging;
	}
	
	public Date getPolicyEndTime()
	{
		// The until value plus GMT is read with a 12-hour hh field, then the date, then the zone;
		// SimpleDateFormat returns null when the text does not match this pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss yyyy-MM-ddz");
		ParsePosition pos = new ParsePosition(0);
		Date value= formatter.parse(mPolicyEndTime,pos);
		return value;
	}

	
	public ArrayList<Watermark> getWatermarks()
	{
		return mWatermarks;
	}

	public Watermark getImageWatermark()
	{
		// Returns the first watermark whose type equals "image" exactly, in document order, or
		// null; mWatermarks is iterated without a null check, so a WATERMARKS element must have
		// been parsed.
		for (Watermark watermark: mWatermarks)
		{
			if (watermark.getType().equals("image"))
			{
				return watermark;
			}
		}
		return null;
	}

	public String getSignatureId()
	{
		return mSignatureId;
	}
	
	public String getSignatureVal()
	{
		return mSignatureVal;
	}
	
	public byte[] getTbsPolicyDigest()
	{
		return mTbsPolicyDigest;
	}

	public boolean isAllowAutoLogin() {
		return mAllowAutoLogin;
	}

	public long getAutoLoginDuration() {
		return mAutoLoginPeriod;
	}

	public String getUsageServerUrl() {
		return mUsageServerUrl;
	}
	
	public ArrayList<Location> getSpecificLocations()
	{
		// After parsing this holds only specific-area entries, or is null when none exist or
		// RIGHTSOFLOCATIONS was absent.
		return mLocations;
	}

	public boolean hasRightsView()
	{
		return mRightView;
	}
	
	public boolean hasRightsEdit()
	{
		return mRightEdit;
	}
	
	public boolean hasRightsDecrypt()
	{
		return mRightDecrypt;
	}
	
	/**
	 * Checks whether the given right is allowed at the given position.
	 * @param rights  document's right types
	 * @param lat     latitude of the current position
	 * @param lon     longitude of the current position
	 * @return true if the right is allowed, false otherwise
	 * @see 		  hasRightsInArea() method for position datas. 
	 * */
	public boolean hasRights(License.Rights rights, double lat, double lon)
	{
	
		boolean nowRights = false;
		Log.i("hasRights", "hasRights: "+rights.toString() + String.format("  %f, %f", lat, lon));
		
		// The base answer comes from the global flags; a right not listed below stays false.
		if (rights == License.Rights.VIEW)
		{
			nowRights = mRightView;
		}
		else if (rights == License.Rights.SECURE_SAVE)
		{
			nowRights = mRightEdit;
		}
		else if (rights == License.Rights.SAVE)
		{
			nowRights = mRightDecrypt;
		}
		else if (rights == License.Rights.EXTRACT)
		{
			nowRights = mRightsExtract;
		}
		else if (rights == License.Rights.SECURE_EXTRACT)
		{
			nowRights = mRightsSecureExtract;
		}
		
		
		// Area Rights 검사   GPS enable 이면 검사
		if(mLocations == null || (mIsGPSEnable == false) )
		{
			// Area checks apply only when a location list survived endDocument and the GPS element
			// enabled them; otherwise the global flag is the answer.
			return nowRights;
		}
		
		
		// if lat, long is 0,0 and location rights are required then deny.
		if((lat == 0 && lon == 0 ) && mRequiredRightofLocations)
		{
			return false;
		}
		
		
		// Without that requirement a 0,0 position is still matched against the areas below.
		boolean inbound = false;
		// 현재 위치가 특정지역의 영역안에 있는지 검사해야 한다.
		for (Location loc: mLocations)
		{
			// Each area that contains the position replaces the answer with its own flag, and the
			// first containing area that denies ends the loop, so a denial wins; areas that do not
			// contain it leave the answer unchanged. Example: VIEW globally allowed, position
			// inside area A (allow) and then B (deny) gives true, then false, and stops; inside
			// neither, the global true is returned.
			inbound = hasRightsInArea(loc.getRadius(), lat, lon, loc.getLatitude(), loc.getlongitude());

			if(inbound == false)
			{
				Log.i("Rights", "out-bound: "+loc.getRights(rights));
				continue;
			}
			else
			{
				Log.i("Rights", "in-bound: "+loc.getRights(rights));
				// Location.getRights maps only VIEW, SECURE_SAVE and SAVE, so EXTRACT or
				// SECURE_EXTRACT inside any area yields false and ends the loop.
				nowRights  = loc.getRights(rights);
				if(nowRights == false)
				{
					break;
				}
			}
		}
		
		return nowRights;
	}

	private boolean hasRightsInArea(int Radius, double lat1, double lon1, double lat2, double lon2)
	{
		// Widens the radius by 100 m, so radius 500 accepts distances up to 600 m.
		if ( distance(lat1, lon1, lat2, lon2) <= (Radius+100) )
		{
			// inbound area
			return true;
		}
		else
		{
			// outbound area
			return false;
		}
	}
	
	/**
	 * Great-circle distance in meters by the spherical law of cosines: the central angle in
	 * degrees times 60 gives nautical miles, times 1.1515 statute miles, times 1.609344
	 * kilometers, times 1000 meters, so one degree of arc comes to about 111,190 m.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// rounding may push the value slightly outside acos's domain
		dist = Math.max(-1.0, Math.min(1.0, dist));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		dist = dist * 1.609344;
		dist = dist * 1000;
		return (dist);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad / Math.PI * 180);
	}
	
	/**
	 * Writes directly into the enclosing Policy's fields; decode makes a new instance for each
	 * parse, so the checker and the text buffers start empty.
	 */
	class SaxCustomHandler extends DefaultHandler
	{
		/**
		 * Receives every start tag and end tag; characters() asks it which element the current
		 * text belongs to.
		 */
		private PolicyXmlChecker polXmlChecker = new PolicyXmlChecker();
		/**
		 * Collect split text for the current watermark's digest and image data; both are cleared
		 * at each WATERMARK start.
		 */
		private StringBuilder mWmDigestText = new StringBuilder();
		private StringBuilder mWmImageText = new StringBuilder();
		
		public SaxCustomHandler()
		{
			
		}
		
		// 외부 엔티티는 읽지 않는다.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
		
		@Override
		public void startDocument () {
		}
		
		@Override
		public void endDocument() {
			if(mLocations == null || mLocations.size() == 0)
			{
				return;
			}
			else
			{
				Location wholeLocation = null;
				// If several whole-area entries exist, the loop keeps the last one.
				for (Location loc: mLocations)
				{
					if (loc.getType().equalsIgnoreCase(Location.TYPE_WHOLE_AREA))
					{
						wholeLocation = loc;
					}
				}
				
				// Its five flags become the global rights used by hasRights; a policy without a
				// whole-area entry keeps all rights allowed.
				if(wholeLocation != null)
				{
					mRightView = wholeLocation.getRights().isRightsView();
					mRightEdit = wholeLocation.getRights().isRightsEdit();
					mRightDecrypt = wholeLocation.getRights().isRightsDecrypt();
					mRightsExtract = wholeLocation.getRights().isRightsExtract();
					mRightsSecureExtract = wholeLocation.getRights().isRightsSecureExtract();
					// mLocation에서 whole-area 영역은 삭제한다.
					mLocations.remove(wholeLocation);
					// whole-area 이외에 다른 영역이 없으면 대입삭제한다.
					if(mLocations.size() == 0)
					{
						mLocations = null;
					}
				}
			}
		}
		

		@Override
		public void startElement (String uri, String localName,
	              				String name, Attributes attributes) throws SAXException 
	              				{
			
			String startTag = localName;
			polXmlChecker.doTagProcess(startTag, true);
			
			// A non-numeric version or revision becomes a SAXException, which decode wraps in
			// PolicyXmlException.
			if (localName.equalsIgnoreCase("policy")) { 
				try 
				{
                    for (int i = 0; i < attributes.getLength(); i++)
                    {
                        String attributeName = attributes.getLocalName(i);
                    	
                        if("".equals(attributeName))
                        {
                        	attributes.getQName(i);
                        }
                        else if(VERSION.equals(attributeName))
                        {
                            mVersion = Double.parseDouble(attributes.getValue(i));
                        }
                        else if(RIVISION.equals(attributeName))
                        {
                            mRivision = Long.parseLong(attributes.getValue(i));
                        }
                        else if(UNTIL.equals(attributeName))
                        {
                            mPolicyEndTime = attributes.getValue(i) + STRGMT;       
                        }
                    }			
				} 
				catch(NumberFormatException e) 
				{
					throw new SAXException("NumberFormatException");
				}
			}
			

            if(localName.equalsIgnoreCase("LOGIN"))
            {
                for(int i=0; i < attributes.getLength(); i++) 
                {
                    String attributesName 	= attributes.getLocalName(i);
                    String attributesValue 	= attributes.getValue(i);
                    
                    // Unlike the policy attributes, a non-numeric timeout is not caught here, so
                    // its NumberFormatException leaves decode as it is.
                    if(TIMEOUT.equals(attributesName))
                    {
                        mLoginTimeout = Long.parseLong(attributesValue);
                    }
                    else if (AUTO_LOGIN.equals(attributesName))
                    {
                        // Only the exact lowercase "true" enables auto-login.
                        mAllowAutoLogin = attributesValue.equals("true");
                    }
                    else if (AUTO_LOGIN_PERIOD.equals(attributesName))
                    {
                    	try {
                    		// The day count is parsed as int but held in a long, so the product
                    		// with ADAY is computed in long; 7 days gives 604,800,000 ms, and a
                    		// non-numeric value gives 0.
                    		long day = Integer.parseInt(attributesValue);
                    		mAutoLoginPeriod = day * ADAY;
						} catch (NumberFormatException e) {
							mAutoLoginPeriod = 0;
						}
                    }
                }
            }
            
            // WATERMARKS must come before any WATERMARK, because each WATERMARK appends to the
            // list created here.
            if (localName.equalsIgnoreCase("WATERMARKS"))
            {
            	mWatermarks = new ArrayList<Watermark>();
            }
            else if(localName.equalsIgnoreCase("WATERMARK"))
            {
            	Watermark watermarkItem = new Watermark();
            	// Clearing both buffers keeps one watermark's text from running into the next.
            	mWmDigestText.setLength(0);
            	mWmImageText.setLength(0);
            	for(int i = 0; i < attributes.getLength(); i++)
            	{
            		String attributeName = attributes.getLocalName(i);
            		String value = attributes.getValue(i);
            		
            		if(WM_TYPE.equals(attributeName))
            		{
            			watermarkItem.setType(value);
            		}
            		else if(WM_POSITION.equals(attributeName))
            		{
            			watermarkItem.setPosition(value);
            		}
            		else if(WM_ALIGN.equals(attributeName))
            		{
            			watermarkItem.setAlign(value);
            		}
            		else if(WM_TRANSPARENCY.equals(attributeName))
            		{
            			// transparency and size are parsed without a catch, so a bad number throws
            			// NumberFormatException out of the parse.
            			watermarkItem.setTransparency(Integer.parseInt(value));
            		}
            		else if(WM_IMGTYPE.equals(attributeName))
            		{
            			watermarkItem.setImageType(value);
            		}
            		else if(WM_SIZE.equals(attributeName))
            		{
            			watermarkItem.setSize(Integer.parseInt(value));
            		}
            	}
            	
            	mWatermarks.add(watermarkItem);
            }

            
            // 정책 버전 1.2 이상에서만 처리하는 태그
            if(mVersion >= 1.2)
            {
            	// 루팅된 기기에서 문서 사용 허용 유무
                if(localName.equalsIgnoreCase("ROOTEDDEVICE"))
                {
                	// Only doc-use-enable equal to false, in any case, forbids rooted devices; a
                	// missing attribute or any other value allows them, and an absent element
                	// keeps the default false.
                	String docUseEnable = attributes.getValue("doc-use-enable");
                	if(docUseEnable != null && docUseEnable.equalsIgnoreCase("false"))
                	{
                		mIsAllowRootedPhone = false;
                	}
                	else
                	{
                		mIsAllowRootedPhone = true;
                	}
                	Log.i("ROOTEDDEVICE", "ROOTEDDEVICE: "+mIsAllowRootedPhone);
                }
                
                // usage 사용 유무
                if(localName.equalsIgnoreCase("USAGE"))
                {
                	// A missing attribute or the exact "false" disables logging, the exact "true"
                	// enables it, and any other value leaves the previous setting.
                	String enable = attributes.getValue("enable");
                	if(enable == null || enable.equals("false"))
                	{
                		mIsUseLogging = false;
                	}
                	else if(enable.equals("true"))
                	{
                		mIsUseLogging = true;
                	}
                	Log.i("USAGE", "USAGE: "+mIsUseLogging);
                }
                
                // gps 사용유무
                if(localName.equalsIgnoreCase("GPS"))
                {
                	// Same rule as USAGE; this flag decides whether hasRights checks areas at all.
                	String enable = attributes.getValue("enable");
                	if(enable == null || enable.equals("false"))
                	{
                		mIsGPSEnable = false;
                	}
                	else if(enable.equals("true"))
                	{
                		mIsGPSEnable = true;
                	}
                	Log.i("GPS", "GPS: "+mIsGPSEnable);
                }
                
                // 스크린 캡쳐 가능 유무
                if(localName.equalsIgnoreCase("SCREENCAPTURE"))
                {
                	// Only the first attribute is read, and only when it is named prevent; on, in
                	// any case, sets mScreenCapture true and any other value sets it false. With
                	// no attributes getLocalName(0) returns null, so the default true stays.
                	if("prevent".equalsIgnoreCase(attributes.getLocalName(0)))
                	{
                		// ON,OFF string
                		mScreenCapture = "on".equalsIgnoreCase(attributes.getValue(0));
                	}
                }
                
                // 특정 지역의 권한이 필요한 경우 <RIGHTSOFLOCATIONS required="no"/>
                if(localName.equalsIgnoreCase("RIGHTSOFLOCATIONS"))
                {
                	// Only the first attribute is read; when it is named required, yes in any case
                	// demands a real position, and a new empty location list is created, which
                	// LOCATION and the rights tags below need.
                	String required = attributes.getLocalName(0);
                	if(required.equalsIgnoreCase("required"))
                	{
                		mRequiredRightofLocations = attributes.getValue(0).equalsIgnoreCase("yes");
                		mLocations = new ArrayList<Location>();
                	}
                }
                
                // 위치 설정 <LOCATION type="whole-area"> 또는 <LOCATION type="specific-area">
                if(localName.equalsIgnoreCase("LOCATION"))
                {
                	Location local = new Location();
                	// The type comes from the first attribute's value, whatever that attribute is
                	// named; endDocument compares it with whole-area.
                	local.setType(attributes.getValue(0));
                	mLocations.add(local);
                }

                // 특정 위치 권한 설정
                if(localName.equalsIgnoreCase("RIGHTS"))
                {
                	// A new LocationRights has every flag false, so rights not listed under RIGHTS
                	// stay denied; it attaches to the most recent LOCATION.
                	LocationRights right = new LocationRights();
                	mLocations.get(mLocations.size()-1).setRights(right);
                }

                // 특정 위치 권한 설정 : 보기권한
                if(localName.equalsIgnoreCase("VIEW"))
                {
                	// Each rights tag reads only its first attribute, which must be named use;
                	// ALLOW in any case grants and any other value denies, and the flag goes to
                	// the last location's rights, so RIGHTS must come first.
                	if(attributes.getLocalName(0).equalsIgnoreCase("use"))
                	{
                    	boolean isAllow = attributes.getValue(0).equalsIgnoreCase("ALLOW");
                    	mLocations.get(mLocations.size()-1).getRights().setRightsView(isAllow);
                	}
                }
                // 특정 위치 권한 설정 : 편집권한
                if(localName.equalsIgnoreCase("EDIT"))
                {
                	if(attributes.getLocalName(0).equalsIgnoreCase("use"))
                	{
                    	boolean isAllow = attributes.getValue(0).equalsIgnoreCase("ALLOW");
                    	mLocations.get(mLocations.size()-1).getRights().setRightsEdit(isAllow);
                	}
                }
                // 특정 위치 권한 설정 : 저장 권한
                if(localName.equalsIgnoreCase("SAVE"))
                {
                	if(attributes.getLocalName(0).equalsIgnoreCase("use"))
                	{
                    	boolean isAllow = attributes.getValue(0).equalsIgnoreCase("ALLOW");
                    	// This save flag is the one Location.getRights reads for
                    	// License.Rights.SAVE through isRightsDecrypt.
                    	mLocations.get(mLocations.size()-1).getRights().setRightsSave(isAllow);
                	}
                }
                // 특정 위치 권한 설정 : 추출 권한
                if(localName.equalsIgnoreCase("EXTRACT"))
                {
                	if(attributes.getLocalName(0).equalsIgnoreCase("use"))
                	{
                    	boolean isAllow = attributes.getValue(0).equalsIgnoreCase("ALLOW");
                    	mLocations.get(mLocations.size()-1).getRights().setRightsExtract(isAllow);
                	}
                }
                // 특정 위치 권한 설정 : 보안 추출 권한
                if(localName.equalsIgnoreCase("SECURE_EXTRACT"))
                {
                	if(attributes.getLocalName(0).equalsIgnoreCase("use"))
                	{
                    	boolean isAllow = attributes.getValue(0).equalsIgnoreCase("ALLOW");
                    	mLocations.get(mLocations.size()-1).getRights().setRightsSecureExtract(isAllow);
                	}
                }
            }
	              				}
		
	  	@Override
	  	public void endElement(String uri, String localName, String qName) throws SAXException 
	  	{
	  		String endTag = localName;
	  		// Falls back to the qualified name when no local name is reported, so the checker
	  		// still gets a name for the end tag.
	  		if("".equals(endTag))
	  		{
	  			endTag = qName;
	  		}

	  		polXmlChecker.doTagProcess(endTag, false);
	  	}

	  	@Override
	  	public void characters(char[] ch, int start, int length) throws SAXException 
	  	{
	  		// SAX may split one element's text across several calls. Signature id and value are
	  		// trimmed and joined; watermark digest and image data are joined per watermark; the
	  		// other fields keep only the last chunk.
	  		String textStr = new String(ch, start, length);
	  		
			if(polXmlChecker.isWmDigestValue())
			{
				try 
				{
					mWmDigestText.append(textStr);
					// Each chunk re-decodes the whole buffer so far; an IOException from
					// incomplete Base64 is ignored, and a later chunk stores the full result.
					mWatermarks.get(mWatermarks.size()-1).setDigestValue(Base64.decode(mWmDigestText.toString()));
				} 
				catch (IOException e) 
				{
				}
			}
	  		else if(polXmlChecker.isWmImageData())
	  		{
	  			mWmImageText.append(textStr);
	  			// Image data is stored as the accumulated Base64 text without decoding.
	  			mWatermarks.get(mWatermarks.size()-1).setImageData(mWmImageText.toString());
	  		}
			else if(polXmlChecker.isWatermark())
			{
				// Text of a non-image watermark is Base64-decoded chunk by chunk; if decoding
				// fails, the raw text is stored instead.
				if(mWatermarks.get(mWatermarks.size()-1).getType().equalsIgnoreCase("image") == false)
				{
					byte[] decodeData;
					try 
					{
						decodeData = Base64.decode(textStr.trim());
						textStr = new String(decodeData);
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					mWatermarks.get(mWatermarks.size()-1).setWatermarkText(textStr);
				}
			}
			else if(polXmlChecker.isSignatureId())
			{
				if(mSignatureId == null)
				{
					mSignatureId = textStr.trim();
				}
				else
				{
					mSignatureId += textStr.trim();
				}
			}
			else if(polXmlChecker.isSignatureVal())
			{
				if(mSignatureVal == null)
				{
					mSignatureVal = textStr.trim();
				}
				else
				{
					mSignatureVal += textStr.trim();
				}				
			}
			else if(polXmlChecker.isExtFiles())
			{
				mExtFiles = textStr;
			}
			else if(polXmlChecker.isUsage())
			{
				mUsageServerUrl = textStr;
			}
			else if(polXmlChecker.issLat())
			{
				// Latitude, longitude and radius fill the last location and are parsed from each
				// chunk without a catch, so a malformed number throws NumberFormatException out of
				// decode.
				mLocations.get(mLocations.size()-1).setLatitude(Double.parseDouble(textStr));
			}
			else if(polXmlChecker.isLng())
			{
				mLocations.get(mLocations.size()-1).setLongitude(Double.parseDouble(textStr));
			}
			else if(polXmlChecker.isRadius())
			{
				mLocations.get(mLocations.size()-1).setRadius(Integer.parseInt(textStr));
			}
	  	}
	}
}
