package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

/**
 * The file names and JSON keys are shared by the writers and the readers. Renaming a key makes
 * previously saved files unreadable, because restore skips any bookmark that lacks one.
 */
public class AnnotationDefines {

	/** Readposition FileName */
	public static final String READPOSITION_FILE_NAME = "readposition.flk";

	/** bookmark FileName */
	public static final String BOOKMARK_FILE_NAME = "bookmark.flk";

	/** bookmark History FileName */
	public static final String BOOKMARK_HISTORY_FILE_NAME = "bookmarkhistory.flk";

	/** Annotation FileName */
	public static final String ANNOTATION_FILE_NAME = "annotation.flk";

	/** Annotation History FileName */
	public static final String ANNOTATION_HISTORY_FILE_NAME = "annotationhistory.flk";

	/** Annotation 파일 이름 타입 */
	public static final int ANNOTATION_NAMING_TYPE_NORMAL = 0;

	public static final int ANNOTATION_NAMING_TYPE_1 = 1;

	// Bookmark->Readposition -----------------------------------------------------------------------------------------

	/** Readposition Json 키값 - 현재 보고 있는 페이지 */
	public static final String FLK_READPOSITION_PAGE = "FLK_READPOSITION_PAGE";
	/** Readposition Json 키값 - 마지막으로 적용된 현재시간 */
	public static final String FLK_READPOSITION_TIME = "FLK_READPOSITION_TIME";

	// Bookmark->Bookmark -----------------------------------------------------------------------------------------

	/** 북마크 타입 키값 */
	public static final String FLK_ANNOTATION_TYPE_BOOKMARK = "FLK_ANNOTATION_TYPE_BOOKMARK";
	/** 북마크 Json -> 북마크리스트 */
	public static final String FLK_BOOKMARK_LIST = "FLK_BOOKMARK_LIST";
	/** 북마크 Json 버전 */
	public static final String FLK_BOOKMARK_VERSION = "FLK_BOOKMARK_VERSION";
	/** 북마크 고유ID */
	public static final String FLK_BOOKMARK_ID = "FLK_BOOKMARK_ID";
	/** 북마크 생성시간 */
	public static final String FLK_BOOKMARK_CREATION_TIME = "FLK_BOOKMARK_CREATION_TIME";
	/** 북마크 페이지 */
	public static final String FLK_BOOKMARK_PAGE = "FLK_BOOKMARK_PAGE";
	/** 북마크 title 값 */
	public static final String FLK_BOOKMARK_CHAPTER_NAME = "FLK_BOOKMARK_CHAPTER_NAME";
	/** 북마크 color 값 */
	public static final String FLK_BOOKMARK_COLOR = "FLK_BOOKMARK_COLOR";
	/** 북마크 text 값 */
	public static final String FLK_BOOKMARK_TEXT = "FLK_BOOKMARK_TEXT";
	/** 북마크 extra 값 */
	public static final String FLK_BOOKMARK_EXTRA1 = "FLK_BOOKMARK_EXTRA1";
	/**
	 * Bookmarks always write all three extra keys, even as empty strings. Restore rejects an entry
	 * if any of them is missing.
	 */
	public static final String FLK_BOOKMARK_EXTRA2 = "FLK_BOOKMARK_EXTRA2";
	public static final String FLK_BOOKMARK_EXTRA3 = "FLK_BOOKMARK_EXTRA3";

}
