/*
 * Shares one process-wide Vector of LoginInfo through static methods. Each single call is
 * synchronized by Vector, but a set or remove with a bad index throws.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Vector;

/**
 * <p>
 * LoginInfoList : 로그인 정보 목록
 * </p>
 * 
 */
public class LoginInfoList {
	public LoginInfoList() {

	}
	
	public static void set(int index, LoginInfo loginfo) {
		LoginList.set(index, loginfo);
	}

	public static void remove(int index){
		LoginList.remove(index);
	}
	
	public static int size() {
		return LoginList.size();
	}
	
	public static Vector<LoginInfo> LoginList = new Vector<LoginInfo> ();
	
}
