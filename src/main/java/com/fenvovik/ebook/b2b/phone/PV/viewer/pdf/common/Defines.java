package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public class Defines {
	public static final String LOGTAG = "PDFDViewer";  //$NON-NLS-1$
	
	public static final String CONTENTS_NAME = "book.dat"; //$NON-NLS-1$
	public static final String COVER_NAME = "cover"; //$NON-NLS-1$

	public static final int THUMBNAIL_GALLERY_LOAD_LIMIT = 7;
	
	/**
	 * Every name here must stay distinct, or two kinds of data would share one file.
	 */
	public static final String ANNOTATION_FILE_NAME = "annotation.flk"; //$NON-NLS-1$
	public static final String ANNOTATION_HISTORY_FILE_NAME = "annotationhistory.flk"; //$NON-NLS-1$
	public static final String BOOKMARK_FILE_NAME = "bookmark.flk"; //$NON-NLS-1$
	public static final String BOOKMARK_HISTORY_FILE_NAME = "bookmarkhistory.flk"; //$NON-NLS-1$
	public static final String READPOSITION_FILE_NAME = "readposition.flk"; //$NON-NLS-1$
	public static final String SETTING_FILE_NAME = "settings.flk"; //$NON-NLS-1$
	
	public static final String SEARCH_NAVER_URL = "http://m.krdic.naver.com/search/all/0/";
	public static final String SEARCH_WIKI_URL = "http://ko.m.wikipedia.org/wiki/";

	
	//Property Setting
	public static final int ENUM_ROTATION_USER 				= 0; //사용자 좌우회전 가능
	public static final int ENUM_ROTATION_PORTRAIT			= 1; //좌우 회전 불가능 종방향 고정
	public static final int ENUM_ROTATION_LANDSCAPE			= 2;
	public static final int ENUM_ROTATION_REVERSE_PORTRAIT	= 3; //좌우 회전 불가능 종방향 고정
	public static final int ENUM_ROTATION_REVERSE_LANDSCAPE	= 4;
	
	public static final int ENUM_LOCK_USE_NO	= 0;
	public static final int ENUM_LOCK_USE_YES	= 1;
	
	public static final int ENUM_OPEN_FLAG_FIRST	= 0; //최초 오픈 시
	public static final int ENUM_OPEN_FLAG_GENERAL	= 1; //이어 보기
	
	//Search
	public static final int ENUM_SEARCH_EMPTY_NONE_VALUE  	= 0;//검색어 없음
	public static final int ENUM_SEARCH_EMPTY_SEARCHING  	= 1;
	public static final int ENUM_SEARCH_EMPTY_NONE_LIST    	= 2;

	//Bookmark
	public static final int SORTMODE_PAGE 		= 0;  //북마크 페이지 순서로 정렬
	public static final int SORTMODE_DATE 		= 1; //북마크 날짜 순서로 정렬
}
