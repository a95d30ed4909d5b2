/*
 * Supplies the device identity and DRM key values used by the reader's DRM code. The device ID is
 * held in HandlePreference.DEVICE_ID, and HandlePreference.askDeviceID is called to fetch it
 * whenever it is missing; the ID is then either checked or padded to a fixed length. The DRM key
 * of an EPUB is read from its OPF entry and Base64-decoded. A decoded key can be kept in a static
 * field that all callers share.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.InputStream;

public class DRMCommon {
	
	/**
	 * Static, so one key is shared by the whole process; setTempDrmKey writes it and getTempDrmkey
	 * reads it, and the last writer wins.
	 */
	private static String tempDrmKey = "";
	
	/**
	 * 시스템에 존재해야 하는 DeviceID값의 정상 여부를 판단한다.
	 * @return
	 */
	public static boolean isRealPhoneDeviceMode() {
		boolean retValue = false;
		
		// 저장된 Device ID값이 없으면 다시 읽어 저장한다.
		if( HandlePreference.DEVICE_ID == null || HandlePreference.DEVICE_ID.length() <= 0
				|| HandlePreference.DEVICE_ID.equals("") ) {
			HandlePreference.askDeviceID();
		}
		
		if( HandlePreference.DEVICE_ID != null && HandlePreference.DEVICE_ID.length() > 0 ) {
			// An ID whose first ten characters are all '0' is treated as not a real device, so
			// only a non-empty ID with any other prefix returns true.
			if( !HandlePreference.DEVICE_ID.substring(0, 10).equals("0000000000") ) {
				retValue = true;
			}
		}
		
		return retValue;
	}
	
	/**
	 * 120Byte String값으로 리턴된다.
	 * Device ID 값이 정상적으로 읽혀지지 않는 경우에는 하나의 고정 값을 전달한다.
	 * @return String 120Byte String값을 리턴한다.
	 */
	public static String getDeviceID() {
		String tempString = "34905834-05934-0598340394583049588-30958-359834-059834-0593845908359083-40593824-5903845-90385-390583-0958345908324-5908";
		String retValue;
		
		// 저장된 Device ID값이 없으면 다시 읽어 저장한다.
		if( HandlePreference.DEVICE_ID == null || HandlePreference.DEVICE_ID.length() <= 0
				|| HandlePreference.DEVICE_ID.equals("") ) {
			HandlePreference.askDeviceID();
		}
		
		// DeviceID 값이 남는 공간에는 더미값을 채워 처리한다.
		if( HandlePreference.DEVICE_ID != null && HandlePreference.DEVICE_ID.length() > 0 ) {
			// The ID is padded with the leading part of the dummy string so the total equals the
			// dummy string's length; for example, a 15-character ID gets the dummy's first (length
			// − 15) characters appended.
			retValue = HandlePreference.DEVICE_ID + tempString.substring(0, ( tempString.length() - HandlePreference.DEVICE_ID.length() ) );
		} else {
			// Without a device ID, the first 120 characters of the dummy string are used, so every
			// such device gets the same value.
			retValue = tempString.substring(0, 120 );
		}
		
		return retValue;
	}
	

	/**
	 * USB를 통한 전자책 불러오기 작업에서 사용될 VID값을 리턴한다.(고정값을 지정해 놓은 상태이다.)
	 * @return
	 */
	public static String getVID() {
		String vid = "04E8";
		
		return vid;
	}
	

	/**
	 * USB를 통한 전자책 불러오기 작업에서 사용될 PID값을 리턴한다.(고정값을 지정해 놓은 상태이다.)
	 * @return
	 */
	public static String getPID() {
		String pid = "6850";
		
		return pid;
	}

	
	/**
	 * 갖고 있는 File에서 DrmKey값을 읽어 전달하는 메소드
	 * EPUB File에서 Opf파일을 찾아 Opf파일에서 Drm Key값을 읽고 Base64 decode하여 전달한다.
	 * @param inputFile
	 * @return
	 */
	public static String getDrmKey(File inputFile) {
		InputStream stream = FileUtil.getSearchFile4ZipFile(inputFile, ".opf");
		String drmKey = FileUtil.getDrmKeyFromStream(stream);
		
		// Decoding happens only when StringUtil.getStringCheck accepts the value; otherwise the
		// raw value read from the stream is returned unchanged.
		if( StringUtil.getStringCheck(drmKey) ) {
			String decDrmKey = new String(Base64Coder.decode(drmKey));
			drmKey = decDrmKey;
		}
		
		return drmKey;
	}
	

	/**
	 * Drm Key 값을 Global한 변수에 저장.
	 * @param _key
	 */
	public static void setTempDrmKey(String _key) {
		DebugUtil.debug("KYB_EB_READER", "DRMCommon >> setTempDrmKey");
		tempDrmKey = "";
		tempDrmKey = _key;
	}
	
	
	/**
	 * Global변수에 저장되어 있는 Drm Key값을 리턴한다.
	 * @return
	 */
	public static String getTempDrmkey() {
		return tempDrmKey;
	}
}
