/*
 * Keeps the SDK's settings in one SharedPreferences file and builds server URLs and storage paths
 * from them. A domain map, written by setDomains, stores keys of the form domain.<d> = root,
 * domain.<d>.root, domain.<root>.url and domain.<root>.name. getRootDomain(String) resolves a
 * domain to its root, getRootUrl reads that root's URL, and the URL getters append a sub path to
 * it after a slash. All state is static, so every instance and the getInstance singleton share the
 * same preferences, editor, remembered root domain, root URL, document domain and server name.
 */
package com.dalrinex.m.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dalrinex.m.util.FmgLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class PropertyManager {
	public static final String FILE_NAME = "dalrinexMobileDRMPref";
	private static final String APP_PACKAGE = "app.package";
	private static final String KEY_STORAGE = "key.storage";
	private static final String EXTERNAL_KEY_STORAGE = "external.key.storage";
	private static final String LICENSE_STORAGE = "license.storage";
	private static final String STORAGE = "storage";
	private static final String ROOT_DOMAIN = "domain.root";
	private static final String DOMAIN = "domain";
	private static final String IS_DOMAIN_MAP = "isDomainMap";
	private static final String WATERMARK_PATH = "watermark.path";
	private static final String BOOTSTRAP_SUB_URL = "bootstrap.sub.url";
	private static final String LICENSE_SUB_URL = "license.sub.url";
	private static final String POLICY_SUB_URL = "policy.sub.url";
	private static final String USERINFO_SUB_URL = "userinfo.sub.url";
	private static final String USAGELOG_SUB_URL = "usageLog.sub.url";
	private static final String LATEST_CHECK_TIME = "latest.checktime";
	private static String version = "1.7.7";

	// default sub URLs, used when the preferences hold none
	private String mUserInfoSubUrl = "drmone/mobile/fs/gateway/userinfo.do";
	private String mUsageLogSubUrl = "drmone/mobile/fs/gateway/usage.do";
	private final String mAuthSubUrl = "drmone/mobile/gateway/auth.do";

	/**
	 * Fixed gateway sub paths; unlike the bootstrap, license, policy, user info and usage log
	 * paths, they are never read from the preferences.
	 */
	private final String SUB_URL_WEB_AUTH = "drmone/mobile/gateway/webauth.do";
	private final String SUB_URL_REGISTER = "drmone/mobile/gateway/external_signin.do";
	private final String SUB_URL_CHANGE_PASSWORD = "drmone/mobile/gateway/external_change_pass.do";
	private final String SUB_URL_DEVICE_REGISTER = "drmone/mobile/gateway/external_device_auth.do";
	private final String SUB_URL_RE_AUTH = "drmone/mobile/gateway/external_reauth.do";

	/**
	 * Static, so each constructor call replaces the preferences and editor used by every existing
	 * instance, including the singleton.
	 */
	private static SharedPreferences mPref;
	private static SharedPreferences.Editor mEditor;
	private static PropertyManager _instance;
	
	/**
	 * Values remembered between calls; the remembered root domain and root URL serve as fallbacks
	 * when a lookup finds no entry.
	 */
	private static String mCurrentRootUrl;
	private static String mCurrentRootDomain;
	private static String mDocDomain;
	private static String mCurrentServerName;
	
	private static Context mContext;

	/**
	 * Leaves mContext as it was, so getAppDataAbsolutePath cannot use a files directory unless a
	 * Context constructor ran earlier. Both constructors clear the remembered root domain and URL
	 * before the runtime check, and they throw only after the shared preferences have been
	 * replaced.
	 */
	@Deprecated
	public PropertyManager(SharedPreferences pref)
			throws NotSupportArtModeException {
		mPref = pref;
		mEditor = mPref.edit();
		mCurrentRootDomain = null;
		mCurrentRootUrl = null;
		if (getIsNotSupportArtMode())
			throw new NotSupportArtModeException();
	}

	@Deprecated
	public PropertyManager(Context ctx)
			throws NotSupportArtModeException {
		// Stores the application context, not the caller's, in the static field that
		// getAppDataAbsolutePath reads.
		mContext = ctx.getApplicationContext();
		mPref = mContext.getSharedPreferences(FILE_NAME, 0);
		mEditor = mPref.edit();
		mCurrentRootDomain = null;
		mCurrentRootUrl = null;
		if (getIsNotSupportArtMode())
			throw new NotSupportArtModeException();
	}
	
	/**
	 * Creates the instance only on the first call; later calls return it and ignore their
	 * argument. A constructor that throws leaves _instance null, so the next call tries again.
	 */
	@Deprecated
	public static synchronized PropertyManager getInstance(SharedPreferences pref)
			throws NotSupportArtModeException {
		if (_instance == null)
			_instance = new PropertyManager(pref);
		return _instance;
	}

	/**
	 * PropertyManager class instance
	 * 
	 * @return PropertyManager
	 * @throws NotSupportArtModeException
	 */

	public static synchronized PropertyManager getInstance(Context context)
			throws NotSupportArtModeException {
		if (_instance == null)
			_instance = new PropertyManager(context);
		return _instance;
	}

	/**
	 * Returns true only when ART is detected and the SDK level is below 21; a non-ART runtime, or
	 * ART on level 21 or above, is accepted. Example: VM version 2.1.0 on level 19 gives true, and
	 * the constructors throw.
	 */
	private boolean getIsNotSupportArtMode() {
		boolean ret = true;
		if (getIsArtInUse() == true) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				ret = false;
			}
		} else
			ret = false;
		return ret;
	}

	private boolean getIsArtInUse() {
		boolean ret = false;
		// Any VM version string that starts with the character 2 counts as ART; a missing property
		// counts as not ART.
		String val = System.getProperty("java.vm.version");
		if (val != null && val.startsWith("2"))
			ret = true;
		return ret;
	}

	public static String SDKVersion() {
		return version;
	}
	
	/**
	 * @brief 	get Root Domain from the getRootDomain,
	 * 			if property contains domain mapping information, returns the
	 * 			remembered current root domain
	 * 	
	 * @return	matched domain root
	 */
	public String getRootDomain() {
		// In domain-map mode the stored domain.root entry is ignored, and only the root remembered
		// by the last lookup or by setDomains is returned, which may be null.
		if (isDomainMap()) {
			return mCurrentRootDomain;
		}
		
		return mPref.getString(ROOT_DOMAIN, null);
	}


	/**
	 * @brief 	get Root Domain from the argument domain,
	 * 			if property contains domain mapping information, domain to look for 
	 * 	
	 * @param	domain - target domain to look for
	 * @return	matched domain root
	 */
	public String getRootDomain(String domain) {
		// A null argument leaves the document domain unchanged but still goes into the key lookups
		// below as the text null.
		String ret = null;
		if(domain != null)
			mDocDomain = domain;
		
		/* not from property */
		if (isDomainMap() == false) {
			ret = mPref.getString(ROOT_DOMAIN, null);
		} else {
			/* check property file */
			String cat = mPref.getString(DOMAIN + "." + domain, null);
			// Example after setDomains(x, u, [y]): domain.x holds root, so x becomes the current
			// root and is returned; for y this entry is absent, and the else branch reads
			// domain.y.root = x. An entry with any other value returns null and leaves the
			// remembered root unchanged.
			if (cat != null) {
				FmgLog.d("FMDRM::" + toString(), domain + " is root.");
				if (cat.equalsIgnoreCase("root")) {
					mCurrentRootDomain = domain;
					FmgLog.d("FMDRM::" + toString(), "Current root domain is " + mCurrentRootDomain);
					ret = mCurrentRootDomain;
				}
				
			} else {
				// A stored sub-domain mapping always takes the remembered root. Without one, the
				// remembered root is kept unless it is absent or the text "null".
				String mapped = mPref.getString(DOMAIN + "." + domain + ".root", null);
				// Example: with x remembered and no mapping for z, the root stays x and z resolves
				// to x; with nothing remembered, it becomes null.
				if (mapped != null || mCurrentRootDomain == null || mCurrentRootDomain.equalsIgnoreCase("null")) 
					mCurrentRootDomain = mapped;
				
				FmgLog.d("FMDRM::" + toString(), "Current root domain is " + mCurrentRootDomain);
				ret = mCurrentRootDomain;
			}
		}

		return ret;
	}
	
	/**
	 * @brief 	set Document domain information 
	 * 			this domain instance will be used when get root URL when property knows domain mapping information.
	 * 	
	 * @param	document - domain contains documents
	 */
	@Deprecated
	public void setDocumentsDomain(String document) {
		mDocDomain = document;
	}
	
	/**
	 * @brief 	get Document domain information 
	 * 			this domain instance will be used when get root URL when property knows domain mapping information.
	 * 	
	 * @return	document - domain contains documents
	 */
	public String getDocumentsDomain() {
		return mDocDomain;
	}

	
	/**
	 * Returns the URL stored for the resolved root and replaces the remembered URL even when that
	 * entry is missing. Only when no root resolves does it fall back to the last remembered URL,
	 * set by setDomains, setRootUrl or an earlier lookup.
	 */
	public String getRootUrl(String domain) {
		String ret = null;
		String root = getRootDomain(domain);
		if (root != null) {
			mCurrentRootUrl = mPref.getString(DOMAIN + "." + root + ".url", null);
			FmgLog.d("FMDRM::" + toString(), "Current root URL is " + mCurrentRootUrl);
			ret = mCurrentRootUrl;
		} else if(mCurrentRootUrl != null){
			ret = mCurrentRootUrl;
		}

		return ret;
	}

	/* URL getter */
	public String getBootstrapUrl(String domain) {
		// Each root-based URL getter resolves the root URL first, which can change the remembered
		// root domain and URL, and returns null if either part is null. Example: root URL u and
		// sub path b give u/b.
		String ret = null;
		String url = getRootUrl(domain);
		String sub = mPref.getString(BOOTSTRAP_SUB_URL, null);

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getFSERegisterUrl(String domain) {
		String ret = null;
		// The sub path is a constant, so only a missing root URL makes this and the other FSE
		// getters return null.
		String url = getRootUrl(domain);
		String sub = SUB_URL_REGISTER;

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}
	
	public String getFSEReAuthUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		String sub = SUB_URL_RE_AUTH;

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}
	
	public String getFSEChangePasswordUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		String sub = SUB_URL_CHANGE_PASSWORD;

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}
	
	public String getFSEDeviceRegisterUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		String sub = SUB_URL_DEVICE_REGISTER;

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getUserInfoUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		// Falls back to the built-in sub path when the preferences hold none, so the result is
		// null only when there is no root URL.
		String sub = mPref.getString(USERINFO_SUB_URL, mUserInfoSubUrl);

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getUsageLogUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		String sub = mPref.getString(USAGELOG_SUB_URL, mUsageLogSubUrl);

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getAgentTokenFullUrl(String certToken) {
		String ret = null;
		// Adds a slash only when the token does not already end with one, so both t/ and t give t/
		// followed by the web auth path.
		if (certToken.endsWith("/"))
			ret = certToken + SUB_URL_WEB_AUTH;
		else
			ret = certToken + "/" + SUB_URL_WEB_AUTH;

		return ret;
	}

	/** Asset URL getter */
	public String getBootstrapSubUrl(String domain) {
		String ret = null;
		// Uses the argument itself as the base rather than a resolved root URL, so no remembered
		// state changes.
		String url = domain;
		String sub = mPref.getString(BOOTSTRAP_SUB_URL, null);

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getLicenseUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		String sub = mPref.getString(LICENSE_SUB_URL, null);

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getPolicyUrl(String domain) {
		String ret = null;
		String url = getRootUrl(domain);
		String sub = mPref.getString(POLICY_SUB_URL, null);

		if (url != null && sub != null)
			ret = url + "/" + sub;

		return ret;
	}

	public String getLicenseStoragePath() {
		String storage = mPref.getString(STORAGE, null);
		String license = mPref.getString(LICENSE_STORAGE, null);
		String ret = null;

		// Example with / as separator: no storage entry and license entry lic give ./lic; storage
		// /s gives /s/lic; with no license entry, the result is just the storage directory with
		// its trailing separator.
		if (storage == null)
			storage = new String("." + File.separator);
		if (!storage.endsWith(File.separator))
			storage = storage + File.separator;
		if (license != null)
			storage = storage + license;

		ret = storage;
		return ret;
	}
	
	public void setServerName(String servername){
		mCurrentServerName = servername;
	}
	
	public String getServerName(String domain){
		String root = getRootDomain(domain);
		
		// The stored name replaces the remembered server name, which setDomains writes next, and
		// is null when no name was stored for the resolved root.
		mCurrentServerName = mPref.getString(DOMAIN + "." + root+".name", null);
		return mCurrentServerName;
	}
	
	public void setRootUrl(String url){
		mCurrentRootUrl = url;
	}
	/**
	 * 
	 * @return true if success to update file, false if fail to update file
	 */
	public boolean setChecktime(){
		// Stores the current time in epoch milliseconds and commits synchronously; the commit
		// result is returned.
		java.util.Date date = new java.util.Date();

		Long t = date.getTime();
		mEditor.putLong(LATEST_CHECK_TIME, t);
		
		return mEditor.commit();
	}
	
	public Date getChecktime(){
		
		// A missing entry reads as 0, so an unset check time comes back as the epoch start Date,
		// not null.
		Long t = mPref.getLong(LATEST_CHECK_TIME, 0);
		Date checktime = new Date(t.longValue());

		return checktime;	
	}
	
	public boolean setWatermarkPath(String watermark){
		
		mEditor.putString(WATERMARK_PATH, watermark);
		
		return mEditor.commit();
		
	}
	
	public String getWatermarkPath(){
		
		String watermarkPath = mPref.getString(WATERMARK_PATH, null);
		
		return watermarkPath;
	}
	
	public ArrayList<String> getDomains(){
		ArrayList<String> domainList = new ArrayList<String>();
		
		Map<String, ?> map = mPref.getAll();

		for(Map.Entry<String, ?> entry : map.entrySet()){
			
			String val = entry.getValue().toString();
			val = val.trim();
			
			
			// Collects each domain that setDomains marked as a root: each entry whose trimmed
			// value text is exactly root. Everything up to the first dot is cut off, so key
			// domain.x yields x.
			if(val.contentEquals("root")){
				String tempDom = entry.getKey();
				String domain = tempDom.substring(tempDom.indexOf('.')+1);

				domainList.add(domain);
			}
		}
		
		return domainList;
		
		
	}
	
	public void deleteServer(String domain){
		
		Map<String, ?> map = mPref.getAll();
		
		for(Map.Entry<String, ?> entry : map.entrySet()){
			
			String val = entry.getValue().toString();
			String key = entry.getKey().toString();
			
			val = val.trim();
			key = key.trim();
			
			// Removes every entry whose trimmed key or value text contains the domain anywhere, so
			// x also matches entries of other domains containing x, such as domain.xy.url. All
			// removals go out in the single commit at the end.
			if(val.contains(domain) || key.contains(domain)){
				mEditor.remove(key);
			}
			
		}
		
		mEditor.commit();
		
	}
	

	public boolean setDomains(String root, String url, ArrayList<String> domains) {

		// Turns on domain-map mode, which changes how every later root lookup works. A null root
		// writes no root entry and leaves the remembered root and URL unchanged.
		mEditor.putBoolean(IS_DOMAIN_MAP, true);

		if (root != null) {
			mEditor.putString(DOMAIN + "." + root, "root");
			mCurrentRootDomain = root;
			mEditor.putString(DOMAIN + "." + root + ".url", url);
			mCurrentRootUrl = url;
		}

		// The list must not be null; null items are skipped, and each other item gets
		// domain.<item>.root set to the root.
		Iterator<String> sub = domains.iterator();
		while (sub.hasNext()) {
			String current = sub.next();
			if (current != null) {
				mEditor.putString(DOMAIN + "." + current + ".root", root);
			}
		}
		// A name set earlier by setServerName is stored under the root; an empty name is replaced
		// by the root itself, and a null name stores nothing.
		if(mCurrentServerName != null){
			if(mCurrentServerName.equals(""))
				mCurrentServerName = root;
			mEditor.putString(DOMAIN + "." + root + ".name", mCurrentServerName);
		}
		
		// All edits above go out in one synchronous commit, whose result is returned.
		return mEditor.commit();
	}
	
	public void setCurrentRootDomain(String root){
		mCurrentRootDomain = root;
	}

	/**
	 * False when setDomains never ran, which makes both getRootDomain methods read the plain
	 * domain.root entry.
	 */
	public boolean isDomainMap() {
		return mPref.getBoolean(IS_DOMAIN_MAP, false);
	}

	public String getAppPackageName() {
		return mPref.getString(APP_PACKAGE, null);
	}
	
	public String getStorage() {
		return mPref.getString(STORAGE, null);
	}

	public String getAppDataAbsolutePath() {
		String ret = null;
		String app = getAppPackageName();
		if (app != null) {
			// With no package entry, the method returns null even when a Context is known.
			ret = new String("/data/data/" + app);
			
			// prefer the context's files dir when it lies outside the default data path
			if (mContext != null) {
				String ctxPath = mContext.getFilesDir().toString();
				// Example: package p and files dir /data/user/0/p/files give that files dir,
				// because it does not start with /data/data/p; a files dir under /data/data/p
				// keeps /data/data/p.
				if (!ctxPath.startsWith(ret)) {
					ret = ctxPath;
				}
			}
		}

		return ret;
	}
	
	public String getKeyStorageDirName(){
		String ret = null;
		ret = mPref.getString(KEY_STORAGE,null);
		
		return ret;
	}

	public String getKeyStorageAbsolutePath() {
		String ret = null;
		String keyStorage = null;
		String appPath = mPref.getString(EXTERNAL_KEY_STORAGE,null);

		// An external key storage entry takes priority and is returned with a trailing separator
		// after an attempt to create its directories.
		if (appPath != null) {
			keyStorage = appPath;
			if (!keyStorage.endsWith(File.separator))
				keyStorage = keyStorage + File.separator;

			File dir = new File(keyStorage);
			dir.mkdirs();

			ret = keyStorage;
		} else {

			// Otherwise the key directory name is appended to the app data path with separators on
			// both sides: /data/data/p and keys give /data/data/p/keys/, and no key entry gives
			// /data/data/p/. The result is null when no app data path resolves.
			appPath = getAppDataAbsolutePath();
			keyStorage = getKeyStorageDirName();

			if (appPath != null) {
				ret = appPath;
				if (!ret.endsWith(File.separator)) {
					ret = ret + File.separator;
				}

				if (keyStorage != null)
					ret = ret + keyStorage;

				if (!ret.endsWith(File.separator)) {
					ret = ret + File.separator;
				}
			}
		}

		return ret;
	}

	public String getLicenseStorageDirName() {
		String ret = null;
		ret = mPref.getString(LICENSE_STORAGE, null);
		return ret;
	}

	public String getLicenseStorageAbsolutePath() {
		// Prefers the storage entry, then the app data path, then null. Unlike the key path, the
		// result has no trailing separator after the license directory name: s and lic give s/lic.
		String ret = getStorage();
		
		if(ret == null)
			ret = getAppDataAbsolutePath();
		
		if (ret == null)
			ret = null;
		else {
			if (!ret.endsWith(File.separator))
				ret = ret + File.separator;

			String licenseDir = getLicenseStorageDirName();

			if (licenseDir != null)
				ret = ret + licenseDir;
		}
		return ret;
	}
	
	public String getDeviceStorageAbsolutePath() {
		// The device key file, like the MAC address file below, sits directly in the app data
		// path, joined with a slash rather than File.separator.
		String ret = getAppDataAbsolutePath() + "/device.key";
		return ret;
	}
	
	public String getMacAddressStorageAbsolutePath(){
		String ret = getAppDataAbsolutePath() + "/mac.id";
		return ret;
	}
}
