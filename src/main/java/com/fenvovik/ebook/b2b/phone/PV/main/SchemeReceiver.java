/*
 * Receives a custom-scheme VIEW link, turns it into a launch of the main app, and finishes right
 * away without showing anything. onCreate passes ACTION_VIEW intents to schemeParse, which routes
 * by URI authority: "mylibrary" opens the library, and "download" reads download fields from
 * either an XML path or a query string. Before a launch, both routes store a receive type (and,
 * for downloads, the parsed data) on StartMainNetworkChk. They then choose runIntent according to
 * whether Library.mThis exists, and send it through startActivitySafely.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvovik.ebook.b2b.phone.PV.StartMainNetworkChk;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.HttpGetHelper;
import com.fenvovik.ebook.b2b.phone.PV.common.HttpGetItem;
import com.fenvovik.ebook.b2b.phone.PV.common.XMLParser;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.net.URLDecoder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 외부 SchemeReceiver(URI Scheme Link)<br>
 * - Scheme Link의 요청에 따라 Application 구동함.<br>
 */
public class SchemeReceiver extends Activity {

	/**
	 * Prefix that the raw intent data string must start with; startsWith is case-sensitive, so
	 * data whose scheme differs only in case is ignored.
	 */
	private static final String APP_SCHEME = "kyobolibrarypv:";
	/**
	 * Filled by setIntentAppRun or setIntentAppWakeUp and then read by startActivitySafely, so one
	 * of the setters must run before each launch.
	 */
	private Intent runIntent = null;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		DebugUtil.debug("FenvovikEBook",  "SchemeReceive Create");
		ActivityRotationManager.setup(this);
		ActivityRotationManager.freeze(this);

