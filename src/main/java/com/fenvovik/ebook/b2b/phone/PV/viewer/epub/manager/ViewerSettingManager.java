/*
 * Keeps six viewer settings as strings in ViewerSetting.opt under the app's files directory,
 * inside the ViewerSetting group, through the shared ViewerJSONFileManager. The manager holds only
 * one target at a time, so every getter and setter first points it at this file and then reads or
 * writes one key. Getters fall back to a fixed default when the stored value is missing or blank.
 * Setters store the default in place of null or blank input. makeViewerSettingFiles seeds the file
 * with defaults when it does not yet exist.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import android.content.Context;

import java.io.File;

public class ViewerSettingManager {
	private final String VIEWER_SETTING_FILE_NAME 	= "ViewerSetting.opt";
	private final String VIEWER_SETTING_GROUP_NAME 	= "ViewerSetting";
	
	/**
	 * These defaults are strings because setFileData stores only string values.
	 */
	private static final String DEFAULT_SCROLL = "1";
	private static final String DEFAULT_VOLUMEKEY = "true";
	private static final String DEFAULT_SOUND = "false";
	private static final String DEFAULT_BACKGROUND = "1";
	private static final String DEFAULT_BRIGHT = "1";
	private static final String DEFAULT_ROTATION = "1";
	
	/**
	 * These are the key names inside the ViewerSetting group; READER_ROTATION_MODE is the only
	 * public one.
	 */
	private static final String SCROLL_EFFECT = "viewer_scroll_effect";
	private static final String VOLUME_KEY_EFFECT = "viewer_volumekey_effect";
	private static final String SOUND_EFFECT = "viewer_sound_effect";
	private static final String BACKGROUND_COLOR = "viewer_background_color";
	private static final String VIEWER_BRIGHT_LEVEL = "viewer_bright_level";
	public static final String READER_ROTATION_MODE = "viewer_rotation_mode";
	
	private ViewerSettingManager() {
	}
	
	private static final class InitViewerSettingManagerClassHolder {
		private static final ViewerSettingManager instance = new ViewerSettingManager();
	}
	
	public static ViewerSettingManager getInstance() {
		return InitViewerSettingManagerClassHolder.instance;
	}
	
	/**
	 * Acts only when the settings file is not yet a regular file. The volume key setting is not
	 * seeded, so getVolumeKeyEffect returns DEFAULT_VOLUMEKEY through its fallback until the key
	 * is set.
	 */
	public void makeViewerSettingFiles(Context context) {
		File settingFile = new File(context.getFilesDir().getPath() + File.separator + VIEWER_SETTING_FILE_NAME);
		if (!settingFile.isFile()) {
			initViewerJSONFileManager(context);
			ViewerJSONFileManager.getInstance().makeFileJSON();
			
			// Each setter reads and rewrites the whole file, so seeding costs five full rewrites.
			setBackgroundColor(context, DEFAULT_BACKGROUND);
			setSoundEffect(context, DEFAULT_SOUND);
			setViewerBrightLevel(context, DEFAULT_BRIGHT);
			
			setScrollEffect(context, DEFAULT_SCROLL);
			setViewerRotationMode(context, DEFAULT_ROTATION);
		}
	}
	
	/**
	 * The trailing separator is needed because the manager names the file by concatenating this
	 * path and the file name.
	 */
	private void initViewerJSONFileManager(Context context) {
		ViewerJSONFileManager.getInstance().initViewerJSONFileManager(context.getFilesDir().getPath() + File.separator, VIEWER_SETTING_FILE_NAME, VIEWER_SETTING_GROUP_NAME);
	}
	
	/**
	 * getFileData yields "" for a missing file, group or key, so the blank check covers those
	 * cases too. A stored "  " also comes back as DEFAULT_SCROLL.
	 */
	public String getScrollEffect(Context context) {
		initViewerJSONFileManager(context);
		String keyValue = ViewerJSONFileManager.getInstance().getFileData(SCROLL_EFFECT);
		if (keyValue == null || keyValue.trim().length() == 0) {
			keyValue = DEFAULT_SCROLL;
		}
		return keyValue;
	}
	
	/**
	 * Blank input such as " " becomes DEFAULT_SCROLL before writing, so this setter never stores a
	 * blank value.
	 */
	public void setScrollEffect(Context context, String data) {
		if (data == null || data.trim().length() == 0) {
			data = DEFAULT_SCROLL;
		}
		initViewerJSONFileManager(context);
		ViewerJSONFileManager.getInstance().setFileData(SCROLL_EFFECT, data);
	}
	
	/**
	 * A fresh file has no volume key entry, so "true" comes from this fallback.
	 */
	public String getVolumeKeyEffect(Context context) {
		initViewerJSONFileManager(context);
		String keyValue = ViewerJSONFileManager.getInstance().getFileData(VOLUME_KEY_EFFECT);
		if (keyValue == null || keyValue.trim().length() == 0) {
			keyValue = DEFAULT_VOLUMEKEY;
		}
		return keyValue;
	}
	
	public void setVolumeKeyEffect(Context context, String data) {
		if (data == null || data.trim().length() == 0) {
			data = DEFAULT_VOLUMEKEY;
		}
		initViewerJSONFileManager(context);
		ViewerJSONFileManager.getInstance().setFileData(VOLUME_KEY_EFFECT, data);
	}
	
	public String getSoundEffect(Context context) {
		initViewerJSONFileManager(context);
		String keyValue = ViewerJSONFileManager.getInstance().getFileData(SOUND_EFFECT);
		if (keyValue == null || keyValue.trim().length() == 0) {
			keyValue = DEFAULT_SOUND;
		}
		return keyValue;
	}
	
	public void setSoundEffect(Context context, String data) {
		if (data == null || data.trim().length() == 0) {
			data = DEFAULT_SOUND;
		}
		initViewerJSONFileManager(context);
		ViewerJSONFileManager.getInstance().setFileData(SOUND_EFFECT, data);
	}
	
	public String getBackgroundColor(Context context) {
		initViewerJSONFileManager(context);
		String keyValue = ViewerJSONFileManager.getInstance().getFileData(BACKGROUND_COLOR);
		if (keyValue == null || keyValue.trim().length() == 0) {
			keyValue = DEFAULT_BACKGROUND;
		}
		return keyValue;
	}
	
	public void setBackgroundColor(Context context, String data) {
		if (data == null || data.trim().length() == 0) {
			data = DEFAULT_BACKGROUND;
		}
		initViewerJSONFileManager(context);
		ViewerJSONFileManager.getInstance().setFileData(BACKGROUND_COLOR, data);
	}
	
	public String getViewerBrightLevel(Context context) {
		initViewerJSONFileManager(context);
		String keyValue = ViewerJSONFileManager.getInstance().getFileData(VIEWER_BRIGHT_LEVEL);
		if (keyValue == null || keyValue.trim().length() == 0) {
			keyValue = DEFAULT_BRIGHT;
		}
		return keyValue;
	}
	
	public void setViewerBrightLevel(Context context, String data) {
		if (data == null || data.trim().length() == 0) {
			data = DEFAULT_BRIGHT;
		}
		initViewerJSONFileManager(context);
		ViewerJSONFileManager.getInstance().setFileData(VIEWER_BRIGHT_LEVEL, data);
	}
	
	public String getViewerRotationMode(Context context) {
		initViewerJSONFileManager(context);
		String keyValue = ViewerJSONFileManager.getInstance().getFileData(READER_ROTATION_MODE);
		if (keyValue == null || keyValue.trim().length() == 0) {
			keyValue = DEFAULT_ROTATION;
		}
		return keyValue;
	}
	
	/**
	 * As with the other setters, the value is written only if the file exists or can be created;
	 * otherwise setFileData drops it without notice.
	 */
	public void setViewerRotationMode(Context context, String data) {
		if (data == null || data.trim().length() == 0) {
			data = DEFAULT_ROTATION;
		}
		initViewerJSONFileManager(context);
		ViewerJSONFileManager.getInstance().setFileData(READER_ROTATION_MODE, data);
	}
	
}
