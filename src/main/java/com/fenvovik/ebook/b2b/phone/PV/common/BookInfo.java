package com.fenvovik.ebook.b2b.phone.PV.common;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * 下载数据信息类
 */

public class BookInfo {

    public long bookID;						// ID
    public String barCode;					// barcode
    public String library_code;				// 구분
    public String bookType;                 // 도서 타입
    public String title;					// 제목
    public String author;					// 저자
    public String publisher = "";				// 출판사
    public String genre = "";					// 장르
    public String category = "";			// 분야
    public String publishDate = "";			// 출판일자
    public String rootPath;					// 파일경로
    public String cover_url = "" ;          //표지 idx
    public String borrow_id = "";           //대출id
    public Date importDate;					// 업데이트일자
    public String start_date;			    // 대출 시작 일자
    public String end_date;      		    // 대출 종료 일자
    public String extend_yn = "";		    // 연장 여부
    public String user_id = "";             // 사용자 ID
    public String lending_date;		        // 대출 일자
    public String return_pre_date;		    // 반납예정 일자
    public long totalPage;					// 전체 페이지
    public String file_url;			        // 파일 url
    public double readPercent;	    		// 읽은 비율(%)
    public double readPostion;			    // 읽은 위치
    public Date accessDate;			    //최종 사용 일자
    public Long longConvert;
    public boolean isNew = false;			// 신규 아이템 확인. 신규면 true, 최신버전이면 false
    public boolean isEditFlag = false;		// 편집 여부. Edit 모드 상태를 확인하기 위함
    public boolean isDelete = false;		// 삭제할 대상이면 true
    
    public Long readChapterIndex;  // 마지막으로 읽은 챕터 번호
    
    public String seqBarcode = "";
	public String subTitle = "";
	public String seriesCount = "";
    public String runTime = "";  // 강의 런닝타임 정보  

	/**
	 * DRM일 경우 사용 변수
	 */
	public String drmHost = "";
	public String drmType = "";

    
    public String education = "";  // 분야 구분값
    public String read_time = "";  // 독서시간
   
	/**
	 * The fields without an initializer (barCode, title, author, rootPath, bookType, the date
	 * strings, file_url) stay null with this constructor. Fields initialized to "" stay "".
	 */
	public BookInfo() {
		
	}
	
	public BookInfo(String _barCode, String _title, String _author,
			String _rootPath) {

		barCode = _barCode;
		title = _title;
		author = _author;

		rootPath = _rootPath;

		Date now = new Date(System.currentTimeMillis());
		importDate = now;
		
		isNew = false;
		
		bookType = "";
	}
	
	/**
	 * Unlike the other two constructors, this one leaves bookType null.
	 */
	public BookInfo(String _barCode, String _title, String _author,
			String _rootPath, Bitmap _coverImage) {

		barCode = _barCode;
		title = _title;
		author = _author;

		rootPath = _rootPath;

		Date now = new Date(System.currentTimeMillis());
		importDate = now;
		
		isNew = false;
	}
	
	/**
	 * 생성자
	 */
	public BookInfo(String _barCode, String _title, String _author, String _rootPath, 
			String _publisher, String _genre, String _page) {

		barCode = _barCode;
		title = _title;
		author = _author;

		rootPath = _rootPath;

		Date now = new Date(System.currentTimeMillis());
		importDate = now;
		publisher = _publisher; 
		genre =  _genre;
		// This local hides the field of the same name, so the field longConvert is not set here.
		Long longConvert;
		// An empty page string counts as 0 pages. A null or non-numeric _page throws out of the
		// constructor.
		if(_page.equals("")) _page = "0";		// 빈값 처리 
		longConvert = Long.parseLong(_page);
		totalPage = longConvert;
		
		lending_date = "";
		return_pre_date = "";
		start_date = "";
		end_date = "";
		file_url = "";
			
		bookType = "";
		isNew = false;
	}
	
	/**
	 * Two books are equal only when both bookID and barCode match. This object's barCode must be
	 * non-null. A null src.barCode just gives false.
	 */
	@Override
	public boolean equals(Object o) {
		
		boolean isEq = false ;
		
		if ( o instanceof BookInfo ) {
			
			BookInfo src = (BookInfo)o ;
			
			// Comparing the string forms of the two longs gives the same result as bookID ==
			// src.bookID.
			if(	String.valueOf(bookID).equals(String.valueOf(src.bookID)) && 
					barCode.equals(src.barCode))
				isEq = true ;
			
		}
		return isEq ;
	}
	
}