		final Intent intent = getIntent();
		// A missing or empty action skips parsing entirely, and the activity still finishes below.
		if((intent.getAction() != null) && !"".equals(intent.getAction())){
			if(intent.getAction().equals(Intent.ACTION_VIEW)){
				schemeParse();
			}
		}
		// Always runs, after any launch has been sent, so this receiver never stays on screen or
		// in the back stack.
		finish();
	}
	
	/**
	 * Scheme Link Data Parsing
	 */
	private void schemeParse(){
		
		String mData = getIntent().getData().toString();
		
		DebugUtil.debug("FenvovikEBook",  "Data : " + mData);
		// Data without the scheme prefix is dropped silently.
		if (mData.startsWith(APP_SCHEME)) {
			try {
				Uri mScheme = Uri.parse(mData);
				// If the URI has no authority this is null, and the toLowerCase call throws a
				// NullPointerException that the catch below logs, so nothing is launched.
				String mAuthority = mScheme.getAuthority();
				
				// "mylibrary" is matched in any letter case, while "download" must match exactly
				// in lower case.
				if (mAuthority.toLowerCase().equals("mylibrary")) {
					//서재이동
					goMyLibrary();
				}else if (mAuthority.equals("download")) {
					//다운시작
					goWebDownload(mScheme);
				}
			} catch(Exception e) {
				DebugUtil.debug("FenvovikEBook",  "Scheme");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 서재 이동<br>
	 */
	private void goMyLibrary() {
		DebugUtil.debug("FenvovikEBook",   getClass().getName() + "goMyLibrary()");
		// 활성/비활성 상태 구분하여 구동시키기
		StartMainNetworkChk.setRcvState(StartMainNetworkChk.ReceiveType.NONE);
		
		// A null Library.mThis is taken to mean the app is not running, so it starts fresh through
		// StartMainNetworkChk; otherwise the existing task is brought forward.
		if (Library.mThis == null) {
			// Application NewStart - Library
			DebugUtil.debug("FenvovikEBook",   "Application NewStart - Library");
			setIntentAppRun();
		} else {
			// Application WakeUp - Library
			DebugUtil.debug("FenvovikEBook",   "Application WakeUp - Library");
			setIntentAppWakeUp();
		}
		
		startActivitySafely(runIntent);
	}

	/**
	 * 다운시작
	 * @param mUri
	 */
	private void goWebDownload(Uri mUri) {
		DebugUtil.debug("FenvovikEBook",   getClass().getName() + "goWebDownload()");
		
		try {
			// The whole download path runs only when this check returns true; otherwise the method
			// returns without setting state or launching.
			if (Library.duplicateCheck()) {
				
				String strQuery = mUri.getEncodedQuery();
				if (strQuery == null){
					strQuery = mUri.getPath();
				}
				DebugUtil.debug("FenvovikEBook",   "query : " + strQuery);
				XmlStoreParserDataSub mRcvData = new XmlStoreParserDataSub();
				
				// A leading slash marks the XML form: the slash is stripped and the rest is parsed
				// as an XML document; anything else is treated as a query string.
				if(strQuery.startsWith("/")){
					strQuery=strQuery.replaceFirst("/", "");
					XMLParser parser = new XMLParser();
					
					NodeList nl = parser.getDomElement(strQuery).getElementsByTagName("root");
					// Every "root" element writes to the same fields, so when there are several,
					// the last one's values are kept.
					for (int i = 0; i < nl.getLength(); i++) {
						
						Element e = (Element) nl.item(i);
						
						// The one-argument URLDecoder.decode uses the platform default charset to
						// undo percent-encoding in each value.
						mRcvData.mXi.setBarCode(URLDecoder.decode(parser.getValue(e, "barcode")));
						mRcvData.mXi.setSeqBarcode(URLDecoder.decode(parser.getValue(e, "seq_barcode")));
						mRcvData.mXi.setBorrowId(URLDecoder.decode(parser.getValue(e, "borrowID")));
						mRcvData.mXi.setUserId(URLDecoder.decode(parser.getValue(e, "user_id")));
						mRcvData.mXi.setUserPw(URLDecoder.decode(parser.getValue(e, "password")));
						mRcvData.mXi.setLibraryHost(URLDecoder.decode(parser.getValue(e, "libraryUrl")));
						mRcvData.mXi.setLibraryCode(URLDecoder.decode(parser.getValue(e, "libraryCd")));
						mRcvData.mXi.setLibraryName(URLDecoder.decode(parser.getValue(e, "libraryNm")));
						mRcvData.mXi.setDownFileType(URLDecoder.decode(parser.getValue(e, "type")));
						mRcvData.mXi.setDrmHost(URLDecoder.decode(parser.getValue(e, "drmHost")));
						mRcvData.mXi.setFileSize(URLDecoder.decode(parser.getValue(e, "size")));
						mRcvData.mXi.setEducation(URLDecoder.decode(parser.getValue(e, "education")));
					}
				}
				else{
					HttpGetHelper hgh = new HttpGetHelper();
			        // When the query cannot be parsed the method returns early, so no receive
			        // state is stored and nothing is launched.
			        if (!hgh.parseContent(strQuery))    return;
			        
			        HttpGetItem _item = hgh._item;
	
					mRcvData.mXi.setBarCode(URLDecoder.decode(_item.getBarcode()));
					mRcvData.mXi.setSeqBarcode(URLDecoder.decode(_item.getSeqBarcode()));
					mRcvData.mXi.setBorrowId(URLDecoder.decode(_item.getBorrowId()));
					mRcvData.mXi.setUserId(URLDecoder.decode(_item.getUserId()));
					mRcvData.mXi.setUserPw(URLDecoder.decode(_item.getPassword()));
					mRcvData.mXi.setLibraryHost(URLDecoder.decode(_item.getLibraryUrl()));
					mRcvData.mXi.setLibraryCode(URLDecoder.decode(_item.getLibraryCd()));
					mRcvData.mXi.setLibraryName(URLDecoder.decode(_item.getLibraryNm()));
					mRcvData.mXi.setDownFileType(URLDecoder.decode(_item.getType()));
					mRcvData.mXi.setDrmHost(URLDecoder.decode(_item.getDrmHost()));
					mRcvData.mXi.setFileSize(URLDecoder.decode(_item.getFileSize()));
					mRcvData.mXi.setEducation(URLDecoder.decode(_item.getEducation()));
				}
				
				
				// 활성/비활성 상태 구분하여 구동시키기
				StartMainNetworkChk.setRcvState(StartMainNetworkChk.ReceiveType.WEBDOWN);
				// The receive type and data are stored before the launch intent is sent, so they
				// are already set when it is handled.
				StartMainNetworkChk.setRcvdata(mRcvData);
				
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download ********************");
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - barcode : " + mRcvData.mXi.getBarCode());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - seq_barcode : " + mRcvData.mXi.getSeqBarcode());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - borrow_id : " + mRcvData.mXi.getBorrowId());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - user_id : " + mRcvData.mXi.getUserId());
				// The password value is deliberately left out of the log.
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - password : ****");
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - libraryUrl : " + mRcvData.mXi.getLibraryHost());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - libraryCd : " + mRcvData.mXi.getLibraryCode());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - libraryNm : " + mRcvData.mXi.getLibraryName());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - type : " + mRcvData.mXi.getDownFileType());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - drmHost : " + mRcvData.mXi.getDrmHost());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download - Education : " + mRcvData.mXi.getEducation());
				DebugUtil.debug("FenvovikEBook", "SchemeReceive Download ********************");
				
				if (Library.mThis == null) {
					//Application NewStart - Download
					DebugUtil.error("FenvovikEBook", "Application NewStart - Download");
					setIntentAppRun();
				}
				else{
					//Application WakeUp - Download
					DebugUtil.error("FenvovikEBook", "Application WakeUp - Download");
					setIntentAppWakeUp();
				}
				
				startActivitySafely(runIntent);
			}
		} catch(Exception e) {
			DebugUtil.error("FenvovikEBook",  "Scheme");
			e.printStackTrace();
		}
	}

	/**
	 * 처음 구동 Intent 설정<br>
	 */
	private void setIntentAppRun() {
		// Explicit intent for a cold start that enters through StartMainNetworkChk.
		runIntent = new Intent(this, StartMainNetworkChk.class);
		runIntent.setAction(Intent.ACTION_VIEW);
	}
	
	/**
	 * WakeUp Intent 설정
	 */
	private void setIntentAppWakeUp() {
		// The package launch intent with MAIN/LAUNCHER and these flags behaves like a launcher
		// tap: it brings the app's existing task to the front instead of starting a new entry
		// point.
		runIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
		runIntent.setAction(Intent.ACTION_MAIN);
		runIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		runIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
	
	/**
	 * Intent 구동
	 * @param intent
	 */
	private void startActivitySafely(Intent intent) {
		// Every launch failure is only logged; the caller gets no signal, and the receiver
		// finishes anyway.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DebugUtil.error("FenvovikEBook",  "Scheme");
			e.printStackTrace();
		} catch (SecurityException e) {
			DebugUtil.error("FenvovikEBook",  "Scheme");
			e.printStackTrace();
		} catch (Exception e) {
			DebugUtil.error("FenvovikEBook",  "Scheme");
			e.printStackTrace();
		}
	}
	
}
