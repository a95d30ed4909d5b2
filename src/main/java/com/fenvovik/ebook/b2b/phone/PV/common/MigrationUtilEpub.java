/*
 * Reads and writes bookmark data kept in the older B2C layout, /mnt/sdcard/B2CPhoneUserData/<book
 * folder>/, as bookmark.ebf and bookmarkhistory.ebf. MigrationBookMarkDataConverter turns the
 * bookmark JSON (CustomAnnotation holding a BookMark array) into BookmarkData objects and back.
 * MigrationUserDataManager keeps its working data in the static fields of MigrationUserData and in
 * its own static userDataPath, so the call order matters: setUserDataPath or createUserDataDir,
 * then loadBookmarkFile, then addBookmarkObject, then saveBookmarkFile. The history file maps a
 * percent-index string to a mode flag.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.BookmarkData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MigrationUtilEpub {

	private static final String SDCARD_DIRECTORY = "/mnt/sdcard";

	private static final String USERDATA_DIRECTORY = "B2CPhoneUserData";


	/**
	 * Mode value stored in the history map; addHistoryObject keeps a repeated key only for this
	 * mode.
	 */
	private static final int BOOKMARK_HISTORY_ADD				= 1;

	private static final String ANNOTATION_KEY = "CustomAnnotation";
	private static final String BOOKMARK_KEY_BOOKMARKS = "BookMark";
	private static final String BOOKMARK_KEY_ID = "ID";
	private static final String BOOKMARK_KEY_CREATETIME = "CreateTime";
	private static final String BOOKMARK_KEY_PERCENTINDEX = "PercentIndex";
	private static final String BOOKMARK_KEY_CONTENT = "Content";
	private static final String BOOKMARK_KEY_CONTENT_DATA = "#cdata-section";
	private static final String BOOKMARK_KEY_COLOR = "Color";
	private static final String BOOKMARK_KEY_VERSION = "version";
	private static final String BOOKMARK_KEY_PERCETNINCHAPTER = "PercentInChapter";
	private static final String BOOKMARK_KEY_CHAPTERINDEX = "ChapterIndex";

	/**
	 * Written under the "version" key of every saved bookmark file.
	 */
	private static final String mBookmarkFileVersion = "1.0";
	private static final String BOOKMARK_HISTORY_FILE_NAME = "bookmarkhistory.ebf";
	private static final String BOOKMARK_KEY_FILE_NAME = "bookmark.ebf";
	private static final String BOOKMARK_HISTORY_ITEMS = "Historys";

	/**
	 * Static state shared by every manager instance; loadBookmarkFile replaces both fields.
	 */
	public static class MigrationUserData {
		public static ArrayList<BookmarkData> bookmarkList = new ArrayList<BookmarkData>();
		public static JSONObject historyJson = new JSONObject();
		
		/**
		 * The list is emptied in place, but historyJson is dropped only when it has entries, so an
		 * empty object survives; addHistoryObject and saveBookmarkFile both check it for null.
		 */
		public static void clearUserData(){
			if(bookmarkList != null && !bookmarkList.isEmpty()){
				bookmarkList.clear();
			}
			if(historyJson != null && historyJson.length() > 0){
				historyJson = null;
			}
		}
	}

	public static class MigrationBookMarkDataConverter {
		/**
		 * A missing, empty or unparsable file gives an empty list. A file without a
		 * CustomAnnotation object makes getJSONObject throw, so null is returned. Entries that
		 * fail conversion are skipped.
		 */
		public ArrayList<BookmarkData> getBookmarkDataFromFile (String filePath){
			try{
				ArrayList<BookmarkData> bookmarkDataList = new ArrayList<BookmarkData>();
				JSONObject jsonObject = getJSONObjectFromFile(filePath);
				if(jsonObject == null){
					return bookmarkDataList;
				}
				if(jsonObject.getJSONObject(ANNOTATION_KEY).has(BOOKMARK_KEY_BOOKMARKS)){
					JSONArray bookmarkArray = jsonObject.getJSONObject(ANNOTATION_KEY).getJSONArray(BOOKMARK_KEY_BOOKMARKS);
					for(int i = 0; i < bookmarkArray.length(); i++){
						BookmarkData temp = new BookmarkData();
						temp = convertJSONObjectToBookmarkData(bookmarkArray.getJSONObject(i));
						if( temp != null){
							bookmarkDataList.add(temp);
						}
					}
				}
				return bookmarkDataList;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
		}

		/**
		 * Reads the whole file and parses it as one JSON object, returning null for a missing
		 * file, empty contents or invalid JSON.
		 */
		public JSONObject getJSONObjectFromFile(String filePath){
			try{
				File bookmarkFile = new File(filePath);
				if(!bookmarkFile.exists()){
					return null;
				}

				FileInputStream inputStream = new FileInputStream(bookmarkFile);
				byte[] buffer = convertInputStreamToByteArray(inputStream);
				
				// Decodes with the platform default charset.
				String stringData = new String(buffer, 0, buffer.length);
				
				if(stringData.equals("")){
					return null;
				}
				else{
					JSONObject jsonObject = new JSONObject(stringData);
					return jsonObject;
				}

			}
			catch(JSONException e){
				e.printStackTrace();
			}
			catch(FileNotFoundException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Copies the stream in 1024-byte chunks until read returns -1. The finally block closes
		 * the given input stream as well, so the caller must not use it afterwards; any read error
		 * is rethrown after closing.
		 */
		private static byte [] convertInputStreamToByteArray(InputStream istream) throws Exception{
			ByteArrayOutputStream baos = null;

			try{
				baos = new ByteArrayOutputStream(1024);
				byte[] byteBuffer = new byte[1024];
				
				int numByteRead = 0;
				
				while(true){
					numByteRead = istream.read(byteBuffer);
					if(numByteRead == -1){
						break;
					}
					baos.write(byteBuffer, 0, numByteRead);
				}

				return baos.toByteArray();
			}
			catch(Exception e){
				throw e;
			}
			finally{
				
				if(baos != null){
					try{
						baos.close();
					}catch(Exception e){
						
					}
				}

				if(istream != null){
					try{
						istream.close();
					}
					catch(Exception e){
						
					}
				}
			}
		}

		/**
		 * Every numeric field is stored as a string and parsed here, so a missing key or
		 * non-numeric text throws, and the whole entry becomes null and is dropped by the caller.
		 */
		private BookmarkData convertJSONObjectToBookmarkData(JSONObject bookmarkObj){
			try{
				BookmarkData bookmarkData = new BookmarkData();
				bookmarkData.setBookmarkTime(bookmarkObj.getString(BOOKMARK_KEY_CREATETIME));
				/** 북마크 color **/
				bookmarkData.setBookmarkColor(bookmarkObj.getString(BOOKMARK_KEY_COLOR));
				/** 북마크 생성시 페이지 내 position **/
				bookmarkData.setBookmarkPerInChapter(Double.valueOf(bookmarkObj.getString(BOOKMARK_KEY_PERCETNINCHAPTER)));
				/** 전체 챕터 중에서의 position **/
				bookmarkData.setBookmarkTotalPer(Double.valueOf(bookmarkObj.getString(BOOKMARK_KEY_PERCENTINDEX)));
				/** 북마크 생성시 선택된 챕터 index **/
				bookmarkData.setBookmarkChapterIndex(Integer.valueOf(bookmarkObj.getString(BOOKMARK_KEY_CHAPTERINDEX)));


				// A Content object without a "#cdata-section" entry gets "Unknown" as its chapter
				// title, while a missing Content object throws.
				if(bookmarkObj.getJSONObject(BOOKMARK_KEY_CONTENT).has(BOOKMARK_KEY_CONTENT_DATA)){
					bookmarkData.setChapterTitle(bookmarkObj.getJSONObject(BOOKMARK_KEY_CONTENT).getString(BOOKMARK_KEY_CONTENT_DATA));
				}
				else{
					bookmarkData.setChapterTitle("Unknown");
				}

				return bookmarkData;

			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Produces {"CustomAnnotation":{"version":"1.0","BookMark":[...]}}, the same shape
		 * getBookmarkDataFromFile reads. A null list gives null, which makes saveBookmarkFile
		 * write nothing.
		 */
		public JSONObject convertBookmarkDataListToJSONObject(ArrayList<BookmarkData> bookmarkDataList){
			try{
				JSONObject jsonObject = new JSONObject();
				JSONObject subJsonObject = new JSONObject();
				JSONArray bookmarkArray = new JSONArray();

				if (bookmarkDataList == null) {
					return null;
				}
				for(int i = 0; i < bookmarkDataList.size(); i++){
					bookmarkArray.put(convertBookmarkDataToJSONObject(bookmarkDataList.get(i)));
				}

				subJsonObject.put(BOOKMARK_KEY_VERSION, mBookmarkFileVersion);
				subJsonObject.put(BOOKMARK_KEY_BOOKMARKS, bookmarkArray);
				jsonObject.put(ANNOTATION_KEY, subJsonObject);

				return jsonObject;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Numbers are written with String.valueOf so that convertJSONObjectToBookmarkData can
		 * parse them back, e.g. a total percent of 0.25 becomes "0.25". The returned value is the
		 * bookmark object itself.
		 */
		private JSONObject convertBookmarkDataToJSONObject(BookmarkData bookmarkData){
			try{
				JSONObject jsonObject = new JSONObject();
				JSONObject bookMarkObject = new JSONObject();

				bookMarkObject.put(BOOKMARK_KEY_ID, bookmarkData.getBookmarkId());
				bookMarkObject.put(BOOKMARK_KEY_CREATETIME, bookmarkData.getBookmarkTime());
				bookMarkObject.put(BOOKMARK_KEY_PERCENTINDEX, String.valueOf(bookmarkData.getBookmarkTotalPer()));

				JSONObject contentObject = new JSONObject();

				contentObject.put(BOOKMARK_KEY_CONTENT_DATA, bookmarkData.getChapterTitle());
				bookMarkObject.put(BOOKMARK_KEY_CONTENT, contentObject);
				bookMarkObject.put(BOOKMARK_KEY_COLOR, "#80ffff00");
				bookMarkObject.put(BOOKMARK_KEY_PERCETNINCHAPTER, String.valueOf(bookmarkData.getBookmarkPerInChapter()));
				bookMarkObject.put(BOOKMARK_KEY_CHAPTERINDEX, String.valueOf(bookmarkData.getBookmarkChapterIndex()));

				jsonObject.put(String.valueOf(bookmarkData.getBookmarkPerInChapter()), bookMarkObject);
				return bookMarkObject;
			}
			catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}

	}
	
	public static class MigrationUserDataManager {

		/**
		 * Empty until setUserDataPath runs. Any load or save before that resolves file names such
		 * as "<name>/bookmark.ebf" relative to the working directory.
		 */
		public static String userDataPath = "";

		private MigrationBookMarkDataConverter bookmarkConverter;

		public MigrationUserDataManager(){
			initBookmark();
		}

		private void initBookmark(){
			bookmarkConverter = new MigrationBookMarkDataConverter();
		}

		public void setUserDataPath(){
			// The trailing slash lets a book folder name be appended directly.
			userDataPath = SDCARD_DIRECTORY + "/" + USERDATA_DIRECTORY + "/";
		}

		/**
		 * Creates the user-data root first so the per-book folder has a parent; mkdir creates one
		 * level only, and its return value is not checked.
		 */
		public void createUserDataDir(String path, String saveFileName){
			try{
				setUserDataPath();

				File file = null;
				file = new File(userDataPath);
				if(!file.exists()){
					file.mkdir();
				}
				file = new File(userDataPath + saveFileName);
				if(!file.exists()){
					file.mkdir();
				}

			} catch (Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Both files come from userDataPath + fileName + "/". If either is missing or unreadable,
		 * the data is replaced with an empty list or with {"Historys":{}}, so later adds never
		 * find null.
		 */
		public void loadBookmarkFile(String fileName){
			MigrationUserData.bookmarkList = bookmarkConverter.getBookmarkDataFromFile(userDataPath + fileName
					+ "/" + BOOKMARK_KEY_FILE_NAME);
			if(MigrationUserData.bookmarkList == null){
				MigrationUserData.bookmarkList = new ArrayList<BookmarkData>();
			}
			MigrationUserData.historyJson = bookmarkConverter.getJSONObjectFromFile(userDataPath + fileName
					+ "/" + BOOKMARK_HISTORY_FILE_NAME);
			try{
				if(MigrationUserData.historyJson == null){
					MigrationUserData.historyJson = new JSONObject();
					JSONObject historyList = new JSONObject();
					MigrationUserData.historyJson.put(BOOKMARK_HISTORY_ITEMS, historyList);
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}

		/**
		 * Relies on loadBookmarkFile having left a non-null list. The bookmark's total percent is
		 * used as its history key.
		 */
		public void addBookmarkObject(BookmarkData bookmarkData){
			MigrationUserData.bookmarkList.add(bookmarkData);
			addHistoryObject(bookmarkData.getBookmarkTotalPer(), BOOKMARK_HISTORY_ADD);
		}

		/**
		 * The key is String.valueOf(percentIndex), e.g. 0.5 becomes "0.5". An existing key is
		 * removed and put back only in add mode, so any other mode deletes it. Example: with
		 * "0.5":1 present, a call with mode 1 leaves "0.5":1, while any other mode removes it.
		 */
		private void addHistoryObject(double percentIndex, int isAddMode){
			try{
				if(MigrationUserData.historyJson == null){
					MigrationUserData.historyJson = new JSONObject();
					JSONObject historyList = new JSONObject();
					MigrationUserData.historyJson.put(BOOKMARK_HISTORY_ITEMS, historyList);
				}
				JSONObject jsonObject = MigrationUserData.historyJson.getJSONObject(BOOKMARK_HISTORY_ITEMS);
				if(jsonObject.length() > 0 && jsonObject.has(String.valueOf(percentIndex))){
					jsonObject.remove(String.valueOf(percentIndex));
					if(isAddMode == BOOKMARK_HISTORY_ADD){
						jsonObject.put(String.valueOf(percentIndex), isAddMode);
					}
				}
				else{
					jsonObject.put(String.valueOf(percentIndex), isAddMode);
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}

		/**
		 * The bookmark file is written first; a null historyJson returns after it without touching
		 * the history file. The two flags record which streams were opened, so finally closes only
		 * those.
		 */
		public void saveBookmarkFile(String fileName){
			boolean bookmarkStreamIsOpen = false;
			boolean historyStreamIsOpen = false;
			FileOutputStream userDataOutputStream = null;
			FileOutputStream historyFileOutputStream = null;
			try{
				JSONObject bookmarkObject = bookmarkConverter.convertBookmarkDataListToJSONObject(MigrationUserData.bookmarkList);
				if(bookmarkObject == null){
					return;
				}
				File bookmarkDataFile = new File(userDataPath + fileName + "/" + BOOKMARK_KEY_FILE_NAME);
				if(!bookmarkDataFile.exists()){
					bookmarkDataFile.createNewFile();
				}
				userDataOutputStream = new FileOutputStream(bookmarkDataFile);
				bookmarkStreamIsOpen = true;
				// toString(1) indents nested values by one space.
				userDataOutputStream.write(bookmarkObject.toString(1).getBytes());
				userDataOutputStream.flush();
				if(MigrationUserData.historyJson == null){
					return;
				}
				File bookmarkHistoryDataFile = new File(userDataPath + fileName + "/" + BOOKMARK_HISTORY_FILE_NAME);
				if(!bookmarkHistoryDataFile.exists()){
					bookmarkHistoryDataFile.createNewFile();
				}
				historyFileOutputStream = new FileOutputStream(bookmarkHistoryDataFile);
				historyStreamIsOpen = true;
				historyFileOutputStream.write(MigrationUserData.historyJson.toString(1).getBytes());
			}
			catch(IOException e){
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally{
				if(bookmarkStreamIsOpen){

					try{
						if(userDataOutputStream != null)
							userDataOutputStream.close();
					}
					catch(Exception e){
						
					}
				}
				if(historyStreamIsOpen){

					try{
						if(historyFileOutputStream != null)
							historyFileOutputStream.close();
					}
					catch(Exception e){

					}
				}
			}
		}
	}
}
