/*
 * Collects bookmark records for migration, checks each one, and writes them all to a single JSON
 * file in a chosen directory. A caller creates it with a type value, may set the directory with
 * setAnnotationPath, adds records with addAnnotationBookmark, then calls execute. execute checks
 * the type, saves the file and empties the collected list. Exceptions raised while saving are
 * logged and reported as a false result.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnotationMigrationTool
{

	// 이관데이터
	private ArrayList<AnnotationJsonDatas> mMigrateDataList = new ArrayList<AnnotationJsonDatas>();

	// Annotation 파일이 저장되는 경로
	private String mAnnotationPath = "";

	// Annotation 데이터 구분값
	private String annotationType = "";

	/**
	 * @param _type
	 *            Annotation 데이터 구분값
	 */
	public AnnotationMigrationTool(String _type)
	{
		annotationType = _type;
	}

	/**
	 * Annotation 파일이 저장될 경로
	 * 
	 * @param _path
	 */
	public void setAnnotationPath(String _path)
	{
		mAnnotationPath = _path;
	}

	/**
	 * Annotation 이관 데이터 추가
	 * 
	 * @throws NullPointerException
	 * @throws NumberFormatException
	 */
	public void addAnnotationBookmark(AnnotationBookmark data) throws Exception, NullPointerException, NumberFormatException
	{

		try
		{
			// Exception - page : null
			String page = data.mPage;
			// Page must be non-empty and parse as an int; chapter name and text may be empty
			// strings but not null.
			if (page == null || "".equals(page))
			{
				throw new NullPointerException("DataDBBookmark - page : null");
			}
			// Exception - page :typeCheck
			try
			{
				Integer.parseInt(page);
			}
			catch (Exception e)
			{
				throw new NumberFormatException("DataDBBookmark - page : only integer type.");
			}

			String chapterName = data.mChapterName;
			if (chapterName == null)
			{
				throw new NullPointerException("DataDBBookmark - chapterName : null");
			}

			String text = data.mText;
			if (text == null)
			{
				throw new NullPointerException("DataDBBookmark - text : null");
			}

			// A unique ID of 0 is treated as missing.
			if (data.mUniqueID == 0L)
			{
				throw new NullPointerException("DataDBBookmark - uniqueId(importDate) : 0");
			}

			// 데이터 추가
			mMigrateDataList.add(data);

		}
		catch (Exception e)
		{
			// Every failed check above reaches the caller as the cause of a plain Exception, not
			// as its own type.
			throw new Exception(e);
		}
	}

	/**
	 * Annotation 데이터 변환 작업 실행
	 * 
	 * @return 저장 성공 여부
	 */
	public boolean execute()
	{
		boolean result;

		try
		{
			if (mMigrateDataList.size() == 0)
			{
			}

			// 이관 bookmark 파일 타입 확인
			if ("".equals(annotationType))
			{
				throw new ExceptionInInitializerError("annotationType not initialized");
			}

			result = saveAnnotationFile();
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
			result = false;
		}

		// Emptied after both true and false results, so each call writes only the records added
		// since the previous call.
		mMigrateDataList.clear();
		return result;
	}

	/**
	 * Json파일로 저장.
	 * 
	 * @return 저장 성공 여부
	 */
	private boolean saveAnnotationFile()
	{
		FileOutputStream fos = null;

		try
		{

			// 이관 bookmark 파일 위치 설정
			AnnotationNamingUtil annotationNamingUtil = new AnnotationNamingUtil(mAnnotationPath, 0);

			// 이관 bookmark 파일 타입 설정
			String migrationFilePath = annotationNamingUtil.getAnnotationBookmarkFilePath();

			// annotation 파일을 생성.
			File annotationDataFile = new File(migrationFilePath);
			// Naming type 0 gives an empty prefix, so a path of /data/anno yields
			// /data/anno/bookmark.flk.
			if (!annotationDataFile.exists())
			{
				annotationDataFile.createNewFile();
			}

			// Opening the stream truncates an existing file, so earlier contents are replaced, not
			// appended.
			fos = new FileOutputStream(annotationDataFile);

			JSONObject jsonAnnotation = new JSONObject();
			if (annotationType.equals("FLK_ANNOTATION_TYPE_BOOKMARK"))
			{
				jsonAnnotation.put("FLK_BOOKMARK_VERSION", "1.0");
			}

			JSONArray totAnnotationArray = new JSONArray();
			for (AnnotationJsonDatas anno : mMigrateDataList)
			{
				totAnnotationArray.put(anno.getJson());
			}
			// For any other type value neither key is added, and the file holds just {}.
			if (annotationType.equals("FLK_ANNOTATION_TYPE_BOOKMARK"))
			{
				jsonAnnotation.put("FLK_BOOKMARK_LIST", totAnnotationArray);
			}

			// toString(1) indents each nested level by one space; getBytes uses the platform
			// default charset.
			fos.write(jsonAnnotation.toString(1).getBytes());

		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);

			return false;
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		return true;

	}

}
