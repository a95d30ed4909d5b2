/*
 * Groups a saved host's HostInfo with its login options and stored ID and password.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

/**
 * 즐겨찾기 Object용 Class
 *
 */
public class FavoriteInfo {
	boolean saveId = false;
	boolean autoLogin = false;
	boolean login = false;
	String id = "";
	String pw = "";

	HostInfo hostInfo;

	/**
	 * The no-argument form creates a new HostInfo and leaves saveId false.
	 */
	public FavoriteInfo() {
		hostInfo = new HostInfo();
		autoLogin = false;
		login = false;
		id = "";
		pw = "";
	}

	/**
	 * Maps _autoId to saveId and _autoCheck to login.
	 */
	public FavoriteInfo(HostInfo _h, boolean _autoId, boolean _autoLogin, boolean _autoCheck, String _id, String _pw) {
		hostInfo = _h;
		saveId = _autoId;
		autoLogin = _autoLogin;
		login = _autoCheck;
		id = _id;
		pw = _pw;
	}

}
