package com.dalrinex.m.license;

import com.dalrinex.m.Native;
import com.dalrinex.m.util.FmgLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class License.
 * Represent the license that has information about a document.
 * 
 *
 */
public class License {
	
	/** The domain id. */
	private String domainId;
	
	/** The right view max count. */
	private String rightViewMaxCount;
	
	/** The right start time. */
	private String rightStartTime;
	
	/** The right end time. */
	private String rightEndTime;
	
	/** The signature digest alg. */
	private String signatureDigestAlg;
	
	/** The signature. */
	private String signature;

	/** The m result. */
	private boolean mResult;
	
	/** The m code. */
	private String mCode;
	
	/** The m message. */
	private String mMessage;
	
	/** The m ext data. */
	private String mExtData;
	
	/** The m v crypto id. */
	private String mCryptoSubjectKeyId;
	
	/** The m v signature id. */
	private String mSignatureSubjectKeyId;
	
	/** The m lic type. */
	private String mLicType;
	
	/** The m version. */
	private float mVersion;
	
	/** The m unique id. */
	private String mUniqueId;
	
	/** The m online lic end time. */
	private String mOnLineLicEndTime;
	
	/** The m license start date. */
	private String mLicenseStartDate;
	
	/** The tbs license. */
	private String tbsLicense;

	/** The Constant STRGMT. */
	private static final String STRGMT=	" GMT";
	
	/** The m encoded. */
	private byte[] mEncoded = null;
	
	/** The m rights. */
	private long mRights = -1;

	/**
	 * Instantiates a new license.
	 *
	 * @param encData the enc data
	 * @throws LicenseXmlException the license xml exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public License(byte[] encData) throws LicenseXmlException, IOException{
		// The raw bytes are kept as given, not copied, and are later passed whole to
		// Native.loadRights. They must stay unchanged after construction.
		mEncoded = encData;
		decode(encData);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	/** When License is GCed, release document rights loaded in XML license */
	@Override
	protected void finalize() {
		// -1 means no native rights handle is held, so only a loaded handle is released.
		if (mRights != -1) {
			Native.releaseRights(mRights);
		}
	}

	/**
	 * Decode.
	 *
	 * @param encData the enc data
	 * @throws LicenseXmlException the license xml exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void decode(byte[] encData) throws LicenseXmlException, IOException {

		InputStream istream = new ByteArrayInputStream(encData);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// Do not resolve external entities in the license XML
		try {
			// Entity resolution is switched off before the parser is created. A parser that does
			// not support a feature throws; that is ignored so parsing still goes ahead.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
		SAXParser sp;
		try {
			sp = spf.newSAXParser();

		} catch (ParserConfigurationException e) {
			throw new LicenseXmlException(e);
		} catch (SAXException e) {
			throw new LicenseXmlException(e);
		}

		SaxCustomHandler cHandler = new SaxCustomHandler();
		try {
			sp.parse(istream, cHandler);
		} catch (SAXException e) {
			throw new LicenseXmlException(e);
		} catch (IOException e) {
			throw new IOException();
		}

		// The signed part is derived only for a successful license; otherwise tbsLicense stays
		// null.
		if (mResult == true) {
			String input = new String(encData);
			// The signed text is everything before the last <SIGNATURE> tag, decoded with the
			// platform default charset. Input without that tag makes substring throw
			// StringIndexOutOfBoundsException.
			tbsLicense = (String) input.substring(0,input.lastIndexOf("<SIGNATURE>"));
		}
	}
	
	/**
	 * Load rights. Get document right map from loaded in XML license
	 *
	 * @param licCert the lic cert
	 * @param deviceid the deviceid
	 */
	public void loadRights(byte[] licCert, byte[] deviceid) {
		// Release the previous handle first so that reloading does not leave it held.
		if (mRights != -1) {
			Native.releaseRights(mRights);
		}
		
		// Precondition: decode saw result="success", because tbsLicense is null otherwise.
		mRights = Native.loadRights(mEncoded, tbsLicense.getBytes(), licCert, deviceid);
	}

	/** Right enum for getting an appropriate right is strong*/
	public enum Rights {
		/** The view. */
		VIEW (0x01L),
		/** The edit. */
		EDIT (0x02L),
		/** The save. */
		SAVE (0x04L),
		/** The extract. */
		EXTRACT (0x08L),
		/** The secure save. */
		SECURE_SAVE (0x10L),
		/** The secure extract. */
		SECURE_EXTRACT (0x20L),
		/** The print. */
		PRINT (0x40L),
		/** The print screen. */
		PRINT_SCREEN (0x80L);
		
