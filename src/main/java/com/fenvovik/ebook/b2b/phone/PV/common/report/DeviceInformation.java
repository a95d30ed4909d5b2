/*
 * Builds a plain-text diagnostic report of the device, the application and the network and Wi-Fi
 * state, appending one labelled line at a time to a StringAppender. information() is the entry
 * point. It reads the Build constants, the resource configuration, display metrics, MemoryStatus
 * sizes, package info, the EBookCaseApplication directories, then ConnectivityManager and
 * WifiManager. The network and Wi-Fi sections each have their own try block, so a failure there
 * only cuts that section short. An exception anywhere else discards the whole report. deviceSerial
 * and ipInt2String are helpers called from information().
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.MemoryStatus;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInformation {
	/**
	 * Kept in its own method marked for API 9 so the Build.SERIAL read is isolated; information()
	 * calls it only after checking SDK_INT is at least 9.
	 */
	@TargetApi(9)
	private static void deviceSerial(StringAppender info){
		info.append("Device SERIAL : " + Build.SERIAL);
	}
	
	/**
	 * Returns the filled report, or null when anything outside the network and Wi-Fi sections
	 * throws, so callers must handle null. nowDate is used only for the header timestamp.
	 */
	public static StringAppender information(Context context, Date nowDate) {
		StringAppender info = null;
		try{
			info = new StringAppender();
			
			// Formats as year.month.day hour:minute:second.millis in the default time zone.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
			info.append("INFORMATION TIME : " + sdf2.format(nowDate));
			info.newline();
			
			info.append("===================================");
			info.append("* Device Information");
			info.append("===================================");
			info.append("Device Model : " + Build.MODEL);
			info.append("Device BRAND : " + Build.BRAND);
			info.append("Device DEVICE : " + Build.DEVICE);
			info.append("Device DISPLAY : " + Build.DISPLAY);
			if( 9 <= Build.VERSION.SDK_INT)
			{
				deviceSerial(info);
			}
			info.append("Device FINGERPRINT : " + Build.FINGERPRINT);
			info.append("Device HARDWARE : " + Build.HARDWARE);
			info.append("Device TIME : " + Build.TIME);
			info.append("Device TYPE : " + Build.TYPE);
			info.append("Device USER : " + Build.USER);
			info.append("Device ID : " + Build.ID);
			info.append("Device BOOTLOADER : " + Build.BOOTLOADER);
			info.append("Device CPU_ABI : " + Build.CPU_ABI);
			info.append("Device CPU_ABI2 : " + Build.CPU_ABI2);

			info.append("Device CODENAME : " + Build.VERSION.CODENAME);
			info.append("Device INCREMENTAL : " + Build.VERSION.INCREMENTAL);
			info.append("Device RELEASE : " + Build.VERSION.RELEASE);
			info.append("Device SDK : " + Build.VERSION.SDK);
			info.append("Device SDK_INT : " + Build.VERSION.SDK_INT);
			
			info.append("Device SCREEN_LAYOUT : " + context.getResources().getConfiguration().screenLayout);
			// screenLayout packs several fields into one int; masking with SCREENLAYOUT_SIZE_MASK
			// keeps only the size bits. For example, screenLayout 0x13 masks to 3, which is
			// SCREENLAYOUT_SIZE_LARGE.
			info.append("Device SCREEN_MASK : " + Configuration.SCREENLAYOUT_SIZE_MASK);
			int screenSizeType = (context.getResources().getConfiguration().screenLayout 
	                & Configuration.SCREENLAYOUT_SIZE_MASK);
			
			// Using >= means any size value above XLARGE is also reported as XLarge. A masked 0
			// (undefined) matches none of the branches and falls to Other.
			if(screenSizeType >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
				info.append("Device SCREEN_TYPE : XLarge");
			}else if(screenSizeType == Configuration.SCREENLAYOUT_SIZE_LARGE){
				info.append("Device SCREEN_TYPE : Large");
			}else if(screenSizeType == Configuration.SCREENLAYOUT_SIZE_NORMAL){
				info.append("Device SCREEN_TYPE : Normal");
			}else if(screenSizeType == Configuration.SCREENLAYOUT_SIZE_SMALL){
				info.append("Device SCREEN_TYPE : Small");
			}else{
				info.append("Device SCREEN_TYPE : Other");
			}
			// Repeats the masked size value held in screenSizeType, as a raw number.
			info.append("Device SCREEN_SUM : " + (context.getResources().getConfiguration().screenLayout 
	                & Configuration.SCREENLAYOUT_SIZE_MASK));
			info.append("Device DEVICE_TYPE : " + ConfigurationConst.nowDevice2());

			info.append("Device INTERNAL MEMORY TOTAL: " + MemoryStatus.formatSize(MemoryStatus.getTotalInternalMemorySize()));
			info.append("Device INTERNAL MEMORY AVAILABLE : " + MemoryStatus.formatSize(MemoryStatus.getAvailableInternalMemorySize()));
			
			// The SDCARD lines use MemoryStatus's external-memory figures, not the internal ones.
			info.append("Device INTERNAL SDCARD TOTAL: " + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()));
			info.append("Device INTERNAL SDCARD AVAILABLE : " + MemoryStatus.formatSize(MemoryStatus.getAvailableExternalMemorySize()));

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
		    // diagonal screen size in inches
		    float widthInches = dm.widthPixels / dm.xdpi;
		    // Pixel counts are divided by the physical dots per inch on each axis. For example,
		    // 1080x1920 at 440 dpi gives about 2.45 by 4.36 inches. A zero dpi makes float
		    // division yield Infinity rather than throw.
		    float heightInches = dm.heightPixels / dm.ydpi;
		    // Pythagoras gives the diagonal; for the example above, sqrt(6.02 + 19.04) is about
		    // 5.0 inches.
		    double size = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

		    info.append("Display width : " + dm.widthPixels);
			info.append("Display height : " + dm.heightPixels);
			info.append("Display xdpi : " + dm.xdpi);
			info.append("Display ydpi : " + dm.ydpi);
			info.append("Display density : " + dm.density);
			info.append("Display densityDpi : " + dm.densityDpi);
			info.append("Display scaledDensity : " + dm.scaledDensity);
			info.append("Display size : " + size);
			
			
			info.append("Application package : " + context.getPackageName());
			
			// getPackageInfo throws NameNotFoundException if the package is unknown; that lands in
			// the outer catch and the method returns null.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(pInfo == null){
				info.append("Application version : ?");
			}else{
				info.append("Application versionName : " + pInfo.versionName);
				info.append("Application versionCode : " + pInfo.versionCode);
			}
			
			info.append("Application PATH Data : " + EBookCaseApplication.Instance().getAppDataDir());
			info.append("Application PATH File : " + EBookCaseApplication.Instance().getAppFileDir());
			info.append("Application PATH Cache : " + EBookCaseApplication.Instance().getAppCacheDir());
			info.append("Application PATH Database : " + EBookCaseApplication.Instance().getAppDatabaseDir());
			info.append("Application PATH SharedPreferences : " + EBookCaseApplication.Instance().getAppSharedPreferencesDir());
			info.append("Application PATH Cert : " + EBookCaseApplication.Instance().getAppDRMCertDir());
			info.append("Application PATH Lic : " + EBookCaseApplication.Instance().getAppDRMLicDir());
			// Checks that the directory the application reports actually exists on disk.
			info.append("Application PATH Data Exist : " + new File(EBookCaseApplication.Instance().getAppDataDir()).exists());
			
			// Checks a hard-coded data path, which can be compared with the application-reported
			// directory on the line above.
			info.append("Application PATH FixData Exist : " + new File("/data/data/com.fenvovik.ebook.b2b.phone.PV/").exists());

			info.append("Application PATH External Storage : " + Environment.getExternalStorageDirectory().getAbsolutePath());
			
			info.newline();

			info.append("===================================");
			info.append("* Network Information");
			info.append("===================================");
			// These flags come from the NetworkConnections helper without passing a context. The
			// section below queries ConnectivityManager directly, so both views appear in the
			// report.
			info.append("Network Connection : " + NetworkConnections.isConnected());
			info.append("Network Mobile : " + NetworkConnections.isConnected(ConnectivityManager.TYPE_MOBILE));
			info.append("Network Wifi : " + NetworkConnections.isConnected(ConnectivityManager.TYPE_WIFI));
			info.append("Network Wimax : " + NetworkConnections.isConnected(ConnectivityManager.TYPE_WIMAX));
			info.append("Network Bluetooth : " + NetworkConnections.isConnected(ConnectivityManager.TYPE_BLUETOOTH));
			
			// A failure in this block prints the stack trace and keeps the lines already appended.
			// The report then continues with the Wi-Fi section.
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
				if(activeInfo != null) {
					info.append("Network Information [active]------------------------------");
					info.append("Network Information - TypeName : " + activeInfo.getTypeName());
					info.append("Network Information - ExtraInfo : " + activeInfo.getExtraInfo());
					info.append("Network Information - Connected : " + activeInfo.isConnected());
					info.append("Network Information - ConnectedOrConnecting : " + activeInfo.isConnectedOrConnecting());
					info.append("Network Information - Available : " + activeInfo.isAvailable());
					info.append("Network Information - Failover : " + activeInfo.isFailover());
				
				}else{
					info.append("Network Information - active network is not found.");
				}

				// getAllNetworkInfo can return null, which is checked. The index i labels each
				// entry's separator line.
				NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
				if(infos != null) {
					for(int i = 0; i < infos.length; i++) {
						NetworkInfo infoitem = infos[i];
						info.append("Network Information [" + i + "]------------------------------");
						info.append("Network Information - TypeName : " + infoitem.getTypeName());
						info.append("Network Information - Type : " + infoitem.getType());
						info.append("Network Information - SubTypeName : " + infoitem.getSubtypeName());
						info.append("Network Information - SubType : " + infoitem.getSubtype());
						info.append("Network Information - State : " + infoitem.getState());
						info.append("Network Information - Reason : " + infoitem.getReason());
						info.append("Network Information - ExtraInfo : " + infoitem.getExtraInfo());
						info.append("Network Information - DetailedState : " + infoitem.getDetailedState().toString());
					  }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			info.newline();
			info.append("===================================");
			info.append("* Wifi Information");
			info.append("===================================");
			// Same isolation as the network block: an exception ends only the Wi-Fi section.
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				info.append("Network WifiEnable : " + wifiManager.isWifiEnabled());
				
				int wifistate = wifiManager.getWifiState();
				// Maps the five WifiManager state constants to their names. Any other value is
				// also reported as WIFI_STATE_UNKNOWN.
				switch(wifistate) {
				case WifiManager.WIFI_STATE_DISABLING:
					info.append("Network WifiState : WIFI_STATE_DISABLING");
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					info.append("Network WifiState : WIFI_STATE_DISABLED");
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					info.append("Network WifiState : WIFI_STATE_ENABLING");
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					info.append("Network WifiState : WIFI_STATE_ENABLED");
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					info.append("Network WifiState : WIFI_STATE_UNKNOWN");
					break;
				default :
					info.append("Network WifiState : WIFI_STATE_UNKNOWN");
				}
				
				// The raw state number is added so a value that fell through to default can still
				// be told apart.
				info.append("Network WifiStateNum : " + wifiManager.getWifiState());
				
				
				if(wifiInfo != null){
					// Wi-Fi counts as available only when it is enabled and the connection info
					// has a non-null SSID.
					if(wifiManager.isWifiEnabled() && wifiInfo.getSSID()!=null) {
						info.append("Network WifiAvailable : true");
					}else{
						info.append("Network WifiAvailable : false");
					}
					
					info.append("Network Wifi - SSID : " + wifiInfo.getSSID());
					info.append("Network Wifi - BSSID : " + wifiInfo.getBSSID());
					info.append("Network Wifi - HiddenBSSID : " + wifiInfo.getHiddenSSID());
					info.append("Network Wifi - IP : " + ipInt2String(wifiInfo.getIpAddress()));
					info.append("Network Wifi - LinkSpeed : " + wifiInfo.getLinkSpeed());
					info.append("Network Wifi - MacAddress : " + wifiInfo.getMacAddress());
					info.append("Network Wifi - NetworkId : " + wifiInfo.getNetworkId());
					info.append("Network Wifi - Rssi : " + wifiInfo.getRssi());
					// With 101 levels, calculateSignalLevel returns 0 to 100, so the value can be
					// shown as a percentage of the strongest signal.
					info.append("Network Wifi - RssiLevel : " + WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101) + "%" );
					

					// Shows both the supplicant state and the network state derived from it by
					// WifiInfo.getDetailedStateOf.
					info.append("Network Wifi - SupplicantState : " + wifiInfo.getSupplicantState().toString());
					info.append("Network Wifi - DetailedState : " + WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()));
					info.append("Network Wifi - PingResult : " + wifiManager.pingSupplicant());
				}else{

					info.append("Network Wifi - wifiInfo is null");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Closing separator; it is appended even when the network or Wi-Fi blocks failed
			// partway.
			info.append("===================================");
		}catch(Exception e){
			e.printStackTrace();
			// Any partial report is dropped, so callers get either a full report up to the network
			// sections or null.
			info = null;
		}
		return info;
	}
	/**
	 * The int from WifiInfo.getIpAddress holds the first octet in its lowest byte, so the bytes
	 * are read low to high. For example, 0x0100A8C0 becomes 192.168.0.1.
	 */
	public static String ipInt2String(int ip){
		// Shift binds tighter than &, and the & 0xff mask removes the sign extension from >> when
		// the top byte makes ip negative.
		String ipString = String.format("%d.%d.%d.%d", (ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));  
		return ipString;
	}
}
