/*
 * Persists viewer text style settings as files: one global style file in the app's files directory
 * and one per-book file under the current book's root path, both named by
 * BookHelper.optionFileName. The paths live in two static fields that settingPath refreshes, and
 * every public method that touches them calls it first. Style type 100 marks a custom style:
 * copying the global file into a new book sets it, and saving a book's style writes the file only
 * while it holds, deleting the file otherwise. Writing goes through the open viewer's
 * saveAllStyle, so both save methods do nothing without that viewer.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import com.norronex.epub.viewer.BookHelper;
import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.IOException;

public class ViewerStyleSaver 
{

	private static final String TAG = ViewerStyleSaver.class.getSimpleName();
	private static String mStyleGlobalFilePath;
	/**
	 * Only updated when a root path is set; otherwise it keeps an earlier book's path, or null.
	 */
	private static String mStyleBookFilePath;

	public static void deleteGlobalstyle() 
	{
		// Once the global file is gone, copyGlobalstyleToEach has nothing to copy into new books.
		settingPath();
		File styleInFile = new File(mStyleGlobalFilePath);

		if (styleInFile.exists()) 
		{
			styleInFile.delete();
			ViewerDebug.debug(TAG, "ViewerGlobalStyle Delete Ok!.");
		}
	}

	/**
	 * 글로벌 스타일 파일을 각 책의 스타일 파일로 복사해 넣기
	 */
	public static void copyGlobalstyleToEach() 
	{
		ViewerDebug.debug(TAG, "ViewerStyleSaver.copyGlobalstyleToEach()");

		boolean returnVal = false;

		try 
		{
			// The copy runs only for a book with a non-empty root path for which
			// ViewerDataManager.isNew() is true; either failed test sets returnVal and skips it.
			if ((ViewerDataManager.getRootPath() == null) || (ViewerDataManager.getRootPath().length() == 0))
			{
				returnVal = true;
			}

			if (ViewerDataManager.isNew() == false) 
			{
				returnVal = true;
			}

			if (!(returnVal)) 
			{
				settingPath();

				File styleInFile = new File(mStyleGlobalFilePath);
				File styleOutFile = new File(mStyleBookFilePath);

				if (styleInFile.exists()) 
				{
					// Marking the style as custom (100) makes saveEachStyle keep the book file
					// instead of deleting it.
					BookHelper.setViewStyleType(100);
					FileUtil.fileCopy(styleInFile, styleOutFile);
					ViewerDebug.debug(TAG, "ViewerGlobalStyle Copy Ok!.");
				}
			}
		} 
		catch (IOException e) 
		{
			DebugUtil.printError("Viewer", e);
		}
		catch (Exception e) 
		{
			DebugUtil.printError("Viewer", e);
		}
	}
	
	/**
	 * 현재 BookHelper 스타일을 책의 스타일 파일로 저장 (원본 스타일이면 책의 스타일 파일 삭제)
	 */
	public static void saveEachStyle()
	{
		// Needs the open viewer and a book root path; otherwise nothing is saved or deleted.
		if ((ViewerEpubMainActivity.mViewer == null) || (ViewerDataManager.getRootPath() == null) || (ViewerDataManager.getRootPath().length() == 0))
			return;
		settingPath();
		// Any style type other than 100, or a missing required value, deletes the book's style
		// file, so no per-book style file remains.
		if (BookHelper.getViewStyleType() != 100 || BookHelper.fontSize == null || BookHelper.lineSpace == null || BookHelper.paraSpace == null
				|| BookHelper.indent == null || BookHelper.leftMargin == null) {
			new File(mStyleBookFilePath).delete();
			return;
		}
		ViewerEpubMainActivity.mViewer.saveAllStyle(mStyleBookFilePath, BookHelper.fontSize, BookHelper.fontName, BookHelper.faceName, BookHelper.fontPath,
				BookHelper.lineSpace, BookHelper.paraSpace, BookHelper.indent, BookHelper.leftMargin, BookHelper.topMargin, BookHelper.rightMargin, BookHelper.bottomMargin);
	}

	private static void settingPath() 
	{
		// The global file sits in the app's internal files directory, so all books share it.
		mStyleGlobalFilePath = EBookCaseApplication.Instance().getFilesDir() + File.separator + BookHelper.optionFileName;

		// With no root path, the book path is left as it was.
		if ((ViewerDataManager.getRootPath() != null) && (ViewerDataManager.getRootPath().length() > 0)) 
		{
			mStyleBookFilePath = ViewerDataManager.getRootPath() + File.separator + BookHelper.optionFileName;
		}
	}

	/**
	 * 현재 스타일 설정 값을 글로벌 스타일 파일로 저장
	 * 
	 * @param fontSize
	 * @param fontName
	 * @param faceName
	 * @param fontPath
	 * @param lineSpace
	 * @param paraSpace
	 * @param indent
	 * @param marginLeft
	 * @param marginTop
	 * @param marginRight
	 * @param marginBottom
	 */
	public static void copyEachstyleToGlobal(int fontSize, String fontName, String faceName, String fontPath, int lineSpace, int paraSpace, int indent, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		ViewerDebug.debug(TAG, "ViewerStyleSaver.copyEachstyleToGlobal()");
		
		boolean returnVal = false;

		try 
		{
			// Without the open viewer, nothing is written.
			if (ViewerEpubMainActivity.mViewer == null) 
			{
				returnVal = true;
			}

			if (!(returnVal)) 
			{
				settingPath();

				ViewerDebug.info(TAG, "*---------------------------------------------------------");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [stylePath : " + mStyleGlobalFilePath + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [fontSize : " + fontSize + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [fontName : " + fontName + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [faceName : " + faceName + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [fontPath : " + fontPath + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [lineSpace : " + lineSpace + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [paraSpace : " + paraSpace + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [marginLeft : " + marginLeft + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [marginTop : " + marginTop + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [marginRight : " + marginRight + "]");
				ViewerDebug.info(TAG, "* Viewer Style SaveData [marginBottom : " + marginBottom + "]");
				ViewerDebug.info(TAG, "*---------------------------------------------------------");

				// Writes the given arguments, not BookHelper's current values, to the global file.
				ViewerEpubMainActivity.mViewer.saveAllStyle(mStyleGlobalFilePath, fontSize, fontName, faceName, fontPath, lineSpace, paraSpace, indent, marginLeft, marginTop, marginRight, marginBottom);
			}
		} 
		catch (Exception e) 
		{
			DebugUtil.printError("Viewer", e);
		}
	}
}
