/*
 * Static accessors for device and app information: build model, brand, OS release, network
 * operator name, app version code and a padded device ID. Most getters read android.os.Build and
 * turn null into an empty string. The app name and version are whatever setDeviceApp and
 * setDeviceAppVersion last stored, and are empty until then. The context field is taken from
 * EBookCaseApplication when the class is first loaded, so the application instance must exist
 * before any member here is used.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.module.util.DebugUtil;

/**
 * OS Information Class
 *
 */
public class EBookOsInfo {


	private static Context context = EBookCaseApplication.Instance().getApplicationContext();
	public static String deviceApp = "";
	public static String deviceAppVersion = "";

	/**
	 *  단말기 종류
	 * @return
	 */
	public static String getDeviceModel() {
		String model = "";
		model = android.os.Build.MODEL;
		if (android.os.Build.MODEL == null) {
			model = "";
		}
		return model;
	}

	/**
	 * 단말기 버전
	 * @return
	 */
	public static String getDeviceVersion() {
		// Returns an empty string on every call.
		String ver = "";
		return ver;
	}

	/**
	 * 현재 Application PackageName
	 * @return String
	 */
	public static String getDeviceAppPackage() {
		return EBookCaseApplication.Instance().getPackageName();
	}

	/** 단말기 정보를 가져온다.
	 *
	 * @return
	 */
	public static String getUserAgent() {
		String brand = "";
		String model = "";
		String deviceIs = "";
		brand = android.os.Build.BRAND;
		model = android.os.Build.MODEL;

		// The result is empty only when both brand and model are null; otherwise the two are
		// joined with an underscore. For example, brand "Abc" and model "X1" give "Abc_X1", and a
		// single null field appears as the text "null".
		if (android.os.Build.BRAND == null && android.os.Build.MODEL == null) {
			deviceIs = "";
		} else {
			deviceIs = brand + "_" + model;
		}
		return deviceIs;
	}

	/** 단말기 brand
	 *
	 * @return
	 */
	public static String getBrand() {
		String brand = "";
		brand = android.os.Build.BRAND;

		if (android.os.Build.BRAND == null) {
			brand = "";
		}
		return brand;
	}

	/** 단말기 운영체제
	 *
	 * @return
	 */
	public static String getDeviceOs() {
		String os = "";
		os = "android";
		return os;
	}

	/** 단말기 운영체제버전.
	 *
	 * @return
	 */
	public static String getDeviceOsVersion() {
		String osVersion = "";
		osVersion = android.os.Build.VERSION.RELEASE;
		if (android.os.Build.VERSION.RELEASE == null) {
			osVersion = "";
		}
		return osVersion;
	}

	/**
	 * getDeviceMNC
	 * @return
	 */
	public static String getDeviceMNC() {
		// Returns the network operator name reported by TelephonyManager.
		TelephonyManager tm = (TelephonyManager)EBookCaseApplication.Instance().getSystemService(Context.TELEPHONY_SERVICE);
		String nationalCode = tm.getNetworkOperatorName();
		return nationalCode;
	}

	/**
	 * 현재 Application Name
	 * @return String
	 */
	public static String getDeviceApp() {
		return deviceApp;
	}

	/**
	 * 현재 Application Name
	 * @param pkgNm
	 */
	public static void setDeviceApp(String pkgNm) {
		deviceApp = pkgNm;
	}

	/**
	 * 현재 Application Version
	 * @return String deviceAppVersion
	 */
	public static String getDeviceAppVersion() {
		return deviceAppVersion;
	}

	/**
	 * 현재 Application Version
	 * @param version
	 */
	public static void setDeviceAppVersion(String version) {
		deviceAppVersion = version;
	}

	/**
	 * 현재 Application버전코드을 가져온다.
	 * @return String ver
	 */
	public static String getDeviceAppVersionCode() {
		String ver = "";
		// Gives the empty string when context is null or the package lookup throws
		// NameNotFoundException.
		if (context != null)
			try {
				ver = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				DebugUtil.printError(null, e);
			}
		return ver;
	}


	/**
	 * get Preference device id
	 */
	public static String getDeviceID() {

		int deiLength = 0;
		String tempString = "34905834-05934-0598340394583049588-30958-359834-059834-0593845908359083-40593824-5903845-90385-390583-0958345908324-5908";

		// When the stored device ID is null or empty, HandlePreference.askDeviceID is asked to
		// fill it before it is read again.
		if (HandlePreference.DEVICE_ID == null || HandlePreference.DEVICE_ID.length() <= 0 || HandlePreference.DEVICE_ID.equals("")) {
			HandlePreference.askDeviceID();
		}

		String retValue;
		if (HandlePreference.DEVICE_ID != null && HandlePreference.DEVICE_ID.length() > 0) {
			deiLength = HandlePreference.DEVICE_ID.length();
			// Pads the ID with the start of tempString so the result has tempString's length. For
			// example, a 16-character ID is followed by the first (tempString length minus 16)
			// characters of tempString.
			retValue = HandlePreference.DEVICE_ID + tempString.substring(0, tempString.length() - deiLength);
		} else { // device id 가 없는 경우.
			// With no ID available, the first 120 characters of tempString are used instead.
			retValue = tempString.substring(0, 120);
		}

		return retValue;
	}

	// Vendor ID 와 Product ID
	public static String getVID() {
		return "04E8";
	}

	public static String getPID() {
		return "6850";
	}

}
