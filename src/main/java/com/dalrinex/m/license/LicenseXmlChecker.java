/*
 * Tracks which element of a license XML document the caller is currently inside, keeping one
 * boolean flag per element name. The caller reports each start tag and end tag to doTagProcess,
 * with present set to true or false, and then asks the is… methods which field the current text
 * belongs to. Tags match case-insensitively. Shared names such as ID, DIGEST, ALGORITHM and VALUE
 * are assigned by whichever enclosing element flag is already set. The flags are plain booleans,
 * not depth counters, so closing a nested element of the same name clears its flag.
 */
package com.dalrinex.m.license;

public class LicenseXmlChecker {
	private static final String CRYPTOINFO				= "CryptographyInformation";
	private static final String ID						= "ID";
	private static final String ENCCEK					= "EncryptionMethod";
	private static final String CONTENTS				= "CONTENTS";
	private static final String CONTENTS_DIGEST			= "DIGEST";
	private static final String CONTENTS_DIGEST_ALG		= "ALGORITHM";
	private static final String CONTENTS_DIGEST_VAL		= "VALUE";
	private static final String VIEW					= "VIEW";
	private static final String TIME					= "TIME";
	private static final String FROM					= "FROM";
	private static final String UNTIL					= "UNTIL";
	private static final String ACCESS					= "ACCESS";
	private static final String SIGNATURE				= "SIGNATURE";
	private static final String SIGNATURE_DIGEST		= "DIGEST";
	private static final String SIGNATURE_DIGEST_ALG	= "ALGORITHM";
	private static final String SIGNATURE_VAL			= "VALUE";
	private static final String STATUS					= "STATUS";
	private static final String CODE					= "CODE";
	private static final String MESSAGE					= "MESSAGE";
	private static final String EXTDATA					= "EXTDATA";
	private static final String UNIQUEID				= "UNIQUEID";
	
	private boolean isInCryptoInfoHeader;
	private boolean isInCryptoInfoId;
	private boolean isInEncryptedCek;
	private boolean isInContents;
	private boolean isInContentsId;
	private boolean isInContentsDiest;
	private boolean isInContentsDiestAlg;
	private boolean isInContentsDiestVal;
	private boolean isInView;
	private boolean isInTime;
	private boolean isInTimeFrom;
	private boolean isInTimeUntil;
	private boolean isInAccess;
	private boolean isInSignature;
	private boolean isInSignatureId;
	private boolean isInSignatureDiest;
	private boolean isInSignatureDiestAlg;
	private boolean isInSignatureVal;
	
	private boolean isInStatus;
	private boolean isInCode;
	private boolean isInMessage;
	private boolean isInExtData;
	private boolean isInUniqueId;
	
	public LicenseXmlChecker() {
		setAllFalse();
	}
	
	/**
	 * Only the first matching branch runs, so branch order settles the shared names. For example,
	 * an ID tag goes to the crypto-info ID if CryptographyInformation is open, else to the
	 * contents ID if CONTENTS is open, else to the signature ID if SIGNATURE is open, and
	 * otherwise it is ignored. An unmatched tag changes nothing. A null tagName throws
	 * NullPointerException on the first comparison.
	 */
	public void doTagProcess(String tagName, boolean present) {
		if(tagName.equalsIgnoreCase(CRYPTOINFO)) isInCryptoInfoHeader = present;
		else if(isInCryptoInfoHeader && tagName.equalsIgnoreCase(ID)) isInCryptoInfoId = present;
		else if(tagName.equalsIgnoreCase(ENCCEK)) isInEncryptedCek = present;
		
		else if(tagName.equalsIgnoreCase(CONTENTS)) isInContents = present;
		else if(isInContents && tagName.equalsIgnoreCase(ID)) isInContentsId = present;
		else if(isInContents && tagName.equalsIgnoreCase(CONTENTS_DIGEST)) isInContentsDiest = present;
		else if(isInContents && isInContentsDiest && tagName.equalsIgnoreCase(CONTENTS_DIGEST_ALG)) isInContentsDiestAlg = present;
		else if(isInContents && isInContentsDiest && tagName.equalsIgnoreCase(CONTENTS_DIGEST_VAL)) isInContentsDiestVal = present;
		
		else if(tagName.equalsIgnoreCase(VIEW)) isInView = present;
		else if(tagName.equalsIgnoreCase(TIME)) isInTime = present;
		else if(isInTime && tagName.equalsIgnoreCase(FROM)) isInTimeFrom = present;
		else if(isInTime && tagName.equalsIgnoreCase(UNTIL)) isInTimeUntil = present;
		else if(tagName.equalsIgnoreCase(ACCESS)) isInAccess = present;
		
		else if(tagName.equalsIgnoreCase(SIGNATURE)) isInSignature = present;
		else if(isInSignature && tagName.equalsIgnoreCase(ID)) isInSignatureId = present;
		else if(isInSignature && tagName.equalsIgnoreCase(SIGNATURE_DIGEST)) isInSignatureDiest = present;
		else if(isInSignature && isInSignatureDiest && tagName.equalsIgnoreCase(SIGNATURE_DIGEST_ALG)) isInSignatureDiestAlg = present;
		else if(isInSignature && tagName.equalsIgnoreCase(SIGNATURE_VAL)) isInSignatureVal = present;

		else if(tagName.equalsIgnoreCase(STATUS)) isInStatus = present;
		else if(isInStatus && tagName.equalsIgnoreCase(CODE)) isInCode = present;
		else if(isInStatus && tagName.equalsIgnoreCase(MESSAGE)) isInMessage = present;
		else if(tagName.equalsIgnoreCase(EXTDATA)) isInExtData = present;		
		else if(tagName.equalsIgnoreCase(UNIQUEID)) isInUniqueId = present;		
	}
	
