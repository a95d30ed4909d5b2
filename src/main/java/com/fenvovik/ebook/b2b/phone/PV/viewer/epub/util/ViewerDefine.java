package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.os.Environment;

import java.io.File;

/**
 * 뷰어에서 사용하는 define
 */
public class ViewerDefine {
    //---------------------------------------------------------------------------
    // file
    //---------------------------------------------------------------------------
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * SDCARD above is read once when the class loads and ends in a separator, so a name like this
     * one can be appended to it directly.
     */
    public static final String USERDATA_DIRECTORY_NAME = "B2BPhonetUserData"; //사용자 데이터 (북마크, 메모, 완독일)가 저장될 폴더
    
    /************************************************************************
     * 사용자 데이터 comman value
     ************************************************************************/
    public static final String ANNOTATION_KEY                       = "CustomAnnotation";                                             //메모 데이터 키 값
    public static final String ANNOTATION_LIST_KEY                  = "FLK_ANNOTATION_LIST";                                          //메모 목록 키 값
    public static final String ANNOTATION_ID_KEY                    = "FLK_ANNOTATION_ID";                                            //메모 아이디 키 값    
    public static final String BOOKMARK_KEY                         = "BOOKMARK_KEY";                                                 //북마크 데이터 키 값
    /**
     * These are JSON field names. A different value no longer matches fields written under the old
     * one.
     */
    public static final String LAST_BOOKMARK_INFO_FILED             = "LastBookmarkInfo";                                             //마지막 북마크, 메모 Sync정보를 확인하기 위한 Json필드값
    public static final String LAST_ANNOTATION_INFO_FILED           = "LastAnnotationInfo";                                           //마지막 메모 Sync정보를 확인하기 위한 Json필드값
    /**
     * Same text as OLD_READ_POSITION_MAIN_KEY below.
     */
    public static final String EPUB_READ_POSITION                   = "ReadPosition";                                                 //Epub마지막 읽기정보 필드명
    
    /**
     * Keys inside the last-sync JSON. Renaming one stops it from matching entries written before
     * the change.
     */
    public static final String LAST_SYNC_INFO_KEY_USER_ID           = "userid";                                                       //마지막 북마크, 메모 Sync한 사람의 user id
    public static final String LAST_SYNC_INFO_KEY_DEVICE_TYPE       = "device_type";                                                  //마지막 북마크, 메모 Sync한 사람이 어떤 os에서 했는지
    public static final String LAST_SYNC_INFO_KEY_DATE              = "date";                                                         //마지막 북마크, 메모 Sync한 시간
    
    /**
     * Stored file names. The .flk and .ebf names are separate files even where the base names
     * match, and renaming one means files saved under the old name are no longer found.
     */
    public static final String BOOKMARK_FILE_NAME                   = "bookmark.flk";                                                //사용자 북마크 파일 이름    
    public static final String BOOKMARK_KEY_FILE_NAME                   = "bookmark.ebf";                                                //사용자 북마크 파일 이름
    public static final String LAST_BOOKMARK_INFO_FILE_NAME         = "lastBookmarkInfo.json";
    public static final String EPUB_READ_POSITION_FILE_NAME         = "readposition.ebf";
    public static final String ANNOTATION_FILE_NAME                 = "annotation.flk";
    public static final String ANNOTATION_HISTORY_FILE_NAME         = "annotationhistory.flk";
    public static final String ANNOTATION_HISTORY_BACKUP_FILE_NAME  = "annotationhistory_bak.json";
    public static final String LAST_ANNOTATION_INFO_FILE_NAME       = "lastAnnotationInfo.json";
    
    public static final String BOOKMARK_KEY_BAK_FILE_NAME           = "bak_bookmark.ebf";                                             //사용자 북마크 파일 백업 이름
    public static final String BOOKMARK_BACKUP_FILE_NAME            = "bookmark_bak.flk";                                             //사용자 북마크 파일 백업 이름
    public static final String ANNOTATION_BACKUP_FILE_NAME          = "annotation_bak.flk";                                           //사용자 메모 파일 백업 이름
    public static final String READ_POSITION_FILE_NAME              = "readposition.flk";                                             //사용자 마지막 읽은 위치 파일 이름
    public static final String EPUB_READ_POSITION_BACKUP_FILE_NAME  = "readposition_bak.flk";                                         //사용자 마지막 읽은 위치 파일 백업 이름
    public static final String READ_POSITION_PERCENTAGE_FILE_NAME   = "percentage.flk";                                               //사용자 마지막 읽은 위치 퍼센테이지 파일 이름

    
    //Epub 읽기 위치정보 키.
    public static final String EPUB_READ_CHAPTER_INDEX              = "ChapterIndex";
    /**
     * These keys, with the chapter index key above, hold the same strings as the
     * OLD_READ_POSITION_* keys. ChapterIndex and PercentInChapter also equal the bookmark keys of
     * those names.
     */
    public static final String EPUB_READ_PERCENT_IN_CHAPTER         = "PercentInChapter";
    public static final String EPUB_READ_PERCENT                    = "ReadPercent";
    
