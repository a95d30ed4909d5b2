/*
 * Wraps a native DRM header handle and reads its fields by path strings through Native. A header
 * is decoded either from a file path in the constructor or from an in-memory buffer through
 * decodeAvailable. Both paths store the native handle and the header type, and both reject types
 * above COUNT_OF_DRMTYPE as revoked. Each field getter switches on the stored type to pick the
 * path for that header layout, asks Native for the value, and returns null for types it does not
 * handle. Date getters parse the returned text in GMT, and finalize releases the native handle.
 */
package com.dalrinex.m.drm;

import com.dalrinex.m.Native;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DRMHeader {
    /**
     * Base header type codes as returned by Native.getDRMHeaderType; the getters switch on
     * mDRMType % 6, which leaves each accepted code from 1 to 5 unchanged.
     */
    public static final int TYPE_FSN = 1;
    public static final int TYPE_FSD = 2;
    public static final int TYPE_FSE = 3;
    public static final int TYPE_NX = 4;
    
    /**
     * Each revoked code sits five above its base type, for example FSN 1 gives 6 and NX 4 gives 9;
     * all of them exceed COUNT_OF_DRMTYPE, so both decoding paths throw RevokedDRMFileException
     * for them.
     */
    public static final int TYPE_FSN_REVOKE = 6;
    public static final int TYPE_FSD_REVOKE = 7;
    public static final int TYPE_FSE_REVOKE = 8;
    public static final int TYPE_NX_REVOKE = 9;
    
    /**
     * The file constructor turns this code into TYPE_FSN before its range check, so such headers
     * are read through the FSN paths.
     */
    public static final int TYPE_WRAPSODY = 11;
    
    /**
     * Minimum number of buffered bytes decodeAvailable needs before it asks Native for the header
     * length.
     */
    public static final int HEADER_LENGTH_OFFSET = 55;
    
    /**
     * FSN16 uses code 5 and its revoked form uses 10, keeping the same five-apart pairing as the
     * other types.
     */
    public static final int TYPE_FSN16 = 5;
    public static final int TYPE_FSN16_REVOKE = 10;

	/**
	 * Inclusive upper bound of accepted types: 0 through 5 pass the range checks, and 6 or more
	 * throw as revoked.
	 */
	public static final int COUNT_OF_DRMTYPE = 5;

    /**
     * Native header handle, -1 while nothing is decoded; finalize releases it only when it differs
     * from -1.
     */
    private long mHandle = -1;
    /**
     * Stays 0 with the no-argument constructor until decodeAvailable succeeds; 0 % 6 reaches the
     * default branch of every switch, so the getters then return null.
     */
    private int mDRMType = 0;
    
    private String mCurrentContentName;
    
    /**
     * Leaves the handle at -1 and the type at 0; decodeAvailable must succeed before the field
     * getters return anything.
     */
    public DRMHeader() {
    }
    
    public DRMHeader(String filename) throws DRMFileInitializeException, NotDRMFileException, IOException, RevokedDRMFileException {
        // A returned handle of -1 means the native decode failed, and the native error code then
        // chooses the exception.
        mHandle = Native.decodeDRMHeader(filename);
        if (mHandle == -1) {
            int errCode = Native.getErrorCode();
            // Error code 101 becomes an IOException naming the file, 103 becomes
            // NotDRMFileException, and any other code becomes DRMFileInitializeException.
            if (errCode == 101) {
                throw new IOException("Failed to open file:" + filename);
            } else if (errCode == 103) {
                throw new NotDRMFileException();
            } else {
                throw new DRMFileInitializeException("Open fail");
            }
        }
        mDRMType = Native.getDRMHeaderType(mHandle);
        // The remap has to come before the range check, because 11 exceeds COUNT_OF_DRMTYPE and
        // would otherwise be thrown as revoked.
        if (mDRMType == TYPE_WRAPSODY) {
            mDRMType = TYPE_FSN;	// Wrapsody headers are handled as FSN
        }
        
        // Accepts 0 to 5; revoked codes 6 to 10 and anything larger throw. The handle is already
        // stored at this point, so finalize still releases it.
        if ((mDRMType < 0 || mDRMType > COUNT_OF_DRMTYPE) ) {
            throw new RevokedDRMFileException();
        }
        
        // Keeps only the part after the last '/', so "/sdcard/docs/report.docx" gives
        // "report.docx"; a name without '/' is kept whole because lastIndexOf returns -1 and the
        // substring starts at 0.
        mCurrentContentName = filename.substring(filename.lastIndexOf("/") + 1);
    }
    
    /**
     * Decodes the header from the given bytes once enough of them are available.
     * @return -1 if fewer than HEADER_LENGTH_OFFSET bytes are given, the header length
     *         if the header is not yet complete, 0 once the header has been decoded
     */
    public int decodeAvailable(byte[] b, int off, int len) throws NotDRMFileException, IllegalArgumentException, DigestException, NoSuchAlgorithmException, RevokedDRMFileException {     
        // Starts at -1, which doubles as the result meaning too few bytes to read the length.
        int headerLen = -1;
        if(len < HEADER_LENGTH_OFFSET) {
            return headerLen;
        }
        
        // Reads the declared header length from the buffered prefix; zero or a negative value
        // means the bytes are not a DRM header.
        headerLen = Native.getDRMHeaderLength(b, off, len);
        if(headerLen <= 0) {
            throw new NotDRMFileException();
        }
        
        // Example: with a declared header length of 300 and only 200 bytes given, 300 is returned
        // so the caller can buffer at least that many bytes and call again.
        if(len < headerLen) {
            return headerLen;
        }
        
        // Only headerLen bytes go to the decoder, so content bytes that follow the header in the
        // same buffer are left out.
        mHandle = Native.decodeBytesDRMHeader(b, off, headerLen);
        
        if (mHandle == -1) {            	
            throw new NotDRMFileException();
        }
        mDRMType = Native.getDRMHeaderType(mHandle);
        
        // No Wrapsody remap happens on this path, so a type of 11 here falls outside the range and
        // is thrown as revoked.
        if (mDRMType < 0 || mDRMType > COUNT_OF_DRMTYPE) {
        	throw new RevokedDRMFileException();
        } 

        mCurrentContentName = "testDrm.docx";
        
        return 0;
    }
    
    /**
     * Asks Native for the length stored in the decoded header, so it needs a handle from one of
     * the decoding paths.
     */
    public int getHeaderLength() {
        int headerLength = Native.getDRMHeaderLength(mHandle);
        return headerLength;
    }
    
    public long getHandle() {
        return mHandle;
    }
    
    @Override
    protected void finalize() {
        // This is the only place the class releases a handle; the value from getHandle is tied to
        // this object's lifetime.
        if (mHandle != -1) {
            Native.releaseDRMHeader(mHandle);
        }
    }
    
    /**
     * Chooses the content-name path by layout: FSN and NX read it from CONTENT, FSN16 from the
     * first issued principal, FSD and FSE from the third; any other type returns null without a
     * native call.
     */
    public String getContentName() {
        String valueName = "";
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
        case TYPE_NX:
            valueName = "BODY/CONTENT/CONTENTNAME";
            break;
        case TYPE_FSN16:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[1]/OBJECT/NAME";
            break;
        case TYPE_FSD:
        case TYPE_FSE:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[3]/OBJECT/NAME";
            break;
        default:
            return ret;
        }
        ret = Native.getDRMHeaderValue(mHandle, valueName, null);

        return ret;
    }
    
    /**
     * Returns the content name decoded from Base64 for FSD, FSE and FSN16; FSN and NX names come
     * back as stored, and null stays null.
     */
    public String getContentNameString() {
        String ret = getContentName();
        if (ret != null) {
        	// Tests the raw type rather than mDRMType % 6; for the accepted codes 1 to 5 both give
        	// the same value.
        	if (mDRMType == TYPE_FSD || mDRMType == TYPE_FSE || mDRMType == TYPE_FSN16) {
                try {
                    // Decoded bytes become a String in the platform default charset; if decoding
                    // throws IOException, the still-encoded value is returned.
                    ret = new String(Base64.decode(ret));
                } catch (IOException ex) {
                    
                }
            }
        }
        return ret;
    }
    
    /**
     * Uses the same layout choice as getContentName, reading ID instead of NAME; the text is
     * turned into bytes in the platform default charset.
     */
    public byte[] getContentId() {
        String valueName = "";
        byte[] ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
        case TYPE_NX:
            valueName = "BODY/CONTENT/CONTENTID";
            break;
        case TYPE_FSN16:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[1]/OBJECT/ID";
            break;
        case TYPE_FSD:
        case TYPE_FSE:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[3]/OBJECT/ID";
            break;
        default:
            return ret;
        }
        ret = Native.getDRMHeaderValue(mHandle, valueName, null).getBytes();
        
        return ret;
    }
    
    /**
     * FSN and NX read the issuer ID directly, while FSD, FSE and FSN16 share the issuer OBJECT
     * path; other types return null.
     */
    public byte[] getDomainCode() {
        String valueName = "";
        byte[] ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
        case TYPE_NX:
            valueName = "BODY/ISSUER/ID";
            break;
        case TYPE_FSD:
        case TYPE_FSE:
        case TYPE_FSN16:
            valueName = "BODY/ISSUER/OBJECT/ID";
            break;
        default:
            return ret;
        }
        ret = Native.getDRMHeaderValue(mHandle, valueName, null).getBytes();
        
        return ret;
    }

    /**
     * Each layout keeps the key's enabling bits in a different place: CONTENT/KEY for FSN and NX,
     * the sixth principal for FSD and FSE, and the fifth for FSN16.
     */
    public byte[] getEncryptedKey() {
        String valueName = "";
        byte[] ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
        case TYPE_NX:
            valueName = "BODY/CONTENT/KEY/ENABLINGBITS";
            break;
        case TYPE_FSD:
        case TYPE_FSE:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[6]/ENABLINGBITS/VALUE";
            break;
        case TYPE_FSN16:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[5]/ENABLINGBITS/VALUE";
            break;
        default:
            return ret;
        }
        String encrypedKeyString = Native.getDRMHeaderValue(mHandle, valueName, null);
        // When the first path yields null, the seventh principal is tried for any handled type;
        // the string found is returned as bytes in the platform default charset.
        if (encrypedKeyString == null) {
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[7]/ENABLINGBITS/VALUE";
            encrypedKeyString = Native.getDRMHeaderValue(mHandle, valueName, null);
        }
        ret = encrypedKeyString.getBytes();

        return ret;
    }
    
    public byte[] getMessageDigest() {
        // Returns whatever digest bytes Native keeps for the decoded header.
        byte[] ret = Native.getDRMHeaderMD(mHandle);
        return ret;
    }
    
    /**
     * FSD ONLY
     * @return ETC1에 저장된 문자열 반환
     */
    public String getETC1() {
        String valueName = "";
        String ret = null;
        switch (mDRMType % 6) {
        // Only FSD carries the ETC fields; every other type returns null without a native call.
        case TYPE_FSD:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[9]/PRINCIPAL[1]/OBJECT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            // Looks in principal 9 first and falls back to principal 8, so a value stored at
            // either position is found; getETC2 to getETC5 repeat this with inner principal 2 to
            // 5.
            if (ret == null) {
                valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[8]/PRINCIPAL[1]/OBJECT/ID";
                ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            }
            break;
        default:
        }
        return ret;
    }
    
    /**
     * FSD ONLY
     * @return ETC2에 저장된 문자열 반환
     */
    public String getETC2() {
        String valueName = "";
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSD:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[9]/PRINCIPAL[2]/OBJECT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            // Same principal 9 then principal 8 fallback as getETC1, using inner principal 2.
            if (ret == null) {
                valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[8]/PRINCIPAL[2]/OBJECT/ID";
                ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            }
            break;
        default:
        }
        return ret;
    }
    
    /**
     * FSD ONLY
     * @return ETC3에 저장된 문자열 반환
     */
    public String getETC3() {
        String valueName = "";
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSD:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[9]/PRINCIPAL[3]/OBJECT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            // Same two-step lookup, using inner principal 3.
            if (ret == null) {
                valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[8]/PRINCIPAL[3]/OBJECT/ID";
                ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            }
            break;
        default:
        }
        return ret;
    }
    
    /**
     * FSD ONLY
     * @return ETC4에 저장된 문자열 반환
     */
    public String getETC4() {
        String valueName = "";
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSD:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[9]/PRINCIPAL[4]/OBJECT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            // Same two-step lookup, using inner principal 4.
            if (ret == null) {
                valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[8]/PRINCIPAL[4]/OBJECT/ID";
                ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            }
            break;
        default:
        }
        return ret;
    }
    
    /**
     * FSD ONLY
     * @return ETC5에 저장된 문자열 반환
     */
    public String getETC5() {
        String valueName = "";
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSD:
            valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[9]/PRINCIPAL[5]/OBJECT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            // Same two-step lookup, using inner principal 5.
            if (ret == null) {
                valueName = "BODY/ISSUEDPRINCIPALS/PRINCIPAL[8]/PRINCIPAL[5]/OBJECT/ID";
                ret = Native.getDRMHeaderValue(mHandle, valueName, null);
            }
            break;
        default:
        }
        return ret;
    }
    
    public String getOwnerId() {
        String ret = null;
        String valueName = "";
        // FSN16 is not one of the listed cases, so it reaches the default branch and gets null.
        switch (mDRMType % 6) {
        case TYPE_FSN:
            valueName = "BODY/OWNER/USER/ID";
        case TYPE_FSD:
        case TYPE_FSE:
        case TYPE_NX:
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }

    public String getOwnerDeptCode() {
        String ret = null;
        String valueName = "";
        // As in getOwnerId, FSN16 and unhandled codes return null.
        switch (mDRMType % 6) {
        case TYPE_FSN:
            valueName = "BODY/OWNER/DEPT/ID";
        case TYPE_FSD:
        case TYPE_FSE:
        case TYPE_NX:
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }

    public String getSecurityLevel() {
        String ret = null;
        String valueName = "";
        // FSN16 and unhandled codes return null, as in the owner getters above.
        switch (mDRMType % 6) {
        case TYPE_FSN:
            valueName = "BODY/CONTENT/SECURITYLEVEL";
        case TYPE_FSD:
        case TYPE_FSE:
        case TYPE_NX:
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }

    /**
     * FSN, FSD, FSE ONLY
     * @return String
     */
    public String getIssueDateString() {
        String ret = null;
        // NX and FSN16 fall to the default branch, so only FSN, FSD and FSE headers yield an issue
        // date.
        switch (mDRMType % 6) {
        case TYPE_FSN:
        case TYPE_FSD:
        case TYPE_FSE:
            String valueName = "BODY/ISSUED";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }

    /**
     * FSN, FSD, FSE ONLY
     * @return Date
     */
    public Date getIssueDate() {
        Date ret = null;
        String time = getIssueDateString();
        if (time != null) {
            // The issue date pattern puts the time before the date and is read in GMT; a new
            // formatter is built per call because SimpleDateFormat instances are not thread-safe.
            SimpleDateFormat drmTimeFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
            drmTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
            try {
                // Text that does not match the pattern is swallowed and leaves the result null.
                ret = drmTimeFormat.parse(time);
            } catch (ParseException ex) {
            }
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getIssueEmail() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            // Selects the issuer address whose type attribute is email; the next getter selects
            // the userid address the same way.
            String valueName = "BODY/ISSUER/OBJECT/ADDRESS[@type=email]";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getIssueUserId() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            String valueName = "BODY/ISSUER/OBJECT/ADDRESS[@type=userid]";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getAuthentication() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            // Selects the WORK object ID whose type attribute is Authentication; LicenseType below
            // is read the same way.
            String valueName = "BODY/WORK/OBJECT/ID[@type=Authentication]";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getRightsGroup() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            String valueName = "BODY/ISSUED";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getLicenseType() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            String valueName = "BODY/WORK/OBJECT/ID[@type=LicenseType]";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getPCCount() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            // The PC count is the parameter value of the second METADATA element.
            String valueName = "BODY/WORK/METADATA[2]/PARAMETER/VALUE";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getMailNotiCount() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            // Selects the receive-mail parameter of the first METADATA element.
            String valueName = "BODY/WORK/METADATA[1]/PARAMETER[@name=receive-mail]/VALUE";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getRightsStartString(String userEmail) {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            // userEmail is inserted into the path as is to pick the rights group with that name; a
            // null argument is formatted as the text "null".
            String valueName = String.format("BODY/WORK/RIGHTSGROUP[@name=%s]/PRECONDITION/TIME/FROM", userEmail);
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY, first rights group
     */
	public String getRightsStartStringFirst() {
		String ret = null;
		switch (mDRMType % 6) {
		case TYPE_FSE:
			// Index 0 selects the first rights group whatever its name; there are no arguments, so
			// the format string comes back unchanged.
			String valueName = String.format("BODY/WORK/RIGHTSGROUP[0]/PRECONDITION/TIME/FROM");
			ret = Native.getDRMHeaderValue(mHandle, valueName, null);
		default:
		}
		return ret;
	}
    public Date getRightsStart(String userEmail) {
        Date ret = null;
        String time = getRightsStartString(userEmail);
        if (time != null) {
            // Rights times use date then time, unlike the issue date pattern, and are read in GMT;
            // a missing group or unparsable text gives null.
            SimpleDateFormat drmTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            drmTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
            try {
                ret = drmTimeFormat.parse(time);
            } catch (ParseException ex) {
            }
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getRightsEndString(String userEmail) {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            // Same group selection as getRightsStartString, reading the UNTIL time instead of
            // FROM.
            String valueName = String.format("BODY/WORK/RIGHTSGROUP[@name=%s]/PRECONDITION/TIME/UNTIL", userEmail);
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSE ONLY, first rights group
     */
	public String getRightsEndStringFirst() {
		String ret = null;
		switch (mDRMType % 6) {
		case TYPE_FSE:
			// First rights group by index, reading UNTIL.
			String valueName = String.format("BODY/WORK/RIGHTSGROUP[0]/PRECONDITION/TIME/UNTIL");
			ret = Native.getDRMHeaderValue(mHandle, valueName, null);
		default:
		}
		return ret;
	}

    public Date getRightsEnd(String userEmail) {
        Date ret = null;
        String time = getRightsEndString(userEmail);
        if (time != null) {
            // Uses the same date-first GMT pattern as getRightsStart, with null for missing or
            // unparsable text.
            SimpleDateFormat drmTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            drmTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
            try {
                ret = drmTimeFormat.parse(time);
            } catch (ParseException ex) {
            }
        }
        return ret;
    }
    
    /**
     * FSE ONLY
     */
    public String getRightsList(String userEmail) {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            String valueName = String.format("BODY/WORK/RIGHTSGROUP[@name=%s]/RIGHTSLIST", userEmail);
            // Uses Native.getDRMHeaderList rather than getDRMHeaderValue for the RIGHTSLIST node;
            // Native decides the layout of the returned string.
            ret = Native.getDRMHeaderList(mHandle, valueName, null);
        default:
        }
        return ret;    
    }
    
    /**
     * FSE ONLY, first rights group
     */
    public String getRightsListFirst() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSE:
            String valueName = String.format("BODY/WORK/RIGHTSGROUP[0]/RIGHTSLIST");
            // Same list lookup for the first rights group by index.
            ret = Native.getDRMHeaderList(mHandle, valueName, null);
        default:
        }
        return ret;    
    }

    /**
     * FSN ONLY
     */
    public String getWriterUserId() {
        String ret = null;
        switch (mDRMType % 6) {
        // The writer and owner getters below read FSN-only WRITER and OWNER nodes; every other
        // type, NX and FSN16 included, returns null.
        case TYPE_FSN:
            String valueName = "BODY/WRITER/USER/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getWriterUserName() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/WRITER/USER/NAME";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getWriterDeptId() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/WRITER/DEPT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getWriterDeptName() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/WRITER/DEPT/NAME";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getOwnerUserId() {
        String ret = null;
        switch (mDRMType % 6) {
        // Unlike getOwnerId, this one handles only FSN and returns null for all other types.
        case TYPE_FSN:
            String valueName = "BODY/OWNER/USER/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getOwnerUserName() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/OWNER/USER/NAME";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getOwnerDeptId() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/OWNER/DEPT/ID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * FSN ONLY
     */
    public String getOwnerDeptName() {
        String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/OWNER/DEPT/NAME";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;       
    }
    
    /**
     * Reports the type after the constructor's Wrapsody remap, so a Wrapsody file shows TYPE_FSN.
     */
    public int getType() {
        return mDRMType;
    }
    
    public String getTypeString() {
        String ret = null;
        // Switches on the raw type: codes 1 to 4 map to short letter codes, while FSN16 and an
        // undecoded 0 give null.
        switch (mDRMType) {
        case 1 :
            ret = "N";
            break;
        case 2 :
            ret = "D";
            break;
        case 3 :
            ret = "E";
            break;
        case 4 :
            ret = "NX";
            break;
        }
        return ret;
    }
    
    public String getCurrentContentName() {
        // Set from the file path by the constructor, or by decodeAvailable when the header came
        // from a buffer.
        return mCurrentContentName;
    }
    
    /**
     * FSN ONLY
     */
    public String getFileSyncId() {
    	String ret = null;
        // Sync ID and revision are read only for FSN; other types get null.
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/SYNC/SYNCID";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }
    
    /**
     * FSN ONLY
     */
    public String getFileRevision() {
    	String ret = null;
        switch (mDRMType % 6) {
        case TYPE_FSN:
            String valueName = "BODY/SYNC/REVISION";
            ret = Native.getDRMHeaderValue(mHandle, valueName, null);
        default:
        }
        return ret;
    }


}
