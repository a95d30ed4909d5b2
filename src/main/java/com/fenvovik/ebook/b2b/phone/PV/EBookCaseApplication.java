/*
 * Application singleton that records itself in a static field when constructed, pushes
 * book-directory and bundled-book resource strings into the EPUB module's configuration, and
 * offers a process-wide key/value store, error code and description slots, and paths inside the
 * app's private storage. Instance() is the shared entry point: it hands back the same object but
 * reruns setEpubConfiguration on every call, so EpubConfiguration is refreshed from resources
 * whenever any caller asks for the application. onCreate checks the SD card, starts Crashlytics
 * through Fabric and records the external storage path in HandlePreference.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.fenvovik.ebook.b2b.phone.PV.common.EpubConfiguration;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.module.util.DebugUtil;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Subclass of {@link Application} that keeps the app instance, configures the
 * EPUB module and holds shared data.
 */
public class EBookCaseApplication extends Application {
	private static final String PROPERTY_ID = "UA-00000000-0";
	
	/**
	 * Set by the constructor, so it points to the object Android creates for the process;
	 * Instance() only constructs one itself if none exists yet.
	 */
	private static EBookCaseApplication ourApplication;
    private int mErrorCode = -1;
    private String mErrorDescription;
    /**
     * Backing map for putData, getData and removeData; a HashMap accepts null keys and values, so
     * a null from getData does not tell a missing key from a stored null.
     */
    private final HashMap myData = new HashMap();    

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
		}

	public EBookCaseApplication() {
		super();
		ourApplication = this;
	}    
    
    /**
     * Both branches end in setEpubConfiguration, so every call re-reads all resource strings; the
     * object built by the fallback constructor call is reached through ourApplication, not through
     * the discarded expression.
     */
    public static EBookCaseApplication Instance() {
		if (ourApplication == null) {
			new EBookCaseApplication();
		}
		ourApplication.setEpubConfiguration();
		return ourApplication;
    }
    
    
    public void setEpubConfiguration(){
    	
    	EpubConfiguration config = EpubConfiguration.getInstance();
		config.setApplicatoin(this);

		Resources re = null;
		
		// If resources cannot be read, the method logs and returns after only the application was
		// handed to the config, leaving directories and bundle paths unset.
		try {
			re = getResources();
		} catch (Exception e) {
			e.printStackTrace();
			DebugUtil.printError("setEpubConfiguration error");
			return;
		}

		config.setCurrentBookDirectory(re.getString(R.string.current_book_directory));
		config.setDownloadBookDirectory(re.getString(R.string.download_book_directory));
		config.setCurrentDownloadBookDirectory(re.getString(R.string.current_download_book_directory));
		config.setPreferenceName(HandlePreference.PREF_NAME);

		// Ten values in a fixed order: epub, cover, meta, toc, barcode, title, author, publisher,
		// genre, total pages; setPath gets the slot (0 or 1) with this positional array, and the
		// refill below keeps the same order for the second bundled book.
		String[] str = { re.getString(R.string.bundle_book_epub_1),
				re.getString(R.string.bundle_book_cover_1),
				re.getString(R.string.bundle_book_meta_1),
				re.getString(R.string.bundle_book_toc_1),
				re.getString(R.string.bundle_book_barcode_1),
				re.getString(R.string.bundle_book_title_1),
				re.getString(R.string.bundle_book_author_1),
				re.getString(R.string.bundle_book_publisher_1),
				re.getString(R.string.bundle_book_genre_1),
				re.getString(R.string.bundle_book_totalPage_1), };
		config.setPath(0, str);
		str[0] = getResources().getString(R.string.bundle_book_epub_2);
		str[1] = getResources().getString(R.string.bundle_book_cover_2);
		str[2] = getResources().getString(R.string.bundle_book_meta_2);
		str[3] = getResources().getString(R.string.bundle_book_toc_2);
		str[4] = getResources().getString(R.string.bundle_book_barcode_2);
		str[5] = getResources().getString(R.string.bundle_book_title_2);
		str[6] = getResources().getString(R.string.bundle_book_author_2);
		str[7] = getResources().getString(R.string.bundle_book_publisher_2);
		str[8] = getResources().getString(R.string.bundle_book_genre_2);
		str[9] = getResources().getString(R.string.bundle_book_totalPage_2);
		config.setPath(1, str);

    }
    
    public String convertDrmDate(String date) {
		String result = date;
		StringTokenizer st = new StringTokenizer(result, ".");
		if (result.contains(".")) {
			result = st.nextToken();
			result += "-";
			result += st.nextToken();
			result += "-";
			result += st.nextToken();
			return result;
		} else
			return result;
    }

	@Override
	public void onCreate() {
		DebugUtil.debug("KYB_EB", "Application onCreate");
		
		// set
		super.onCreate();
		
		// init
		HandlePreference.checkSDCard();
		Fabric.with(this, new Crashlytics());
		File sd = Environment.getExternalStorageDirectory();
		
		// The device's primary external storage root is what HandlePreference keeps as the
		// internal SD path.
		HandlePreference.setInternalSD(sd.getPath());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugUtil.debug("KYB_EB", "Application onConfigurationChanged fontScale: " + newConfig.fontScale);
		DebugUtil.debug("KYB_EB", "Application onConfigurationChanged keyboardHidden: " + newConfig.keyboardHidden);
		DebugUtil.debug("KYB_EB", "Application onConfigurationChanged locale: " + newConfig.locale);
		DebugUtil.debug("KYB_EB", "Application onConfigurationChanged orientation: " + newConfig.orientation);
		DebugUtil.debug("KYB_EB", "Application onConfigurationChanged screenLayout: " + newConfig.screenLayout);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DebugUtil.debug("KYB_EB", "Application onLowMemory");
	}
	
    public void putData(Object key, Object value) {
        myData.put(key, value);
    }

    public void removeData(Object key) {
        myData.remove(key);
    }

    public Object getData(Object key) {
        return myData.get(key);
    }	
	
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and returns all bytes; the input
	 * stream is not closed here, so the caller keeps it, and any read error is rethrown unchanged.
	 */
	private static byte[] readFully(InputStream in) throws Exception {
        try {
        	ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int num;
            while ((num = in.read(buf)) != -1) {
                bout.write(buf, 0, num);
            }
            byte[] image = bout.toByteArray();
            bout.close();
            return image;
        } catch (Exception e) {
        	throw e;
        }
    }	
	
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        mErrorCode = ErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String ErrorDescription) {
        mErrorDescription = ErrorDescription;
    }	
    
    
    
    
	/**
	 * Returns the path of the books.db database file itself, the same name StartMain deletes on
	 * first initialization.
	 */
	public String getAppDatabaseDir() {
		// app database
		return this.getDatabasePath("books.db").getAbsolutePath();
	}
    
	
    public String getAppFileDir() {
		// app files
 		return getFilesDir().getAbsolutePath(); 
    }    
    
    public String getAppCacheDir() {
		// app cache
 		return getCacheDir().getAbsolutePath(); 
    }     
    
    public String getAppDRMCertDir() {
    	return new File(getAppDataDir(), "").getAbsolutePath(); 
    }
    
    public String getAppDRMLicDir() {
    	return new File(getAppDataDir(), "license").getAbsolutePath(); 
    }
    
    public String getAppSharedPreferencesDir() {
    	return new File(getAppDataDir(), "shared_prefs").getAbsolutePath(); 
    }
    
    /**
     * Parent of getFilesDir(), the app's private data root; the license and shared_prefs paths are
     * built under it.
     */
    public String getAppDataDir() {
		return getFilesDir().getParent();    	
    }
	
}
