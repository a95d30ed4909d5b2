/*
 * Saves the pending download queue to a JSON file in the app's files directory and rebuilds it
 * later. setJsonDeadQueue turns each download app into its XML data, then into one flat JSON
 * object, and wraps the result as {"count", "list"} before saveJSONObj overwrites the file.
 * getJsonDeadQueue reads the file through readJSONObj, which deletes it once it has parsed. It
 * then rebuilds each entry's XmlStoreParserDataSub and creates an EPUB, PDF or WMA app from the
 * stored file type. A restore therefore works once: a second read returns null until the queue is
 * saved again.
 */
package com.cynetix.download.common;

import android.content.Context;

import com.cynetix.download.app.EBookDownloadAppEpub;
import com.cynetix.download.app.EBookDownloadAppPdf;
import com.cynetix.download.app.EBookDownloadAppWma;
import com.fenvovik.ebook.b2b.phone.PV.EBookDefines;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBookDownloadJSONManager {
	/**
	 * Resolved under getFilesDir() by both saveJSONObj and readJSONObj, so the two always touch
	 * the same file.
	 */
	private static final String JSONFILENAME = "downloadqueue.json";
	/**
	 * These keys are shared by the writer (XmldataToJsonObj) and the reader (getJsonDeadQueue);
	 * renaming one side stops files written earlier from being restored.
	 */
	private static final String JSON_KEY_HOSTURL = "hostUrl";
	private static final String JSON_KEY_DRMHOST = "drmhost";
	private static final String JSON_KEY_FILEURL = "fileUrl";
	private static final String JSON_KEY_USERID = "userId";
	private static final String JSON_KEY_USERPW = "userPw";
	private static final String JSON_KEY_BORROWID = "borrowId";
	private static final String JSON_KEY_BARCODE = "barCode";
	private static final String JSON_KEY_SEQBARCODE = "seqBarcode";
	private static final String JSON_KEY_FILETYPE = "fileType";
	private static final String JSON_KEY_LIBRARYCODE = "libraryCode";
	private static final String JSON_KEY_DOWNSTARTDATE = "downStartDate";
	private static final String JSON_KEY_DOWNENDDATE = "downEndDate";
	private static final String JSON_KEY_DRMTYPE = "drmType";
	
	/**
	 * The running app, when not null, is written first, followed by every entry of appArray.
	 * appArray must not be null, and each element must be an EBookDownloadApp because of the cast.
	 */
	public static void setJsonDeadQueue(EBookDownloadApp app, Object[] appArray){
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonQueueArray = new JSONArray();
		
		if(app != null){
			// A null result means the conversion threw, so that entry is left out and the rest are
			// still saved.
			JSONObject eaJson = XmldataToJsonObj(EBookDownloadUtils.AppToXmlData(app));
			if(eaJson != null ) jsonQueueArray.put(eaJson);
		}
		
		for(Object eaO: appArray){
			JSONObject eaJson = XmldataToJsonObj(EBookDownloadUtils.AppToXmlData((EBookDownloadApp)eaO));
			if(eaJson != null ) jsonQueueArray.put(eaJson);
		}
		
		// When nothing converted, the method returns before saving, so any previously saved file
		// is left untouched rather than replaced by an empty queue.
		if(jsonQueueArray.length() == 0) return;
		
		try {
			// The reader only logs "count"; its loop runs over the length of "list".
			jsonObj.put("count", jsonQueueArray.length());
			jsonObj.put("list", jsonQueueArray);
			
			saveJSONObj(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null when there is no file, when "list" is null, or on any JSONException. Otherwise
	 * it returns a list, which can be empty. Entries whose file type contains none of "epub",
	 * "pdf" or "wma" are dropped without notice.
	 */
	public static List<EBookDownloadApp> getJsonDeadQueue(Context context){
		List<EBookDownloadApp> qlist = new ArrayList<EBookDownloadApp>();
		JSONObject eajson = new JSONObject();
		JSONArray jsonQueueArray = new JSONArray();
		
		// This call deletes the file after a successful parse, so the queue can only be restored
		// once from disk.
		JSONObject jsonObj = readJSONObj();
		
		try {
			if(jsonObj != null){
				// getString throws when the key is absent. For example, an empty file makes
				// readJSONObj return an empty JSONObject, "count" is missing, and the catch below
				// turns the result into null.
				String count = jsonObj.getString("count");
				DebugUtil.debug("FenvovikEBook", "deadQueue size : "+ count);
				
				jsonQueueArray = jsonObj.getJSONArray("list");
				if(jsonQueueArray == null){
					return null;
				}else{
					for(int i = 0; i < jsonQueueArray.length(); i++){
						// Every getString below throws if its key is missing. A single incomplete
						// entry therefore discards the whole list through the catch, not just that
						// entry.
						eajson = jsonQueueArray.getJSONObject(i);
						XmlStoreParserDataSub data = new XmlStoreParserDataSub();
						data.mXi.setLibraryHost(eajson.getString(JSON_KEY_HOSTURL));
						data.mXi.setDrmHost(eajson.getString(JSON_KEY_DRMHOST));
						data.mXi.setFileUrl(eajson.getString(JSON_KEY_FILEURL));
						data.mXi.setUserId(eajson.getString(JSON_KEY_USERID));
						data.mXi.setUserPw(eajson.getString(JSON_KEY_USERPW));
						data.mXi.setBorrowId(eajson.getString(JSON_KEY_BORROWID));
						data.mXi.setBarCode(eajson.getString(JSON_KEY_BARCODE));
						data.mXi.setSeqBarcode(eajson.getString(JSON_KEY_SEQBARCODE));
						data.mXi.setDownFileType(eajson.getString(JSON_KEY_FILETYPE));
						data.mXi.setLibraryCode(eajson.getString(JSON_KEY_LIBRARYCODE));
						data.mXi.setDownStartDate(eajson.getString(JSON_KEY_DOWNSTARTDATE));
						data.mXi.setDownEndDate(eajson.getString(JSON_KEY_DOWNENDDATE));
						data.mXi.setDrmType(eajson.getString(JSON_KEY_DRMTYPE));

						DebugUtil.debug("FenvovikEBook", "LibraryUrl : "+data.mXi.getLibraryHost());
						DebugUtil.debug("FenvovikEBook", "DRMHost : "+data.mXi.getDrmHost());
						DebugUtil.debug("FenvovikEBook", "FileUrl : "+data.mXi.getFileUrl());
						DebugUtil.debug("FenvovikEBook", "UserId : "+data.mXi.getUserId());
						DebugUtil.debug("FenvovikEBook", "BorrowId : "+data.mXi.getBorrowId());
						DebugUtil.debug("FenvovikEBook", "Barcode : "+data.mXi.getBarCode());
						DebugUtil.debug("FenvovikEBook", "SeqBarcode : "+data.mXi.getSeqBarcode());
						DebugUtil.debug("FenvovikEBook", "DownFileType : "+data.mXi.getDownFileType());
						DebugUtil.debug("FenvovikEBook", "LibraryCode : "+data.mXi.getLibraryCode());
						DebugUtil.debug("FenvovikEBook", "DownStartDate : "+data.mXi.getDownStartDate());
						DebugUtil.debug("FenvovikEBook", "DownEndDate : "+data.mXi.getDownEndDate());
						DebugUtil.debug("FenvovikEBook", "DrmType : "+data.mXi.getDrmType());
						
						// Substring checks run in this order, so a type containing both "epub" and
						// "pdf" becomes an EPUB download.
						if(data.mXi.getDownFileType().contains("epub")){
							qlist.add(new EBookDownloadAppEpub(context, data));
						}else if(data.mXi.getDownFileType().contains("pdf")){
							qlist.add(new EBookDownloadAppPdf(context, data));
						}else if(data.mXi.getDownFileType().contains("wma")){
							qlist.add(new EBookDownloadAppWma(context, data));
						}
					}
				}				
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			qlist = null;
		}
		return qlist;
	}
	
	/**
	 * Any exception, including a null xmlData, yields null, and setJsonDeadQueue skips that entry.
	 */
	private static JSONObject XmldataToJsonObj(XmlStoreParserDataSub xmlData){
		JSONObject eaJson = new JSONObject();
		try{
			DebugUtil.debug("FenvovikEBook", "LibraryUrl : "+xmlData.mXi.getLibraryHost());
			DebugUtil.debug("FenvovikEBook", "DRMHost : "+xmlData.mXi.getDrmHost());
			DebugUtil.debug("FenvovikEBook", "FileUrl : "+xmlData.mXi.getFileUrl());
			DebugUtil.debug("FenvovikEBook", "UserId : "+xmlData.mXi.getUserId());
			DebugUtil.debug("FenvovikEBook", "BorrowId : "+xmlData.mXi.getBorrowId());
			DebugUtil.debug("FenvovikEBook", "Barcode : "+xmlData.mXi.getBarCode());
			DebugUtil.debug("FenvovikEBook", "SeqBarcode : "+xmlData.mXi.getSeqBarcode());
			DebugUtil.debug("FenvovikEBook", "DownFileType : "+xmlData.mXi.getDownFileType());
			DebugUtil.debug("FenvovikEBook", "LibraryCode : "+xmlData.mXi.getLibraryCode());
			DebugUtil.debug("FenvovikEBook", "DownStartDate : "+xmlData.mXi.getDownStartDate());
			DebugUtil.debug("FenvovikEBook", "DownEndDate : "+xmlData.mXi.getDownEndDate());
			DebugUtil.debug("FenvovikEBook", "DrmType : "+xmlData.mXi.getDrmType());
			
			eaJson.put(JSON_KEY_HOSTURL, xmlData.mXi.getLibraryHost());
			// Writing "" in place of a null DRM host keeps the key present, so the reader's
			// getString for it does not throw.
			eaJson.put(JSON_KEY_DRMHOST, (xmlData.mXi.getDrmHost() == null)?"":xmlData.mXi.getDrmHost());
			eaJson.put(JSON_KEY_FILEURL, xmlData.mXi.getFileUrl());
			eaJson.put(JSON_KEY_USERID, xmlData.mXi.getUserId());
			eaJson.put(JSON_KEY_USERPW, xmlData.mXi.getUserPw());
			eaJson.put(JSON_KEY_BORROWID, xmlData.mXi.getBorrowId());
			eaJson.put(JSON_KEY_BARCODE, xmlData.mXi.getBarCode());
			eaJson.put(JSON_KEY_SEQBARCODE, xmlData.mXi.getSeqBarcode());
			eaJson.put(JSON_KEY_FILETYPE, xmlData.mXi.getDownFileType());
			eaJson.put(JSON_KEY_LIBRARYCODE, xmlData.mXi.getLibraryCode());
			eaJson.put(JSON_KEY_DOWNSTARTDATE, xmlData.mXi.getDownStartDate());
			eaJson.put(JSON_KEY_DOWNENDDATE, xmlData.mXi.getDownEndDate());
			eaJson.put(JSON_KEY_DRMTYPE, xmlData.mXi.getDrmType());
		}catch (JSONException e){
			e.printStackTrace();
			eaJson = null;
		}catch (Exception e){
			e.printStackTrace();
			eaJson = null;
		}
		
		return eaJson;
	}
	
	/**
	 * FileWriter opens without append, so each save replaces the whole previous queue. Write
	 * errors are only printed, and the caller gets no signal.
	 */
	private static void saveJSONObj(JSONObject jsonObj){
		String path = EBookDefines.getApplication().getFilesDir().getAbsolutePath();
		File file = new File(path, JSONFILENAME);
		DebugUtil.debug("FenvovikEBook", "saveJSONObj filepath : "+ file.getAbsolutePath());
		
		try{
			if(file.isFile() == false){
				file.createNewFile();
			}
			
			BufferedWriter bufwriter = new BufferedWriter(new FileWriter(file));
			bufwriter.write(jsonObj.toString());
			bufwriter.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null if the file is missing or on any read or parse error. It returns an empty
	 * JSONObject if the file is empty. If parsing throws, the delete is skipped and the file stays
	 * for a later attempt.
	 */
	private static JSONObject readJSONObj(){
		String path = EBookDefines.getApplication().getFilesDir().getAbsolutePath();
		File file = new File(path, JSONFILENAME);
		try{
			if(file.exists() == false) return null;
			
			StringBuilder sb = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			
			sb = new StringBuilder();
			// The file is read in chunks of up to 1 MiB of characters. A full chunk is appended
			// whole. A shorter chunk is copied only up to resultSize, so stale characters left
			// from an earlier read are excluded. For example, with a 1,500,000-character file, a
			// first full read of 1,048,576 characters is appended whole, and a second read of
			// 451,424 characters goes through the loop.
			int bufferSize = 1 * 1024 * 1024;
			char[] readBuf = new char[bufferSize];
			int resultSize = 0;
			String jString = null; 
			
			while((resultSize = br.read(readBuf)) != -1){
				if(resultSize == bufferSize){
					sb.append(readBuf);
				}else{
					for(int i = 0; i < resultSize; i++){
						sb.append(readBuf[i]);
					}
				}
			}
			
			jString = sb.toString();
			JSONObject object = new JSONObject();
			if(jString != null && !jString.equals("")){
				object = new JSONObject(jString);
			}
			
			// the saved queue is consumed once it has been read
			if(file.exists()) file.delete();
			
			return object;
		}catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
}