    //북마크 파일관련.
    public static final String BOOKMARK_HISTORY_FILE_NAME = "bookmarkhistory.flk";
    public static final String BOOKMARK_HISTORY_BAK_FILE_NAME = "bak_bookmarkhistory.ebf";
    public static final String BOOKMARK_HISTORY_BACKUP_FILE_NAME            = "bookmarkhistory_bak.json";
    /**
     * Its values are BOOKMARK_HISTORY_ADD (1) and BOOKMARK_HISTORY_REMOVE (0) below.
     */
    public static final String BOOKMARK_HISTORY_MODIFY                           = "Modify";                                                    //수정상태를 나타냄 [1:추가 0:삭제]
    public static final String BOOKMARK_HISTORY_PERCNETINDEX              = "PercentIndex";                                               //PageCount값 혹은 BOOK_SECTION_PERCENT_INDEX값
    public static final String BOOKMARK_HISTORY_ITEMS                           = "Historys";                                                      //해당히스토리 상태들 을가짐.
    
    /**
     * Default for the Color field, the value its comment marks as the star.
     */
    public static final int BOOKMARK_KEY_COLOR_DEFAULT        = 1;
    public static final String BOOKMARK_KEY_VERSION           = "version";
    public static final String BOOKMARK_KEY_BOOKMARKS         = "BookMark";
    public static final String BOOKMARK_KEY_ID                = "ID";
    public static final String BOOKMARK_KEY_CHAPTERINDEX        = "ChapterIndex";
    public static final String BOOKMARK_KEY_PERCENTINDEX       = "PercentIndex";
    public static final String BOOKMARK_KEY_COLOR             = "Color";            //색상     default (1:★)
    public static final String BOOKMARK_KEY_CREATETIME          = "CreateTime";        //생성시간
    public static final String BOOKMARK_KEY_CONTENT           = "Content";        
    /**
     * Same text as the node name the DOM gives a CDATA section.
     */
    public static final String BOOKMARK_KEY_CONTENT_DATA      = "#cdata-section"; //내용
    public static final String BOOKMARK_KEY_DUMMY             = "Dummy";            //dummy  "명상록5권 3장"
    public static final String BOOKMARK_KEY_PERCETNINCHAPTER   = "PercentInChapter";        //챕터내 % 위치
    public static final String BOOKMARK_KEY_BARCODE            = "Barcode";        //Viewer에서 바코드도 저장할때 쓰인당.   
    
    /**
     * ==================================================================
     * Common (bookmark, annotaion, readPosition 공용)
     * ==================================================================
     */
    public static final String DATA_EMPTY = "0";     //값이 아예 없는 경우 => 최초 실행 하는 경우
    /**
     * These markers are strings, so compare them with equals and not as numbers. Each value names
     * a different state, so two of them must never share a value.
     */
    public static final String DATA_OLD = "1";              //이전 버젼소스로 저장된 값
    public static final String DATA_NEW = "2";          //업데이트된 소스로 저장된 값
    
    public static final String COMMON_DATA_TYPE      = "FLK_DATA_TYPE";    //공통적으로 값의 타입을 나타내는 키 (메모, 북마크, 마지막 읽기 정보가 서로 간섭받지 않도록하기 위해서 재정의한다)
    
    
    
    
    /**
     * ==================================================================
     * BookMark (북마크 관련)
     * ==================================================================
     */
    
    public static final String NEW_BOOMARK_DATA_TYPE              = "FLK_DATA_TYPE_BOOKMARK";                 //Bookmark 필드 공통 값. (고정)
    
    public static final String NEW_BOOKMARK_ID_KEY                = "FLK_BOOKMARK_ID";                        //bookmark 변수 값. //북마크 유일 id가 key역할  
    
    public static final String NEW_BOOKMARK_LIST_KEY              = "FLK_BOOKMARK_LIST";                      //여러개의 bookmarkFileName을 가지는 값 (고정)
    public static final String NEW_BOOKMARK_FILE_KEY              = "FLK_BOOKMARK_FILE";                      //하나의bookmark이지만 임시 파일명을 가지는 값 (고정)
    
