/*
 * Manages the DRM settings store named dalrinexMobileDRMPref. make writes its entries through
 * Android SharedPreferences, while exist and delete work directly on the dalrinexMobileDRMPref.xml
 * file in the directory returned by getAppSharedPreferencesDir. All three methods synchronize on
 * the class, so a check, a delete and a rebuild cannot interleave with each other.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;

import java.io.File;

/**
 * com.fenvovik.ebook.b2b.phone.PV.drm
 * Device에 dalrinexMobileDRMPref.xml이 있는지를 체크하고 만드는 클래스
 */
public class DRMProperty {

	/**
	 * DRM 관련된 정보를 가지고 있는 설정 파일이 존재하는가 유무 확인.<br>
	 * dalrinexMobileDRMPref.xml 파일의 존재 여부를 체크한다.
	 * 
	 * @return 설정 파일이 존재하면 true, 그렇지 않으면 false.
	 */
	public static synchronized boolean exist() throws Exception {

		// Property file이 있는 폴더에서 설정 파일을 확인한다.
		File proFile = new File(EBookCaseApplication.Instance().getAppSharedPreferencesDir(), "dalrinexMobileDRMPref.xml");

		// dalrinexMobileDRMPref.xml 파일의 존재 여부를 체크한다.
		return proFile.exists();
	}

	/**
	 * DRM 관련된 정보를 가지고 있는 설정 파일을 삭제한다.
	 */
	public static synchronized void delete() throws Exception {
		
		// Property file이 있는 폴더에서 설정 파일을 확인한다.
		File proFile = new File(EBookCaseApplication.Instance().getAppSharedPreferencesDir(), "dalrinexMobileDRMPref.xml");

		// 설정 파일이 존재하면 삭제한다.
		if(proFile.exists() == true) {
			// delete only removes the file, and it returns normally whether or not File.delete
			// succeeded.
			proFile.delete();
		}
	}

	/**
	 * DRM 관련된 정보를 가지고 있는 설정 파일을 생성한다.
	 * 
	 * @param context
	 */
	public static synchronized void make(Context context) throws Exception {

		// Mode 0 is Context.MODE_PRIVATE, and the name matches the XML file that exist and delete
		// look for.
		SharedPreferences pref = context.getSharedPreferences("dalrinexMobileDRMPref", 0);

		SharedPreferences.Editor mEditor = pref.edit();

		// 0. 프로그램의 고유한 패키지명
		mEditor.putString("app.package",     "com.fenvovik.ebook.b2b.phone.PV");

		// 1-1. DRM 유효성 검증 매핑 여부
		mEditor.putBoolean("isDomainMap", true);

		// 2-1. DRM 기준값
		mEditor.putString("storage",              EBookCaseApplication.Instance().getAppDRMCertDir());
		mEditor.putString("license.storage", "license");

		// 2-2. Domain 정보 값
		mEditor.putString("domain.root",          "0000000000010548");   // Domain명
		mEditor.putString("domain.0000000000010548.url", "http://drm.ebook.example:8080");        // DRM 관련 서버 접속을 위한 서버 URL

		// 2-3. DRM URL 세부 경로 정보 값 (수정하지 말것)
		mEditor.putString("policy.sub.url",       "drmone/mobile/gateway/policy.do"); // 정책 및 워터마크를 처리하기 위한 세부 url
		mEditor.putString("license.sub.url",      "drmone/mobile/gateway/license.do"); // 라이센스 처리를 위한 세부 url
		mEditor.putString("bootstrap.sub.url",    "drmone/mobile/gateway/auth.do");

		// commit writes the entries to disk synchronously before make returns, unlike apply.
		mEditor.commit();
	}
}
