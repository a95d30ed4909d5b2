/*
 * Holds one login entry. Both constructors stamp importDate with the current time, and the
 * no-argument form starts every string as empty.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Date;

/**
 * <p>
 * LoginInfo : 로그인시 필요한 정보
 * </p>
 * 
 */
public class LoginInfo{
	public String hostUrl;
	public String loginId;
	public String loginPwd;
	public String saveId;
	public String savePwd;
	public Date importDate;
	
	public LoginInfo() {
		hostUrl = "";
		loginId = "";
		loginPwd = "";
		
		saveId = "";
		savePwd = "";
		importDate = new Date(System.currentTimeMillis());
	}

	public LoginInfo(String host_url, String login_id, String login_pwd, String  save_id, String  savePwd) {
		hostUrl = host_url;
		loginId = login_id;
		loginPwd = login_pwd;
		saveId = save_id;
		this.savePwd = savePwd;
		importDate = new Date(System.currentTimeMillis());
	}
}
