package com.fenvovik.ebook.b2b.phone.PV.common;

public class ConfigurationConst {

	private static final String ANDROID_PHONE = "M";
	private static final String ANDROID_TABLET = "T";

	/**
	 * Holds the last result from ScreenUtil. It is returned unchanged when the lookup throws, and
	 * is false if the lookup never succeeded.
	 */
	private static boolean recentIsTablet = false;

	/**
	 * 단말기가 태블릿인지 확인한다.
	 */
	public static boolean isTablet() {
		try {
			recentIsTablet = ScreenUtil.isTablet();
		} catch (Exception e) {
		}
		return recentIsTablet;
	}

	/**
	 * 단말기 상태 설정(T/M)
	 */
	public static String nowDevice() {
		// Each nowDevice variant refreshes the cache and maps it to its own pair: T/M,
		// Tablet/Phone or T/S.
		try {
			recentIsTablet = ScreenUtil.isTablet();
		} catch (Exception e) {
		}
		return (recentIsTablet ? ANDROID_TABLET : ANDROID_PHONE);
	}

	/**
	 * 단말기 상태 설정(Tablet/Phone)
	 */
	public static String nowDevice2() {
		try {
			recentIsTablet = ScreenUtil.isTablet();
		} catch (Exception e) {
		}
		return (recentIsTablet ? "Tablet" : "Phone");
	}

	/**
	 * 단말기 상태 설정(T/S)
	 * 
	 * Tablet: T Phone: S
	 */
	public static String nowDevice3() {
		try {
			recentIsTablet = ScreenUtil.isTablet();
		} catch (Exception e) {
		}
		return (recentIsTablet ? "T" : "S");
	}

	/** 기기모드, 세로(port), 가로(land) **/
	public static int screenMode() {
		// Stays 0 when ScreenUtil throws.
		int mode = 0;
		try {
			mode = ScreenUtil.getScreenMode();
		} catch (Exception e) {
		}
		return mode;
	}

	public static final boolean IS_CHECK_REAL_DEVICE_MODE = true;

	public static final boolean BOOKSHELF_READER_BRIDGE_MODE = true;
	/** Main Admin Url 설정. */
	public static final String MAIN_DRM_SERVER_URL = "203.0.113.10:8080";

	public static boolean ASK_PURCHASE_PROCESS = true;

	/* UI 화면을 결정하는 기본 Setting Value */
	public static int SCREENSIZE_TYPE = 2; // 화면 해상도 default = 2
	public static int SCREENSIZE_TYPE_NORMAL = 2; // 보통 해상도
	public static int SCREENSIZE_TYPE_SMALL = 1; // 보통보다 작은 해상도
	public static int SCREENSIZE_TYPE_LARGE = 3; // 보통보다 큰 해상도
	public static int SCREENSIZE_TYPE_XLARGE = 4; // LARGE보다 큰 해상도
	public static int SCREENSIZE_TYPE_OTHER = -1; // 그외 Error Type

	// 가로세로 모드 구분에 따른 Const 영역
	public static int SCREENMODE_NORMAL_PORT = 1;
	public static int SCREENMODE_NORMAL_LAND = 2;
	public static int SCREENMODE_LARGE_PORT = 3;
	public static int SCREENMODE_LARGE_LAND = 4;
	public static int SCREENMODE_XLARGE_PORT = 5;
	public static int SCREENMODE_XLARGE_LAND = 6;

	/** 0: 스크롤 No Effect, 1: 스크롤 Slide Effect, 2: 스크롤 Curl Effect */
	public final int SCROLL_EFFECT_NO = 0;
	public final int SCROLL_EFFECT_SLIDE = 1;
	public final int SCROLL_EFFECT_CURL = 2;

}
