/*
 * Creates the per-book settings file, ViewerBookSetting.opt, under the current book's root folder
 * through the shared ViewerJSONFileManager. A single lazily created instance is handed out, but
 * every getInstance call re-reads the root path from ViewerDataManager, so setRootPath must run
 * first.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import java.io.File;

public class ViewerBookSettingManager {

	private static final String TAG = ViewerBookSettingManager.class.getSimpleName();
	
	private static String ViewerBookSettingFilePath = "";
	
	private String ViewerBookSettingFileName = "ViewerBookSetting.opt";
	private String ViewerBookSettingGroupName = "ViewerBookSetting";
	
	// singleton holder class를 이용한 singleton
	private static final class InitViewerBookSettingManagerClassHolder {
		/**
		 * The holder class is loaded on the first getInstance call, so creation is lazy and made
		 * thread-safe by class initialization.
		 */
		private static final ViewerBookSettingManager instance = new ViewerBookSettingManager();
	}
	private ViewerBookSettingManager() {
	}
	
	public static ViewerBookSettingManager getInstance() {
		ViewerBookSettingFilePath = ViewerDataManager.getRootPath() + File.separator;
		return InitViewerBookSettingManagerClassHolder.instance;
	}
	
	public void makeBookSettingFiles(){
		File tmp = new File(ViewerBookSettingFilePath + ViewerBookSettingFileName);
		// Only a missing file is created, so existing settings are kept; the JSON manager is
		// pointed at this path, file name and group before it writes.
		if(!tmp.isFile()){
			initViewerJSONFileManager();
			ViewerJSONFileManager.getInstance().makeFileJSON();
		}
	}
	
	private void initViewerJSONFileManager(){
		ViewerJSONFileManager.getInstance().initViewerJSONFileManager(ViewerBookSettingFilePath, ViewerBookSettingFileName, ViewerBookSettingGroupName);
	}
}