    public static final String NEW_BOOKMARK_VERSION_KEY           = "FLK_BOOKMARK_VERSION";                   //버젼 
      
    public static final String NEW_BOOKMARK_CHAPTER_NAME_KEY      = "FLK_BOOKMARK_CHAPTER_NAME";   //목록 Title Name    (Chapter Name)
    public static final String NEW_BOOKMARK_PERCENT_KEY           = "FLK_BOOKMARK_PERCENT";              //위치 가이드 Percent % (Percent 위치)
      
    public static final String NEW_BOOKMARK_TEXT_KEY              = "FLK_BOOKMARK_TEXT";                      //북마크  text only content    
    public static final String NEW_BOOKMARK_COLOR_KEY             = "FLK_BOOKMARK_COLOR";                     //북마크  Color Data
    public static final String NEW_BOOKMARK_TIME_KEY              = "FLK_BOOKMARK_CREATION_TIME";             //북마크  생성 시간 
    
    public static final String NEW_BOOKMARK_TYPE_KEY              = "FLK_BOOKMARK_TYPE";                      //북마크  type    1:exBook    2: epUB
    
    public static final String NEW_BOOKMARK_PATH_KEY              = "FLK_BOOKMARK_PATH"; //북마크  Full File Path
    
    public static final String NEW_BOOKMARK_EXTRA1_KEY            = "FLK_BOOKMARK_EXTRA1";                    // Extra 1
    public static final String NEW_BOOKMARK_EXTRA2_KEY            = "FLK_BOOKMARK_EXTRA2";                    // Extra 2
    public static final String NEW_BOOKMARK_EXTRA3_KEY            = "FLK_BOOKMARK_EXTRA3";                    // Extra 3    
    
    /**
     * This 1/0 pair is what the Modify field holds. ANNOTATION_HISTORY_ADD uses the same 1.
     */
    public static final int BOOKMARK_HISTORY_ADD                  = 1;
    public static final int BOOKMARK_HISTORY_REMOVE               = 0;
    /**
     * ==================================================================
     * //ANNOTATION (메모 관련)
     * ==================================================================
     */
    public static final String NEW_ANNOTATION_DATA_TYPE   = "FLK_DATA_TYPE_ANNOTATION";       //ANNOTATION 필드 공통 값. (고정)
    
    public static final int ANNOTATION_HISTORY_ADD                = 1;
    
    /**
     * ==================================================================
     * //READPOSITION (마지막 읽기 관련)
     * ==================================================================
     */
    
    public static final String NEW_READ_POSITION_FILE_KEY               = "FLK_READPOSITION_FILE"; //ReadPosition 필드 공통 값. (고정)
    public static final String NEW_READ_POSITION_TIME_KEY               = "FLK_READPOSITION_TIME";                //마지막 읽은 위치 time 저장
    public static final String NEW_READ_POSITION_PATH_KEY               = "FLK_READPOSITION_PATH";
    public static final String NEW_READ_POSITION_CHAPTER_INDEX_KEY      = "FLK_READPOSITION_CHAPTER_INDEX";               //chapter 인덱스 (index는 0위치한 값)
    public static final String NEW_READ_POSITION_CHAPTER_PERCENT_KEY  = "FLK_READPOSITION_CHAPTER_PERCENT";          //Percent % Text
    public static final String NEW_READ_POSITION_PERCENT_KEY          = "FLK_READPOSITION_PERCENT"; //Percent Data Text
    
    //이전버젼 데이터 (asterisq key)
    public static final String OLD_READ_POSITION_MAIN_KEY                 = "ReadPosition";
    public static final String OLD_READ_POSITION_CHAPTER_INDEX_KEY       = "ChapterIndex";
    public static final String OLD_READ_POSITION_PERCENT_KEY                = "ReadPercent";
    public static final String OLD_READ_POSITION_CHAPTER_PERCENT_KEY     = "PercentInChapter";
    
    //Alert 및 여러 처리할때 쓰이는 딜레이 값
    public static final int VIEWER_COMPLETE_DELAY_TIME = 20000; // 완독일 Toast 메시지 Delay Time은 20초
    
    /**
     * The delay above is an int in milliseconds (20000 / 1000 = 20 s). These two durations are
     * longs.
     */
    public static final long VIEWER_PAGE_SLIDE_DURATION = 100;
    public static final long VIEWER_PAGE_3DFLIP_DURATION = 500;
    
    /**
     * A compile-time constant, so its value is inlined into ViewerDebug. Changing it needs that
     * class rebuilt. False turns off all ViewerDebug output.
     */
    public static final boolean DEBUG_LOG_CHECK = false;
    
    public static final String LOGTAG = "SyncDataSample";
    
}
