/*
 * Keeps string values in small JSON files, each holding one top-level group key whose object maps
 * names to values. The single shared instance holds the current directory, file name and group,
 * which initViewerJSONFileManager sets. makeFileJSON, getFileData and setFileData act on that
 * target, and setFileData reads the whole file through readFileJSON, changes one key and rewrites
 * it. The last-bookmark and last-annotation methods use a directory given by the caller instead.
 * Failures are logged and returned as empty or null results.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerJSONFileManager {
	
	private static final String TAG = ViewerJSONFileManager.class.getSimpleName();


	/**
	 * Most methods join path and name by plain concatenation, so the path must end with a
	 * separator. Otherwise the existence checks look at a different file from the one that new
	 * File(path, name) creates in makeFileJSON.
	 */
	private String JSONFilePath;
	private String JSONFileName;
	private String JSONGroupName;
	
	private ViewerJSONFileManager() {
		JSONFilePath = "";
		JSONFileName = "";
		JSONGroupName = "";
	}
	
	private static final class InitViewerJSONFileManagerClassHolder {
		private static final ViewerJSONFileManager instance = new ViewerJSONFileManager();
	}
	
	public static ViewerJSONFileManager getInstance() {
		return InitViewerJSONFileManagerClassHolder.instance;
	}
	
	/**
	 * These fields are shared by every caller of the singleton, and this setter is not
	 * synchronized. Each caller must therefore set its target right before using the other
	 * methods.
	 */
	public void initViewerJSONFileManager(String lFilePath, String lFileName, String lGroupName) {
		JSONFilePath = lFilePath;
		JSONFileName = lFileName;
		JSONGroupName = lGroupName;
	}
	
	public synchronized void makeFileJSON() {
		// An existing file is left as it is, even if it is empty or has no group.
		File jsonFile = new File(JSONFilePath + JSONFileName);
        if (jsonFile.exists()) {
            return;
        }
        
		File pathFile = new File(JSONFilePath);
		pathFile.mkdirs();
		
		JSONObject data = new JSONObject();
		BufferedWriter bf = null;
		try {
			JSONObject info = new JSONObject();
			data.put(JSONGroupName, info);
			
			// The new file holds the group with an empty object, indented one space per level.
			String jsonMsg = data.toString(1);
			char[] content = new char[jsonMsg.length()];
			jsonMsg.getChars(0, jsonMsg.length(), content, 0);
			
			File file = new File(JSONFilePath, JSONFileName);
			if (!file.isFile()) {
				file.createNewFile();
			}
			
			bf = new BufferedWriter(new FileWriter(file));
			bf.write(jsonMsg);
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
		} catch (IOException e) {
			DebugUtil.printError("Viewer", e);
		} finally {
			try {
				if (bf != null) bf.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Returns an empty object for an empty file, the parsed object otherwise, and null on
	 * malformed content, read errors or lack of memory.
	 */
	public synchronized JSONObject readFileJSON(File jsonFile) {
		JSONObject returnObj = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFile)));
			char[] buf = new char[1048576];
			StringBuilder sb = new StringBuilder();
			while (true) {
				// read may fill less than the buffer before the end, so a full read appends the
				// whole buffer and a short read copies only its first chars characters. A result
				// of -1 ends the loop.
				int chars = reader.read(buf);
				if (chars == -1) {
					break;
				} else if (chars == buf.length) {
					sb.append(buf);
				} else {
					for (int i=0; i<chars; i++) sb.append(buf[i]);
				}
			}
			
			String data = sb.toString();
			returnObj = new JSONObject();
			if (data!=null && !data.equals("")) returnObj = new JSONObject(data);
			
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
			return null;
		} catch (OutOfMemoryError e) {
			DebugUtil.printError("OutOfMemory", e);
			System.gc();
			return null;
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
			return null;
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception e) {		}
		}
		return returnObj;
	}
	
	/**
	 * Returns "" when the file is missing, unreadable, lacks the group or lacks the key, so an
	 * absent key looks the same as an empty value.
	 */
	public synchronized String getFileData(String dataName) {
		String targetStr = "";
		try {
			File jsonFile = new File(JSONFilePath + JSONFileName);
			if (!jsonFile.exists()) {
				return targetStr;
			}
			JSONObject jsonObj = readFileJSON(jsonFile);
			if (jsonObj == null) return targetStr;
			
			if (!jsonObj.has(JSONGroupName)) {
				// A file without the expected group is deleted, so the next setFileData starts
				// from a fresh empty file.
				jsonFile.delete();
				return targetStr;
			}
			
			JSONObject tempObj = new JSONObject(jsonObj.getString(JSONGroupName));
			if (tempObj.has(dataName)) targetStr = tempObj.getString(dataName);
		} catch (OutOfMemoryError e) {
			DebugUtil.printError("Viewer", e);
			System.gc();
		} catch (NullPointerException e) {
			DebugUtil.printError("Viewer", e);
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
		}
		return targetStr;
	}
	
	/**
	 * If the file cannot be created or parsed, the method returns without writing and the value is
	 * dropped without notice.
	 */
	public synchronized void setFileData(String dataName, String value) {
		BufferedWriter bf = null;
		try {
			File jsonFile = new File(JSONFilePath + JSONFileName);
			if (!jsonFile.exists()) {
				makeFileJSON();
			}
	        if (!jsonFile.exists()) return;
	        
	        
	        JSONObject jsonObj = readFileJSON(jsonFile);
			if (jsonObj == null) return;
			
			if (!jsonObj.has(JSONGroupName)) {
				jsonFile.delete();
				if (!jsonFile.exists()) makeFileJSON();
			}
			
			JSONObject tempObj = new JSONObject(jsonObj.getString(JSONGroupName));
			String checkStr = getFileData(dataName);
			if (checkStr != null) tempObj.remove(dataName);
			// put replaces any earlier value for the key. The group then goes back into the full
			// object, so the rewrite keeps the other keys.
			tempObj.put(dataName, value);
			jsonObj.put(JSONGroupName, tempObj);
			
			String jsonMsg = jsonObj.toString(1);
			char[] content = new char[jsonMsg.length()];
			jsonMsg.getChars(0, jsonMsg.length(), content, 0);
			
			bf = new BufferedWriter(new FileWriter(jsonFile));
			bf.write(jsonMsg);
				
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
		} catch (IOException e) {
			DebugUtil.printError("Viewer", e);
		} catch (OutOfMemoryError e) {
			DebugUtil.printError("OutOfMemory", e);
			System.gc();
		} finally {
			try {
				if (bf != null) bf.close();
			} catch (Exception e) {	}
		}
	}
	
	/**
	 * Overwrites the file with one group built from every entry of infoMap, which must not be
	 * null. A missing directory is not created; nothing is written.
	 */
	private synchronized void makeLastSyncInfoJSON(String path, String fileName, String group, Map<String, String> infoMap) {
		
		File commentDirectory = new File(path);
        if (!commentDirectory.exists()) return;
		
		JSONObject data = new JSONObject();
		BufferedWriter bf = null;
		try {
			JSONObject info = new JSONObject();
			Iterator<String> keys = infoMap.keySet().iterator();
			while( keys.hasNext() ){
			    String key = keys.next();
			    String val = infoMap.get(key);
			    info.put(key, val);
			}
					
			data.put(group, info);
				
			String jsonMsg = data.toString(1);
			char[] content = new char[jsonMsg.length()];
			jsonMsg.getChars(0, jsonMsg.length(), content, 0);
				
			File file = new File(path, fileName);
			if (!file.isFile()) {
				file.createNewFile();
			}
				
			bf = new BufferedWriter(new FileWriter(file));
			bf.write(jsonMsg);
				
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
		} catch (IOException e) {
			DebugUtil.printError("Viewer", e);
		} finally {
			try {
				if (bf != null) bf.close();
			} catch (Exception e) {	}
		}
	}
	
	/**
	 * getLastBookmarkInfoJSON needs device_type and date entries in this map to build its summary.
	 */
	public synchronized void makeLastBookmarkInfoJSON(String path, Map<String, String> infoMap) {
		makeLastSyncInfoJSON(path, "lastBookmarkInfo.json", "LastBookmarkInfo", infoMap);
	}
	
	public synchronized void makeLastAnnotationInfoJSON(String path, Map<String, String> infoMap) {
		makeLastSyncInfoJSON(path, "lastAnnotationInfo.json", "LastAnnotationInfo", infoMap);
	}
	
	
	/**
	 * Returns null if the file is missing or unreadable or lacks device_type or date. Returns ""
	 * after deleting a file with no group, and otherwise "device_type / date / time".
	 */
	private synchronized String getLastSyncInfoJSON(String path, String fileName, String group) {
		String data = null;
		ViewerDebug.error(TAG, "### getLastSyncInfoJSON filePath:" + path + ", fileName : " + fileName);
		
        File file = new File(path + "/" + fileName);
        if (!file.exists()) return data;
		
		StringBuilder commentBuilder = new StringBuilder();
		 try {
			 JSONObject jsonObj = new ViewerJSONFileManager().readFileJSON(file);
			 if (jsonObj == null) return data;
			 if (!jsonObj.has(group)) {
				 // 오류 json 정리..
				 file.delete();
				 return "";
			 }		
					
			 JSONObject tempObj = new JSONObject(jsonObj.getString(group));
			 commentBuilder.append(tempObj.getString("device_type"));
			 commentBuilder.append(" / ");
			 String saveDate = tempObj.getString("date").replace("-", ".");
			 // After hyphens become dots, the date part drops the last 11 characters and the time
			 // part runs from one past that cut to two before the end. For example, YYYY-MM-DD
			 // hh:mm:ss.f (21 characters) gives YYYY.MM.DD / hh:mm:ss. Values shorter than 11
			 // characters throw StringIndexOutOfBoundsException, which is not caught here.
			 saveDate = saveDate.substring(0, saveDate.length() - 11) + " / " + saveDate.substring(saveDate.substring(0, saveDate.length() - 11).length() + 1, saveDate.length() - 2);
			 commentBuilder.append(saveDate);
			 data = commentBuilder.toString();		
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
		}
		
		return data;
	}
	
	public synchronized String getLastBookmarkInfoJSON(String path) {
		return getLastSyncInfoJSON(path, "lastBookmarkInfo.json", "LastBookmarkInfo");
	}
	
	public synchronized String getLastAnnotationInfoJSON(String path) {
		return getLastSyncInfoJSON(path, "lastAnnotationInfo.json", "LastAnnotationInfo");
	}
}
