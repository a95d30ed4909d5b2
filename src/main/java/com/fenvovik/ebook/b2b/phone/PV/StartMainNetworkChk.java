/*
 * Entry screen that records app and device information, then routes to StartMain depending on
 * connectivity. onCreate stores the app name and version before super.onCreate, classifies the
 * screen size into ConfigurationConst, freezes rotation, applies the viewer's storage limit and
 * enables FmgLog only when both report logging and the CS UI are active. With a network it starts
 * the version check and opens StartMain at once; without one it waits for the user to confirm a
 * non-cancelable notice, and StartMain is opened either way. The static receive data and state
 * last for the whole process and are read and written through static accessors.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.dalrinex.m.util.FmgLog;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.AppVersion;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.EBookOsInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.TTSFileDownloadManager;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.InputStream;

public class StartMainNetworkChk extends Activity {
	public enum ReceiveType {
		NONE, WEBDOWN, NOWDOWNLOADING
	};

	/**
	 * Shared across instances through the static accessors; these start as null and NONE until
	 * some caller sets them.
	 */
	private static XmlStoreParserDataSub mRcvdata = null;
	private static ReceiveType mRcvStatus = ReceiveType.NONE;

	BitmapDrawable drawable;
	InputStream is;
	LinearLayout lineLayout;
	int NETWORK_STATE_WIFI = 1;
	int NETWORK_STATE_MOBILE = 2;

	public static void setRcvdata(XmlStoreParserDataSub data) {
		mRcvdata = data;
	}

	public static XmlStoreParserDataSub getRcvdata() {
		return mRcvdata;
	}

	public static void setRcvState(ReceiveType state) {
		mRcvStatus = state;
	}

	public static ReceiveType getRcvState() {
		return mRcvStatus;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        setAppInfo();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.intro);
		
		// Constructed only for its side effects; the reference is not kept.
		new TTSFileDownloadManager(this);
		/**
		 * 장치 종류를 가져오는 부분
		 */
		chkDevice();
		
		// set rotation lock
		ActivityRotationManager.setup(this);
		ActivityRotationManager.freeze(this);
		
		//최대 용량의 리밋값 설정
		try {
			ViewerBridge.getInstance().recentViewerInfoLimit();
		}catch (Exception e){
			DebugUtil.printError(null, e);
		}
		
		/**
		 * CustomerSupport Initialize
		 */
		FmgLog.setLog(HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive());
		
		
		
		// Both branches end by starting StartMain and finishing; the offline one waits until the
		// user taps the confirm button.
		if (NetworkConnections.isConnected()) {
			displayUpgradeWarning(); // 앱 버전 업 체크

			getIntent();

			Intent mainIntent = new Intent(this, StartMain.class);
			startActivity(mainIntent);

			finish();
		}else{
			// 네트워크에 연결되어 있지 않을 때 팝업
			AlertDialog.Builder alter = new AlertDialog.Builder(this);
	        alter.setTitle("알림");
	        alter.setMessage(CustomAlertDialog.getAlertMessage(17));
	        alter.setCancelable(false);
	        alter.setPositiveButton("확인",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    		//yes  클릭시 Intent
	                    		Intent intent = new Intent(StartMainNetworkChk.this, StartMain.class);
	                    		startActivity(intent);
	                    		finish();
	                    }
	                });
	        alter.show();
		}
	}



	public void displayUpgradeWarning() {
		// Runs the AppVersion task with the application singleton as its context; calling
		// Instance() also refreshes the EPUB configuration.
		new AppVersion(EBookCaseApplication.Instance()).execute();
	}
	/**
	 * Variant of the online path that asks first: confirm runs the version check and opens
	 * StartMain, while Cancel or the Back key finishes this activity without opening it; the key
	 * listener returns false, so the dialog still handles the key itself.
	 */
	public void displayMoblieWarning() {
		AlertDialog.Builder alter = new AlertDialog.Builder(this);
        alter.setTitle("네트워크 이용안내");
        alter.setMessage(R.string.Mobile_Info);
        alter.setCancelable(false);
        alter.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	//yes  클릭시 Intent
						displayUpgradeWarning();
						getIntent();
						Intent mainIntent = new Intent(StartMainNetworkChk.this, StartMain.class);
						startActivity(mainIntent);

                        finish();
                    }
                });
        alter.setNegativeButton("취소",  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StartMainNetworkChk.this.finish();
            }
        });
        alter.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					StartMainNetworkChk.this.finish();
				}
					return false;
			}
		});
        alter.show();
	}
	
	private void chkDevice(){
		/**
		 * device type check
		 */
		
		try{
			DebugUtil.debug("FenvovikEBook", "* screenLayout : " + getResources().getConfiguration().screenLayout);
			DebugUtil.debug("FenvovikEBook", "* mask : " + Configuration.SCREENLAYOUT_SIZE_MASK);
			DebugUtil.debug("FenvovikEBook", "* large : " + Configuration.SCREENLAYOUT_SIZE_LARGE);
			DebugUtil.debug("FenvovikEBook", "* sum : " + ((getResources().getConfiguration().screenLayout) & (Configuration.SCREENLAYOUT_SIZE_MASK)));
			
			// Keeps only the size bits of screenLayout; for example 0x12 & 0x0F = 2, which matches
			// SCREENLAYOUT_SIZE_NORMAL.
			int screenSizeType = (getResources().getConfiguration().screenLayout) & (Configuration.SCREENLAYOUT_SIZE_MASK);
			
			// Uses >= so any size value above XLARGE is also treated as XLARGE; 0 (undefined)
			// falls through to Other.
			if(screenSizeType >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
				DebugUtil.printDebug("Screen Type : XLarge");
				ConfigurationConst.SCREENSIZE_TYPE = ConfigurationConst.SCREENSIZE_TYPE_XLARGE;
			} else if(screenSizeType == Configuration.SCREENLAYOUT_SIZE_LARGE){
				DebugUtil.printDebug("Screen Type : Large");
				ConfigurationConst.SCREENSIZE_TYPE = ConfigurationConst.SCREENSIZE_TYPE_LARGE;
			}else if(screenSizeType == Configuration.SCREENLAYOUT_SIZE_NORMAL){
				DebugUtil.printDebug("Screen Type : Normal");
				ConfigurationConst.SCREENSIZE_TYPE = ConfigurationConst.SCREENSIZE_TYPE_NORMAL;
			}else if(screenSizeType == Configuration.SCREENLAYOUT_SIZE_SMALL){
				DebugUtil.printDebug("Screen Type : Small");
				ConfigurationConst.SCREENSIZE_TYPE = ConfigurationConst.SCREENSIZE_TYPE_SMALL;
			}else {
				DebugUtil.printDebug("Screen Type : Other");
				ConfigurationConst.SCREENSIZE_TYPE = ConfigurationConst.SCREENSIZE_TYPE_OTHER;
			}
			
			boolean isTablet = ConfigurationConst.isTablet();
			
			if(isTablet)
			{
				DebugUtil.printDebug("Device Type : Tablet");
			}else{
				DebugUtil.printDebug("Device Type : Phone");
			}
			
			
			DebugUtil.printDebug("Device SDK : " + android.os.Build.VERSION.SDK_INT);
		} catch(Exception ex){
			DebugUtil.printError(null, ex);
		}

	}
	
	/**
	 * Runs before super.onCreate, so EBookOsInfo holds the app name and version name before
	 * anything else in onCreate; if the package lookup fails, only an error is logged.
	 */
	private void setAppInfo(){
		
		// 기본설정 및 초기변수 설정
		try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
	        int versionCode = pInfo.versionCode;
	        String versionName = pInfo.versionName;
	        String deviceApp = getResources().getString(R.string.app_name);
	        EBookOsInfo.setDeviceApp(deviceApp);
	        EBookOsInfo.setDeviceAppVersion(versionName);
	    } catch (PackageManager.NameNotFoundException e) {
	        DebugUtil.error("FenvovikEBook", e.getMessage());
	    }
	}
	
}
