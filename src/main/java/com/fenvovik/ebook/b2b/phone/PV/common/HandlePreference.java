/*
 * Stores app settings, reader options, storage paths and per-host login records in a single
 * SharedPreferences file named after the app package. It also looks up a device id and checks free
 * space on external storage. Every accessor opens that same file through
 * EBookCaseApplication.Instance(), and each setter commits synchronously on its own, so a value
 * read right after a setter returns is the new one. Host records use no fixed keys: each key is a
 * host code followed by a suffix such as "_id" or "_url", and LastHostCode names the host that the
 * getLast* helpers read. DEVICE_ID is shared static state that only askDeviceID fills.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

//Setting and Getting Preference
public class HandlePreference {
	/**
	 * Each constant here is the literal key under which a value sits in the preferences file, so
	 * changing a string leaves values already stored under the old key unreachable. Keep the
	 * strings exactly as they stand.
	 */
	public static final String SOUND_EFFECT = "sound_effect";
	public static final String VIBRATE_EFFECT = "vibrate_effect";
	public static final String READER_ISCONTINUE_READ = "reader_iscontinue_read";
	public static final String SCROLL_EFFECT = "scroll_effect";
    public static final String READER_BACKGROUND_COLOR = "reader_background_color";
    public static final String READER_FONTSIZE = "reader_fontsize";
    public static final String READ_TIME = "read_time";
    public static final String BookmarkList = "bookmark_list";
    
    public static final String ALIGN_TYPE = "align_type";
    public static final String SORT_TYPE = "sort_type";
    public static final String SORT_CATEGORY = "sort_category";
    public static final String READER_NIGHT_MODE = "raeder_night_mode";
    
	public static final String StoreFirstScreen="store_first_screen";

	
	public static final String DBInit = "dbinit";
    
	/**
	 * These keys hold storage paths. The internal one falls back to the external storage root, and
	 * the external one falls back to an empty string.
	 */
	public static final String Internal_SD = "internal_sd_id";
	public static final String External_SD = "external_sd_id";
	
	public static final String HasFavorite = "has_favorite";
	
	public static final String AutoLogin = "store_auto_login";
	
	public static final String AutoLoginHost = "auto_login_host";
	
	public static final String TwitAutoLogin = "twit_auto_login";

	public static final String IS_RUN = "is_run";
	
	public static final String LAST_BOOK = "last_book";
	
	public static final String IS_LANDSCAPE = "is_landscape";
	
	public static final String IS_GUIDE_POP = "is_guide_pop";
	
	public static final String NOTICE_SEQ = "notice_seq";
	public static final String REPORT_LOG_ACTIVE = "report_log_active";
	public static final String CS_UI_ACTIVE = "cs_ui_active";
	public static final String CONTENT_MARGIN_TOP = "content_margin_top";
	
    // VIEWER
	public static final String VIEWER_SWIPE_BRIGHT = "viewer_swipe_bright";
	public static final String VIEWER_EPUB_OPEN_INFO = "viewer_epub_info";

	
	public static final String Pop_ID = "popdieffect";
	public static final String Pop_Save_ID = "evasdieffect";
	public static final String Twit_Pop_ID = "twpopdieffect";
	public static final String Twit_Pop_Save_ID = "twitteffect";
	
	public static final String Login_ID = "dieffect";
	public static final String Login_PW = "wpeffect";
	public static final String Twit_Login_ID = "twitideffect";
	public static final String Twit_Login_PW = "twitpweffect";
	
	
	
	//startup host
	public static final String StartHostCode = "start_host_code";
	//last host
	public static final String LastHostCode = "last_host_code";
	
	//download success 
	public static final String DownloadSuccess = "download_success";
	public static final String ChkDownloadBookId = "chk_download_book_id";
	
	//push
	public static final String push = "push";
	
	public final static int READER_ISCONTINUE_READ_DEFAULT_VALUE = 1;
	public final static int READER_FONTSIZE_DEFAULT_INDEX = 1;
	public final static int READER_SCROLLTYPE_DEFAULT_INDEX = 2;

    // 앱 패키지 이름을 환경설정 파일 이름으로 사용
    public static final String PREF_NAME = EBookCaseApplication.Instance().getPackageName();
    /**
     * Starts as "" and changes only inside askDeviceID. After that call it holds the telephony id,
     * an all-digit string built from the Wi-Fi MAC address, or null when neither could be
     * obtained, so readers must handle both "" and null.
     */
    public static String  DEVICE_ID= "";

    /**
     * Returns the path of the primary external storage directory. getInternalSD uses it as its
     * default and setInternalSD uses it as its fallback.
     */
    private static String getSdcard() {
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getPath();
		return path;
    }
    
    public static String getInternalSD() {
    	// PREF_NAME is computed once, when the class is first loaded, from the application's
    	// package name, so EBookCaseApplication.Instance() must already answer by then. The
    	// default argument getSdcard() runs on every call, even when a path is stored.
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	return settings.getString(Internal_SD, getSdcard());
    }
    
    public static void setInternalSD(String sdcard) {
		// Null or empty input is replaced by the storage root, so this setter never stores an
		// empty path. Passing "" cannot clear the setting.
		if(sdcard == null || sdcard.equals("")) sdcard = getSdcard();
			SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Internal_SD, sdcard);
			editor.commit();
    }

    public static String getExternalSD() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// When nothing is stored the result is "", so callers must treat an empty string as "no
    	// external path chosen".
    	return settings.getString(External_SD, "");
    }
    
    public static void setExternalSD(String sdcard) {
		// Null or empty input is stored as the literal "sdcard" rather than clearing the key. Once
		// this setter has run, getExternalSD returns "" again only after deleteKey(External_SD).
		if(sdcard == null || sdcard.equals("")) sdcard = "sdcard";
			SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(External_SD, sdcard);
			editor.commit();
    }
    
    public static boolean getIsRun() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns false when the flag has never been written.
    	return settings.getBoolean(IS_RUN, false);
    }
    
    public static void setIsRun(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_RUN, input);
		editor.commit();
    }
    
    /**
     * Reads the stored book oid (0 if unset) and asks SQLiteBooksDatabase whether that book still
     * exists. A missing book resets the key to 0. The synchronized modifier serialises getLastBook
     * calls only with each other.
     */
    public static synchronized long getLastBook() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Worked case: with 42 stored and that row gone, selectBookInfoByOid returns null and
		// setLastBook(0) commits. With nothing stored, oid 0 is looked up, and a null result
		// simply rewrites 0.
		BookInfo bookInfo = SQLiteBooksDatabase.getInstance().selectBookInfoByOid(settings.getLong(LAST_BOOK, 0));
		if(bookInfo == null) {
			// the book was deleted
			setLastBook(0);
		}
		// The key is read a second time, not taken from the first read, so the reset just
		// committed is returned. Because commit updates the in-memory copy before returning, this
		// yields 0 after a reset.
		return settings.getLong(LAST_BOOK, 0);
    }
    
    public static void setLastBook(long input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(LAST_BOOK, input);
		editor.commit();
    }
    
    public static int getReaderIsContinueRead() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return settings.getInt(READER_ISCONTINUE_READ,0);
    }
    
    public static void setReaderIsContinueRead(int input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(READER_ISCONTINUE_READ, input);
		editor.commit();
    }
    
    public static int getScrollEffect() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Returns 1 when nothing has been stored.
		return settings.getInt(SCROLL_EFFECT,1);
    }
    
    public static void setScrollEffect(int input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SCROLL_EFFECT, input);
		editor.commit();
    }
    
    public static boolean getVibrateEffect() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Defaults to true, so vibration counts as on until setVibrateEffect(false) is stored.
		return settings.getBoolean(VIBRATE_EFFECT,true);
    }
    
    public static void setVibrateEffect(boolean bool) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(VIBRATE_EFFECT, bool);
		editor.commit();
    }
    
    public static boolean getSoundEffect() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Defaults to true. The matching setter below is spelled setsoundEffect.
		return settings.getBoolean(SOUND_EFFECT,true);
    }
    
    public static void setsoundEffect(boolean bool) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SOUND_EFFECT, bool);
		editor.commit();
    }
    
    public static void setBackgroundColor(int input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(READER_BACKGROUND_COLOR, input);
		editor.commit();
    }
    
    public static int getBackgroundColor() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return settings.getInt(READER_BACKGROUND_COLOR, 0);
    }
    
    public static void setReaderFontSize(int input)
    {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(READER_FONTSIZE, input);
		editor.commit();
    }
    
    public static int getReaderFontSize()
    {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored. Any range checking of the value is left to
		// callers.
		return settings.getInt(READER_FONTSIZE, 0);
    }

    public static boolean getIsGuidePop() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Defaults to true, so the guide counts as pending until setIsGuidePop(false) is
    	// committed.
    	return settings.getBoolean(IS_GUIDE_POP, true);
    }
    public static void setIsGuidePop(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_GUIDE_POP, input);
		editor.commit();
    }
    
    /**
     * Fills DEVICE_ID, which is left stale until this runs. It first asks TelephonyManager for the
     * device id and turns a SecurityException into null. Only then does it fall back to converting
     * the Wi-Fi MAC address into a decimal string.
     */
    public static void askDeviceID() {
    	Settings.Secure.getString(EBookCaseApplication.Instance().getContentResolver(), Settings.Secure.ANDROID_ID);
    	// "phone" is the value of Context.TELEPHONY_SERVICE, which is why the result can be cast
    	// to TelephonyManager.
    	TelephonyManager telephonyManager = (TelephonyManager) EBookCaseApplication.Instance().getSystemService("phone");
    	try {
	   DEVICE_ID = telephonyManager.getDeviceId();
    	} catch (SecurityException e) {
    		DEVICE_ID = null; // Android 10+ refuses the device id to apps: the MAC address is used below
    	}
	   
	   // 단말 ID를 얻지 못한 경우 MAC 주소로 대신한다
	    if( DEVICE_ID == null) {
	    	WifiManager wm = (WifiManager)EBookCaseApplication.Instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wm.getConnectionInfo();
			// getConnectionInfo can return null. In that case, and when the MAC is null, DEVICE_ID
			// stays null.
			String macAddress = (wifiinfo == null) ? null: wifiinfo.getMacAddress();
			
			// MAC Address 구함
			DebugUtil.debug("KYB_EB", "macAddress : " + macAddress );
			// 000 조합으로 나오기 때문에 ID값이 길어 진다.  ONLY 숫자만 들어오게 처리해야한다.	    	
			
			if( macAddress != null ) {
				// ":"이 있을경우 각 바이트를 3자리 10진수 조합으로 변경
				if( macAddress.indexOf(":") >= 0 ) {
					// A MAC without ":" skips this block entirely, which also leaves DEVICE_ID
					// null.
					String[] mac_address_all_after = macAddress.split(":");	
					String temp_device_id = "";
					for( int index = 0; index < mac_address_all_after.length; index++ ) {
						// Each colon-separated group is parsed as hexadecimal. A group that is not
						// valid hex throws NumberFormatException, which nothing here catches, and
						// DEVICE_ID is still null at that point.
						int macaddress = Integer.parseInt(mac_address_all_after[index], 16);
						// Each byte is zero-padded to three decimal digits, and two hex digits
						// never exceed 255, so every group adds exactly three characters. For
						// example, "a1:02:ff" gives 161, 2 and 255, producing "161002255", and a
						// six-byte MAC gives 18 digits.
						temp_device_id += String.format("%03d", macaddress);
					}
					// The field is assigned only after every group has parsed, so a half-built id
					// is never published.
					DEVICE_ID = temp_device_id;
				} 
			}
	    }

	   if(DebugUtil.DEBUGABLE) {
	   }
	   
	     if(DebugUtil.DEBUGABLE) {
	   }
	     
    }
    
	/**
	 * These are the result codes of both checkSDCard overloads.
	 */
	public static final int SD_CARD_OK = 0;
	public static final int SD_CARD_NO_SPACE = 1;
	public static final int SD_CARD_NONE = 2;
	
	/**
	 * Returns SD_CARD_NONE unless external storage reports MEDIA_MOUNTED. It then compares
	 * MemoryStatus.getAvailableExternalMemorySize() against a fixed minimum.
	 */
	public static int checkSDCard() {
		// The code starts from the worst result. Any exception inside the try leaves SD_CARD_NONE
		// in place, so NONE can also mean the size lookup failed on mounted storage.
		int result = SD_CARD_NONE;	// SDCard Not Found
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			// External Storage (SD Card/eMMc)
			try {
				File storageRoot = Environment.getExternalStorageDirectory();
		        StatFs stat = new StatFs(storageRoot.getPath());// The path where the stats should be retrieved from.

		        long availableBytes = MemoryStatus.getAvailableExternalMemorySize();
		        
		        if(DebugUtil.DEBUGABLE) {
			        Log.d("KYB_EB", "SDCard availableBytes: "+availableBytes+" bytes");
		        }
		        
				// At least 16MB
				if (availableBytes < 16 * 1024 * 1024) {
					// The minimum is 16 * 1024 * 1024 = 16,777,216 bytes. With 16,000,000 bytes
					// free the result is SD_CARD_NO_SPACE, while exactly 16,777,216 bytes passes
					// because the test is strictly less-than.
					result = SD_CARD_NO_SPACE;
				} else result = SD_CARD_OK;
			} catch (Exception e) {
				
			}
		}
		
		return result;
	}
	
	
	/**
	 * Works the same way as the overload above, but the caller chooses the threshold. For example,
	 * a target of 50,000,000 with 40,000,000 bytes free gives SD_CARD_NO_SPACE, and a target of 0
	 * passes whenever storage is mounted and the reported free size is not negative.
	 */
	public static int checkSDCard(long targetSizeByte) {
		int result = SD_CARD_NONE;	// SDCard Not Found
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			// External Storage (SD Card/eMMc)
			try {
		        long availableBytes = MemoryStatus.getAvailableExternalMemorySize();
		        
		        if(DebugUtil.DEBUGABLE) {
			        Log.d("KYB_EB", "~! SDCard availableBytes: "+availableBytes+" bytes ... targetSizeByte: "+targetSizeByte);
		        }
		        
				// At least targetSizeByte
				if (availableBytes < targetSizeByte) {
					// The comparison is strict, so free space exactly equal to targetSizeByte
					// counts as enough.
					result = SD_CARD_NO_SPACE;
				} else result = SD_CARD_OK;
			} catch (Exception e) {
				
			}
		}
		
		// As in the other overload, an exception from the size lookup leaves SD_CARD_NONE.
		return result;
	}
	
	public static boolean getIsDownloadSuccess() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns false when nothing has been recorded.
    	return settings.getBoolean(DownloadSuccess, false);
    }
	
	public static void setIsDownloadSuccess(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DownloadSuccess, input);
		editor.commit();
    }
	
	public static String getIsChkDownloadBookId() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns "" when no book id has been recorded.
    	return settings.getString(ChkDownloadBookId, "");
    }
	
	public static void setIsChkDownloadBookId(String input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ChkDownloadBookId, input);
		editor.commit();
    }
	
	public static String getPushToken() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns "" when no token is stored. A null token passed to setPushToken removes the key,
    	// which leads back to this default.
    	return settings.getString(push, "");
	}
	
	public static void setPushToken(String token) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(push, token);
		editor.commit();
    }
	// Start Host
	public static String getStartHostCode() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns "" when no start host has been chosen.
    	return settings.getString(StartHostCode, "");
	}
	public static void setStartHostCode(String input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(StartHostCode, input);
		editor.commit();
    }
	
	// Last host
	public static void setLastHostCode(String code) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LastHostCode, code);
		editor.commit();
	}
	public static String getLastHostCode() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns "" when unset. The getLast* helpers below then build keys with an empty prefix,
    	// such as "_name", which normally fall through to their own defaults.
    	return settings.getString(LastHostCode, "");
	}
	/**
	 * The getLast* helpers take a host code from LastHostCode and read that host's suffixed key.
	 * For example, last host "lib01" makes getLastHostName read "lib01_name".
	 */
	public static String getLastHostName() {
		String key = getLastHostCode();
		return getHostName(key);
	}
	public static String getLastHostUrl() {
		String key = getLastHostCode();
		return getHostUrl(key);
	}
	public static boolean getLastAutoLogin() {
		String key = getLastHostCode();
		return getAutoLogin(key);
	}
	public static String getLastId() {
		String key = getLastHostCode();
		return getId(key);
	}
	public static String getLastPw() {
		String key = getLastHostCode();
		return getPw(key);
	}
	
	/**
	 * Builds a FavoriteInfo from one host's suffixed keys, with "" or false for anything unset. It
	 * dereferences favor.hostInfo straight away, so the FavoriteInfo constructor must already have
	 * created it. Each getter is a separate read, so a concurrent writer can make the result mix
	 * old and new values.
	 */
	public static FavoriteInfo getFavoriteInfo(String key) {
		FavoriteInfo favor = new FavoriteInfo();
		favor.hostInfo.mName = getHostName(key);
		favor.hostInfo.mCode = getHostCode(key);
		favor.hostInfo.mUrl = getHostUrl(key);
		favor.hostInfo.mDrmHost = getDrmHost(key);
		favor.saveId = getSaveId(key);
		favor.autoLogin = getAutoLogin(key);
		favor.login = getLogin(key);
		favor.id = getId(key);
		favor.pw = getPw(key);
		return favor;
	}

	/**
	 * Tests for one exact key, not for a host code plus its suffixes, so callers must pass the
	 * full key, for example code + "_code". Visible only inside this package.
	 */
	static boolean checkDuplicate(String value) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.contains(value);
	}

	/**
	 * Removing a key that does not exist leaves the file unchanged. The next read of that key
	 * returns the getter's default.
	 */
	public static void deleteKey(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Removes the eight suffixed keys that updateHost writes for the given code. Each removal is
	 * committed separately, so another reader can briefly see a record with only some of its keys
	 * removed.
	 */
	public static void deleteAll(String key) {
		deleteKey(key + "_code");
		deleteKey(key + "_name");
		deleteKey(key + "_url");
		deleteKey(key + "_save");
		deleteKey(key + "_auto");
		deleteKey(key + "_login");
		deleteKey(key + "_id");
		deleteKey(key + "_pw");
	}

	/**
	 * All eight values go through one editor and one commit, so a host record appears as a whole
	 * and any existing values for the code are overwritten. The code serves both as the key prefix
	 * and as the value stored under "_code". The DRM host is not part of this write and is set
	 * through setDrmHost.
	 */
	public static void updateHost(String code, String name, String url,
			boolean saveId, boolean autoLogin, boolean login, String id,
			String pw) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(code + "_code", code);
		editor.putString(code + "_name", name);
		editor.putString(code + "_url", url);
		editor.putBoolean(code + "_save", saveId);
		editor.putBoolean(code + "_auto", autoLogin);
		editor.putBoolean(code + "_login", login);
		editor.putString(code + "_id", id);
		editor.putString(code + "_pw", pw);
		editor.commit();
	}

	/**
	 * Writes only key + "_id". For example, setId("lib01", x) stores x under "lib01_id" and leaves
	 * the host's other fields untouched.
	 */
	public static void setId(String key, String id) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key + "_id", id);
		editor.commit();
	}

	public static String getId(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns "" when the host has no stored id.
		return settings.getString(key + "_id", "");
	}

	public static void setPw(String key, String pw) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key + "_pw", pw);
		editor.commit();
	}

	public static String getPw(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns "" when the host has no stored password.
		return settings.getString(key + "_pw", "");
	}

	/**
	 * updateHost stores the prefix itself as the code, but this setter can store a different one.
	 * getHostCode returns whatever was stored, not the key passed in.
	 */
	public static void setHostCode(String key, String code) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key + "_code", code);
		editor.commit();
	}

	public static String getHostCode(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns "" when the host has no stored code.
		return settings.getString(key + "_code", "");
	}

	public static void setHostName(String key, String name) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key + "_name", name);
		editor.commit();
	}

	public static String getHostName(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns "" when the host has no stored name.
		return settings.getString(key + "_name", "");
	}

	public static void setHostUrl(String key, String url) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key + "_url", url);
		editor.commit();
	}

	public static String getHostUrl(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns "" when the host has no stored URL.
		return settings.getString(key + "_url", "");
	}

	/**
	 * The "_drmhost" suffix is written only by this setter and read by getDrmHost and
	 * getFavoriteInfo.
	 */
	public static void setDrmHost(String key, String url) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key + "_drmhost", url);
		editor.commit();
	}

	public static String getDrmHost(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns "" when no DRM host is stored for the key.
		return settings.getString(key + "_drmhost", "");
	}
	
	public static void setSaveId(String key, boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key + "_save", input);
		editor.commit();
	}

	public static boolean getSaveId(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns false when the host has no stored save-id flag.
		return settings.getBoolean(key + "_save", false);
	}

	public static void setAutoLogin(String key, boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key + "_auto", input);
		editor.commit();
	}

	public static boolean getAutoLogin(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns false when the host has no stored auto-login flag. getLastAutoLogin reaches this
		// through LastHostCode.
		return settings.getBoolean(key + "_auto", false);
	}

	public static void setLogin(String key, boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key + "_login", input);
		editor.commit();
	}

	public static boolean getLogin(String key) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns false when the host has no stored login flag.
		return settings.getBoolean(key + "_login", false);
	}
	
	public static boolean getBookmarkList() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// The BookmarkList key holds a boolean, not a list, and defaults to false.
    	return settings.getBoolean(BookmarkList, false);
    }
    
    public static void setBookmarkList(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(BookmarkList, input);
		editor.commit();
    }
    
    public static boolean getIsLandscape() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	return settings.getBoolean(IS_LANDSCAPE, false);
    }
    
    public static void setIsLandscape(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_LANDSCAPE, input);
		editor.commit();
    }
    
    public static boolean getAligntype() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// The alignment setting is stored as a boolean and defaults to false.
    	return settings.getBoolean(ALIGN_TYPE, false);
    }
    
    public static void setAligntype(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ALIGN_TYPE, input);
		editor.commit();
    }
    
    public static boolean getReaderNightMode() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Reads the key "raeder_night_mode" exactly as spelled in the constant and defaults to
    	// false.
    	return settings.getBoolean(READER_NIGHT_MODE, false);
    }
    
    public static void setReaderNightMode(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(READER_NIGHT_MODE, input);
		editor.commit();
    }
    
    public static int getSorttype() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns 0 when no sort type is stored.
    	return settings.getInt(SORT_TYPE, 0);
    }
    
    public static void setSorttype(int input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SORT_TYPE, input);
		editor.commit();
    }
    
    public static int getSortCategory() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns 4 when no sort category is stored.
    	return settings.getInt(SORT_CATEGORY, 4);
    }
    
    public static void setSortCategory(int input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SORT_CATEGORY, input);
		editor.commit();
    }
    
    public static boolean getDBInit() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Stays false until setDBInit(true) has been committed.
    	return settings.getBoolean(DBInit, false);
    }
    
    public static void setDBInit(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DBInit, input);
		editor.commit();
    }
    
    public static void setReportLogActive(boolean value) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(REPORT_LOG_ACTIVE, value);
		editor.commit();
    }
    
    public static boolean isReportLogActive() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns false when nothing has been stored.
    	return settings.getBoolean(REPORT_LOG_ACTIVE, false);
    }
    
    public static void setCSUIActive(boolean value) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(CS_UI_ACTIVE, value);
		editor.commit();
    }
    
    public static boolean isCSUIActive() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns false when nothing has been stored.
    	return settings.getBoolean(CS_UI_ACTIVE, false);
    }
    

    public static void setContentMarginTop(int marginTop) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(CONTENT_MARGIN_TOP, marginTop);
		editor.commit();
    }
    
    public static int getContentMarginTop() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns -1 when nothing has been stored, so an explicitly stored 0 margin can be told
    	// apart from an absent value.
    	return settings.getInt(CONTENT_MARGIN_TOP, -1);
    }
    
    // VIEWER
    public static boolean getUseSwipeBright() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns false when nothing has been stored.
    	return settings.getBoolean(VIEWER_SWIPE_BRIGHT, false);
    }

    public static void setUseSwipeBright(boolean input) {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(VIEWER_SWIPE_BRIGHT, input);
		editor.commit();
    }
    
    public static String getNotiSeq() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns the string "not" when no notice sequence is stored, so callers compare against
    	// that value rather than "" or null.
    	return settings.getString(NOTICE_SEQ, "not");
    }
    
    public static void setNotiSeq(String seq) {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(NOTICE_SEQ, seq);
		editor.commit();
    }
    
    public static String getLibNotiSeq(String libNotiseq) {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// The caller's string is used as the whole key, not as a suffix, and shares the file with
    	// every constant above. A value equal to an existing key, such as "push", would read or
    	// overwrite that setting. Like getNotiSeq, it returns "not" when unset.
    	return settings.getString(libNotiseq, "not");
    }
    
    public static void setLibNotiSeq(String libNotiseq, String seq) {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(libNotiseq, seq);
		editor.commit();
    }
    
    // TTS
    public static final String TTS_VOICE = "tts_voice";
    public static final String TTS_SPEED = "tts_speed";
    
    public static int getTTSVoice() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns 1 when no voice has been stored.
    	return settings.getInt(TTS_VOICE, 1);
    }
    
    public static void setTTSVoice(int position) {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TTS_VOICE, position);
		editor.commit();
    }
    
    public static int getTTSSpeed() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// Returns 100 when no speed has been stored.
    	return settings.getInt(TTS_SPEED, 100);
    }
    
    public static void setTTSSpeed(int speed) {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TTS_SPEED, speed);
		editor.commit();
    }
    
    public static boolean getViewerEpubOpenInfo() {
    	SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	return settings.getBoolean(VIEWER_EPUB_OPEN_INFO, false);
    }
    
    /**
     * Takes no argument and always writes true. Nothing in this class writes false, so
     * getViewerEpubOpenInfo turns false again only after deleteKey(VIEWER_EPUB_OPEN_INFO).
     */
    public static void setViewerEpubOpenInfo() {
		SharedPreferences settings = EBookCaseApplication.Instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(VIEWER_EPUB_OPEN_INFO, true);
		editor.commit();
    }
}