	/**
	 * Text directly under CryptographyInformation counts as header text only while no
	 * EncryptionMethod child is open, so the two never both report true.
	 */
	public boolean isCryptoInfoHeader() {
		return isInCryptoInfoHeader && !isInEncryptedCek;
	}
	
	public boolean isCryptoInfoID() {
		return isInCryptoInfoHeader && isInCryptoInfoId;
	}
	
	public boolean isEncryptedCek() {
		return isInCryptoInfoHeader && isInEncryptedCek;
	}
	
	public boolean isContentsId() {
		return isInContents && isInContentsId;
	}

	public boolean isContentsDiestAlg() {
		return isInContents && isInContentsDiest && isInContentsDiestAlg;
	}
	
	public boolean isContentsDiestVal() {
		return isInContents && isInContentsDiest && isInContentsDiestVal;
	}
	
	/**
	 * Excludes text inside TIME, so the FROM and UNTIL values are not also read as view text.
	 */
	public boolean isView() {
		return isInView && !isInTime;
	}
	
	/**
	 * Requires VIEW as well, so a TIME/FROM pair outside VIEW reports false even though
	 * doTagProcess still sets its flags.
	 */
	public boolean isTimeFrom() {
		return isInView && isInTime && isInTimeFrom;
	}
	
	public boolean isTimeUntil() {
		return isInView && isInTime && isInTimeUntil;
	}
	
	public boolean isAccess() {
		return isInView && isInAccess;
	}
	
	/**
	 * Unlike the other signature checks, this needs only the SIGNATURE element to be open.
	 */
	public boolean isSignature() {
		return isInSignature;
	}
	
	public boolean isSignatureID() {
		return isInSignature && isInSignatureId;
	}
	
	public boolean isSignatureDiestAlg() {
		return isInSignature && isInSignatureDiest && isInSignatureDiestAlg;
	}
	
	/**
	 * The signature VALUE flag does not depend on DIGEST being open. doTagProcess sets it for any
	 * VALUE tag under SIGNATURE once the contents branches have been passed.
	 */
	public boolean isSignatureVal() {
		return isInSignature && isInSignatureVal;
	}
	
	public boolean isCode() {
		return isInStatus && isInCode;
	}
	
	public boolean isMessage() {
		return isInStatus && isInMessage;
	}
	
	public boolean isExtData() {
		return isInExtData;
	}
	
	public boolean isUniqueId() {
		return isInUniqueId;
	}
	
	/**
	 * Called from the constructor so that each new checker starts outside every element.
	 */
	private void setAllFalse() {
		isInUniqueId=isInExtData=isInStatus=isInSignatureVal=isInSignatureDiestAlg=isInSignatureDiest=isInSignature=isInAccess=isInTimeUntil=isInTimeFrom=isInTime=isInView=isInContentsDiestVal=isInContentsDiestAlg=isInContentsDiest=isInContentsId=isInContents=isInEncryptedCek=isInCryptoInfoHeader=false;
	}
}