		/** The value. */
		private long value;
		/**
		 * Instantiates a new rights.
		 *
		 * @param v the v
		 */
		private Rights(long v) { value = v; }
	};
	
	/**
	 * Whether has a document right or not.
	 *
	 * @param r the r
	 * @return true, if successful
	 */
	// Whether has a document right or not
	public boolean hasRights(Rights r) {
		// Without a loaded handle, no right is granted.
		if (mRights == -1)
			return false;
		// The native check returns 0 when the right is present; any other value means it is
		// absent.
		return Native.hasRights(mRights, r.value) == 0 ? true : false;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Custome Handler
	/**
	 * The Class SaxCustomHandler.
	 */
	class SaxCustomHandler extends DefaultHandler {
		
		/** The lic xml check. */
		private LicenseXmlChecker licXmlCheck = new LicenseXmlChecker();
		

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
		 */
		@Override
		public void startDocument() {

		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
		 */
		@Override
		public void endDocument() {

		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {

			// Tag Sub Process
			String sTagName = localName;
			
			// The checker is told about each opening tag before the attributes are read. That way
			// isView already reflects this element when maxcount is checked below.
			licXmlCheck.doTagProcess(sTagName, true);
			
			if (sTagName.equalsIgnoreCase("License")) {
				for (int i = 0; i < atts.getLength(); i++) {

					String sAttName = atts.getLocalName(i);
					
					if ("type".equals(sAttName)) {
						mLicType = atts.getValue(i);
					}

					if ("version".equals(sAttName)) {

						String sVersion = atts.getValue(i);
						// A non-numeric version throws NumberFormatException. It is unchecked and
						// leaves decode as is, not wrapped in LicenseXmlException.
						mVersion = Float.parseFloat(sVersion);

					}

					if ("result".equals(sAttName)) {
						// Compared case-insensitively. Any other value sets false, and a missing
						// attribute leaves the default false.
						if (atts.getValue(i).equalsIgnoreCase("success"))

						{
							mResult = true;
						} else {
							mResult = false;
						}
					}

					if ("until".equals(sAttName)) {
						
						SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss yyyy-MM-ddz");
						ParsePosition parsePosition = new ParsePosition(0);
						// Stored with a " GMT" suffix. getOnlineLicenseEndTime reads only the
						// first 19 characters, so the suffix does not affect parsing.
						mOnLineLicEndTime = atts.getValue(i) + STRGMT;
					}
					if ("time".equals(sAttName)) {
						mLicenseStartDate = atts.getValue(i);
					}
				}
			}
			if (atts != null) {
				for (int i = 0; i < atts.getLength(); i++) {
					String sAttName = atts.getLocalName(i);
					
					// Falling back to the qualified name lets maxcount be found whether or not the
					// parser reports local names.
					if ("".equals(sAttName))
						sAttName = atts.getQName(i);

					if (licXmlCheck.isView() == true) {

						if ("maxcount".equals(sAttName))
							rightViewMaxCount = atts.getValue(i);
					}
				}
			}
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			
			String eTagName = localName;
			if ("".equals(eTagName))
				eTagName = qName;

			// Closing tags update the checker so that the is* flags track which element's text is
			// arriving.
			licXmlCheck.doTagProcess(eTagName, false);
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		@Override
		public void characters(char buf[], int offset, int len)
				throws SAXException {
			String s = new String(buf, offset, len);

			// Text goes to the first field whose flag is set, in this order. Time values get the "
			// GMT" suffix, which the Date getters skip.
			if (licXmlCheck.isTimeFrom() == true) {
				rightStartTime = s + STRGMT;
			}else if (licXmlCheck.isTimeUntil() == true) {
				rightEndTime = s + STRGMT;
			}else if (licXmlCheck.isSignatureDiestAlg() == true) {
				signatureDigestAlg = s;
			} else if (licXmlCheck.isSignatureVal() == true) {
				signature = s;
			} else if (licXmlCheck.isCode() == true) {
				mCode = s;
			} else if (licXmlCheck.isMessage() == true) {
				mMessage = s;
			} else if (licXmlCheck.isExtData() == true) {
				mExtData = s;
			} else if (licXmlCheck.isCryptoInfoID() == true) {
				mCryptoSubjectKeyId = s;
			} else if (licXmlCheck.isSignatureID() == true) {
				mSignatureSubjectKeyId = s;
			} else if (licXmlCheck.isUniqueId() == true) {
				mUniqueId = s;
			}
		}

	}

	// ////////////////////////////////////////////////////////////////////////////
	// Get/Set Method
	
	/**
	 * Gets the domain id.
	 *
	 * @return the domain id
	 */
	public String getDomainId() {
		return domainId;
	}
	
	/**
	 * Gets the right view max count.
	 *
	 * @return the right view max count
	 */
	public String getRightViewMaxCount() {
		return rightViewMaxCount;
	}

	public String getRightStartTimeString() {
		return rightStartTime;
	}
	
	public Date getRightStartTime() {
		Date tmpStartTime = null;
		if (rightStartTime == null || rightStartTime.length()==0){
			return tmpStartTime;
		}
		
		FmgLog.d("FMDRM::" + this.toString(), "Start time before parsing -" + rightStartTime);
		int tmpHour, tmpMiniute, tmpSecond, tmpYear, tmpMonth, tmpDay;
		String tmpStartTime_GMT;
		Calendar tmpStartCal;
		
		tmpStartTime_GMT = rightStartTime;
		// Fixed offsets expect "hh:mm:ss yyyy-MM-dd": hour 0-2, minute 3-5, second 6-8, year 9-13,
		// month 14-16, day 17-19. A shorter string throws StringIndexOutOfBoundsException, and
		// non-digits throw NumberFormatException.
		tmpHour = Integer.parseInt(tmpStartTime_GMT.substring(0, 2));
		tmpMiniute = Integer.parseInt(tmpStartTime_GMT.substring(3, 5));
		tmpSecond = Integer.parseInt(tmpStartTime_GMT.substring(6, 8));
		tmpYear = Integer.parseInt(tmpStartTime_GMT.substring(9, 13));
		tmpMonth = Integer.parseInt(tmpStartTime_GMT.substring(14, 16));
		tmpDay = Integer.parseInt(tmpStartTime_GMT.substring(17, 19));
		
		tmpStartCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Text months are 1-based and Calendar months are 0-based, so month 03 becomes 2. The
		// fields are read as GMT.
		tmpStartCal.set(tmpYear, tmpMonth - 1, tmpDay, tmpHour, tmpMiniute, tmpSecond);
		tmpStartTime = tmpStartCal.getTime();
		return tmpStartTime;
	}

	public String getRightEndTimeString() {
		return rightEndTime;
	}
	
	public Date getRightEndTime() {
		Date tmpEndTime = null;
		if (rightEndTime == null || rightEndTime.length()==0){
			return tmpEndTime;
		}
		
		FmgLog.d("FMDRM::" + this.toString(), "End time before parsing -" + rightEndTime);
		int tmpHour, tmpMiniute, tmpSecond, tmpYear, tmpMonth, tmpDay;
		String tmpEndTime_GMT;
		Calendar tmpEndCal;
		
		tmpEndTime_GMT = rightEndTime;
		// Same fixed offsets and month shift as getRightStartTime.
		tmpHour = Integer.parseInt(tmpEndTime_GMT.substring(0, 2));
		tmpMiniute = Integer.parseInt(tmpEndTime_GMT.substring(3, 5));
		tmpSecond = Integer.parseInt(tmpEndTime_GMT.substring(6, 8));
		tmpYear = Integer.parseInt(tmpEndTime_GMT.substring(9, 13));
		tmpMonth = Integer.parseInt(tmpEndTime_GMT.substring(14, 16));
		tmpDay = Integer.parseInt(tmpEndTime_GMT.substring(17, 19));
		
		tmpEndCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		tmpEndCal.set(tmpYear, tmpMonth - 1, tmpDay, tmpHour, tmpMiniute, tmpSecond);
		tmpEndTime = tmpEndCal.getTime();
		return tmpEndTime;
	}
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	public float getVersion() {
		return mVersion;
	}
	
	/**
	 * Gets the signature digest alg.
	 *
	 * @return the signature digest alg
	 */
	public String getSignatureDigestAlg() {
		return signatureDigestAlg;
	}
	
	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * Gets the license type.
	 *
	 * @return the license type
	 */
	public String getLicenseType() {
		return mLicType;
	}
	
	/**
	 * Gets the online license end time.
	 *
	 * @return the online license end time
	 */
	public String getOnlineLicenseEndTimeString() {
		return mOnLineLicEndTime;
	}
	
	public Date getOnlineLicenseEndTime() {
		Date tmpOnLineLicEndTime = null;
		if (mOnLineLicEndTime == null || mOnLineLicEndTime.length()==0){
			return tmpOnLineLicEndTime;
		}
		
		int tmpHour, tmpMiniute, tmpSecond, tmpYear, tmpMonth, tmpDay;
		String tmpOnLicenseEndTimeString;
		Calendar tmpCal;
		
		tmpOnLicenseEndTimeString = mOnLineLicEndTime;
		// Same fixed offsets as getRightStartTime; the appended " GMT" starts at index 19 and is
		// never read.
		tmpHour = Integer.parseInt(tmpOnLicenseEndTimeString.substring(0, 2));
		tmpMiniute = Integer.parseInt(tmpOnLicenseEndTimeString.substring(3, 5));
		tmpSecond = Integer.parseInt(tmpOnLicenseEndTimeString.substring(6, 8));
		tmpYear = Integer.parseInt(tmpOnLicenseEndTimeString.substring(9, 13));
		tmpMonth = Integer.parseInt(tmpOnLicenseEndTimeString.substring(14, 16));
		tmpDay = Integer.parseInt(tmpOnLicenseEndTimeString.substring(17, 19));
		
		tmpCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		tmpCal.set(tmpYear, tmpMonth - 1, tmpDay, tmpHour, tmpMiniute, tmpSecond);
		tmpOnLineLicEndTime = tmpCal.getTime();
		return tmpOnLineLicEndTime;
	}
	
	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public boolean getResult() {
		return mResult;
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * Gets the message.
	 *
	 * @return the message
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Gets the ext data.
	 *
	 * @return the ext data
	 */
	public String getExtData() {
		return mExtData;
	}
	
	/**
	 * Gets the encoded data.
	 *
	 * @return the encoded data
	 */
	public byte[] getEncodedData() {
		return mEncoded;
	}
	
	/**
	 * Get tbs license
	 *
	 * @return the tbs license
	 */
	public String getTbsLicense() {
		return tbsLicense;
	}
	
	/**
	 * Gets the crypto subject key id.
	 *
	 * @return the crypto subject key id
	 */
	public String getCryptoSubjectKeyId() {
		return mCryptoSubjectKeyId;
	}
	
	/**
	 * Gets the signature subject key id.
	 *
	 * @return the signature subject key id
	 */
	public String getSignatureSubjectKeyId() {
		return mSignatureSubjectKeyId;
	}
	
	/**
	 * Gets the unique id.
	 *
	 * @return the unique id
	 */
	public String getUniqueId(){
		return mUniqueId;
	}
	
	/**
	 * Gets the license issued time string.
	 *
	 * @return the license issued time string
	 */
	public String getLicenseIssuedTimeString() {
		return mLicenseStartDate;
	}
	
	public Date getLicenseIssuedTime() {
		Date tmpLicenseStartDate = null;
		
		SimpleDateFormat issuedDateFormat = new SimpleDateFormat("hh:mm:ss yyyy-MM-dd");
		// The issued time is read as GMT. Text that does not parse gives null rather than an
		// exception.
		issuedDateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));

		try {
			tmpLicenseStartDate = issuedDateFormat.parse(mLicenseStartDate);
		} catch (ParseException e) {
			tmpLicenseStartDate = null;
		}
		return tmpLicenseStartDate;
	}
	
	/**
	 * This will check the license is expired.
	 *
	 * @return true, if check license
	 * @throws NotStartedLicenseException The license is not started exception
	 * @throws ExpiredLicenseException Expired license exception
	 */
	public boolean checkLicense() throws NotStartedLicenseException, ExpiredLicenseException {
		
		boolean licenseCheckResult = false;
		Date today = new Date();

		// On-line licenses are first checked against the until attribute. Once that time has
		// passed, the method returns false instead of throwing.
		if(this.getLicenseType().equals("on-line")) 
		{
			Date licEndTime = this.getOnlineLicenseEndTime();
			
			if(today.after(licEndTime)){
				return licenseCheckResult;  
			}
		}
		Date startTime = this.getRightStartTime();
		Date endTime = this.getRightEndTime();
		
		// The right period is enforced only when both ends are present; with either one missing,
		// the license passes. Expiry is tested before the start, so a license that is both past
		// its end and before its start reports expired.
		if (startTime != null && endTime != null) {
			if(today.after(endTime)){
				
				throw new ExpiredLicenseException("Authenticated access period of the license is expired.");
			}else if(today.before(startTime)){
				throw new NotStartedLicenseException("Authenticated access period of the license is not start.");
			}
		}
		
		licenseCheckResult = true;
		return licenseCheckResult;
	}
}
