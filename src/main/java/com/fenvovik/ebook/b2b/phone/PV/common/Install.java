/*
 * Places downloaded books into numbered install directories on the internal storage, and records
 * them in the book database. Staged files sit in a subdirectory of the app cache directory. A
 * directory name comes from getInstallPosition, which zero-pads the last book oid that
 * getLastBookOid reads from SQLiteBooksDatabase. The B2B methods first look up an existing record
 * by barcode, type and seqBarcode, and reuse its rootPath when one exists. After a database
 * change, most methods reload the book list and store the last oid in HandlePreference before
 * copying files. Every public install method turns exceptions into an int result code instead of
 * throwing.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.res.Resources;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.exception.InstallException;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

import java.io.File;

/**
 * <p>
 * Install
 * </p>
 * 
 */
public class Install {

	/**
	 * Result codes for the install methods. Success gives INSTALL_OK. An InstallException gives
	 * the errorCode it carries, for example 2 from getInstallPosition. Any other exception gives
	 * INSTALL_DESTINATION_ERROR.
	 */
	public static final int INSTALL_OK = 0;

	public static final int INSTALL_SOURCE_ERROR = 1;

	public static final int INSTALL_DESTINATION_ERROR = 2;

	public static final int INSTALL_TIMEBOMB_EXPIRED = 3;

	public static final int INSTALL_TIMEBOMB_INCORRECT = 4;
	
	public static final int NO_INSTALL = 100;

	/**
	 * Digit width of an install directory name, so MAX_NUMBER is 10^4 = 10000 and positions run
	 * from "0000" to "9999".
	 */
	static final int INSTALL_POSITION_SPACE = 4;

	/**
	 * The same file names are used for the staged copy in the cache directory and for the copy in
	 * the install directory.
	 */
	static final String BOOK_EPUB_FILE_NAME = "book.dat";

	static final String BOOK_COVER_FILE_NAME = "cover";

	static final String BOOK_METADATA_FILE_NAME = "metadata";

	static final String BOOK_TOC_FILE_NAME = "toc";

	static final int MAX_NUMBER = (int) Math.pow(10, INSTALL_POSITION_SPACE);
	
	/**
	 * Read once when the class initializes. The B2B methods strip this prefix plus one "/" from
	 * stored rootPaths, so those paths must start with it.
	 */
	static String sdcard = HandlePreference.getInternalSD();
	
	public Install() {
	}

	/**
	 * Copies all four staged files into the slot for lastBookOid. An oid of 10000 or more fails in
	 * getInstallPosition before any copy and returns 2.
	 */
	public static int install(long lastBookOid) {

		int resultCode = INSTALL_OK;

		try {

			// EpubConfiguration
			EpubConfiguration c = EpubConfiguration.getInstance();
			String currentBookDirectory = c
					.getCurrentDownloadBookDirectory();
			
			String rootDirectory = c.getDownloadBookDirectory();

			String installPostition = rootDirectory + "/"
					+ getInstallPosition(lastBookOid);

			// Each copy receives the staging directory, the target directory and the file name. A
			// failure stops the remaining copies, so earlier files stay copied.
			FileUtil.copyFileToSdCard(new File(c.getApplication().getCacheDir(), "/" + currentBookDirectory),
					new File(installPostition), "/" + BOOK_EPUB_FILE_NAME);
			FileUtil.copyFileToSdCard(new File(c.getApplication().getCacheDir(), "/" + currentBookDirectory),
										new File(installPostition), "/" + BOOK_COVER_FILE_NAME);
			FileUtil.copyFileToSdCard(new File(c.getApplication().getCacheDir(), "/" + currentBookDirectory),
										new File(installPostition), "/" + BOOK_METADATA_FILE_NAME);
			FileUtil.copyFileToSdCard(new File(c.getApplication().getCacheDir(), "/" + currentBookDirectory),
										new File(installPostition), "/" + BOOK_TOC_FILE_NAME);

		} catch (InstallException e) {
			e.printStackTrace();
			resultCode = e.errorCode;

		} catch (Exception e) {
			e.printStackTrace();
			resultCode = INSTALL_DESTINATION_ERROR;
		}

		return resultCode;
	}

	/**
	 * Builds a BookInfo for the slot of lastBookOid, after creating its directory. The rootPath
	 * gets a "/sdcard/" prefix, for example "/sdcard/" + dir + "/0007" for oid 7. Returns null
	 * when any step throws.
	 */
	public static BookInfo download(File srcFile, File srcCover,
			File srcMeta, File srcToc, String bookOid, String bookName,
			String bookAuthor, String bookPub, String genre, String pageCount,
			long lastBookOid) {

			BookInfo ss = null;
		try {

			// EpubConfiguration
			EpubConfiguration c = EpubConfiguration.getInstance();
			String rootDirectory = c.getDownloadBookDirectory();
			
			String installPostition = rootDirectory + "/"
					+ getInstallPosition(lastBookOid);

			FileUtil.makeFilesDirectory(installPostition);
			installPostition = "/sdcard/" + installPostition;
			ss = new BookInfo( bookOid,
                   bookName, bookAuthor, installPostition,  bookPub
                  ,  genre, pageCount);

		} catch (InstallException e) {
			e.printStackTrace();
			ss = null;

		} catch (Exception e) {
			e.printStackTrace();
			ss = null;
		}

		return ss;
	}

	/**
	 * Creates the slot for the current last oid, and inserts ss with isNew set. It then reloads
	 * the list, saves the last oid and copies the staged files. The row is inserted before the
	 * copies, so a failing copy returns an error code while the row remains.
	 */
	public static int downloadInstall(BookInfo ss, File srcFile,
										File srcCover, File srcMeta, File srcToc) {
		int resultCode = INSTALL_OK;
		String installPostition = "";

		try {

			Resources res =EBookCaseApplication.Instance().getResources();
			
			// 현재 다운로드 중인 경로
			String currentBookDirectory = res.getString(R.string.current_download_book_directory);
			
			// 목표 경로! 앱 경로
			String rootDirectory = res.getString(R.string.download_book_directory);
			
			// 앱 경로 + 마지막 북 오브젝트 ID
			installPostition = rootDirectory + "/"
					+ getInstallPosition(getLastBookOid());
			// 디렉토리 생성
			FileUtil.makeFilesDirectory(installPostition);

			// This local value shadows the static sdcard field, so here the storage root is read
			// at call time.
			String sdcard = HandlePreference.getInternalSD();
			ss.rootPath = sdcard + "/" + installPostition;
			ss.isNew = true;
			// 데이터베이스 입력
			SQLiteBooksDatabase.getInstance().insertBookInfo(ss);
			SQLiteBooksDatabase.getInstance().selectBookInfoList();
		
			// 가장 마지막 북의 넘버를 저장, 이후에 다운로드나, 리스트에서 들어갈때 체크 
			HandlePreference.setIsChkDownloadBookId(String.valueOf(getLastBookOid()));

			/**
			 * 파일 복사!
			 */
			FileUtil.copyFileToSdCard(new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory),
										new File(installPostition), "/" + BOOK_EPUB_FILE_NAME);
			FileUtil.copyFileToSdCard(new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory),
										new File(installPostition), "/" + BOOK_COVER_FILE_NAME);
			// The book file and cover are always copied, but metadata and toc only when the caller
			// passes a non-null file for them.
			if (srcMeta != null) {
				FileUtil.copyFileToSdCard(new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory),
											new File(installPostition), "/" + BOOK_METADATA_FILE_NAME);
			}
			if (srcToc != null) {
				FileUtil.copyFileToSdCard(new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory),
											new File(installPostition), "/" + BOOK_TOC_FILE_NAME);
			}
			
		} catch (InstallException e) {
			e.printStackTrace();
			resultCode = e.errorCode;

		} catch (Exception e) {
			e.printStackTrace();
			resultCode = INSTALL_DESTINATION_ERROR;
		}

		return resultCode;
	}

	
	/**
	 * First phase of a B2B download, which registers the book and installs its cover. The cover
	 * comes from the image staging directory, not the book staging directory. A matching existing
	 * record only has its end date extended and keeps its directory. Otherwise a new slot and row
	 * are created with read_time "0". A .nomedia file is placed in the book directory at the end.
	 */
	public static int downloadB2BBeforeInstall(XmlStoreParserDataSub xmldata) {
		int resultCode = INSTALL_OK;
		String installPostition = "";
		String rootPath = "";
		
		BookInfo bookInfo = xmlDataToBookInfo(xmldata);
		
		try {

			Resources res =EBookCaseApplication.Instance().getResources();
			
			String currentBookDirectory = res.getString(R.string.current_download_img_directory);
			String rootDirectory = res.getString(R.string.download_book_directory);
			
			/**
			 * 대출 아이디가 있다면??
			 */
			BookInfo findBook = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(bookInfo.barCode, bookInfo.bookType, bookInfo.seqBarcode);
			// Turns the absolute rootPath back into a relative position. For example, with sdcard
			// "/mnt/sd" (length 7) and rootPath "/mnt/sd/dir/0012", substring(8) gives "dir/0012".
			if(findBook != null) {
				//컨텐츠 한번 삭제 했을경우 아이디만 이미 있는 경우
				installPostition = findBook.rootPath.substring(sdcard.length()+1, findBook.rootPath.length());
				rootPath = findBook.rootPath;
				SQLiteBooksDatabase.getInstance().updateBookExtendDate(findBook.bookID, bookInfo.end_date);
			}else {

				// The directory is created under sdcard, which matches the rootPath recorded just
				// below.
				installPostition = rootDirectory + "/" + getInstallPosition(getLastBookOid());
				// 디렉토리 생성 (rootPath below is on the sdcard)
				new File(sdcard, installPostition).mkdirs();

				/**
				 * 데이터베이스 입력
				 */
				bookInfo.rootPath = sdcard + "/" + installPostition;
				rootPath = bookInfo.rootPath;
				bookInfo.read_time = "0";
				SQLiteBooksDatabase.getInstance().insertBookInfo(bookInfo);
			}
			
			
			File srcCover = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory);
			SQLiteBooksDatabase.getInstance().selectBookInfoList();
			// 가장 마지막 북의 넘버를 저장, 이후에 다운로드나, 리스트에서 들어갈때 체크 
			HandlePreference.setIsChkDownloadBookId(String.valueOf(getLastBookOid()));

			/**
			 * 파일 복사!
			 */
			FileUtil.copyFileToSdCard(srcCover, new File(installPostition),
										"/" + BOOK_COVER_FILE_NAME);
			// 썸네일 이미지 삭제
			if (srcCover != null && srcCover.exists()) {
				// The cover file is deleted first, because File.delete removes a directory only
				// when it is empty.
				new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory + "/" + BOOK_COVER_FILE_NAME).delete();
				srcCover.delete();
			}
			
			/**
			 * 미디어 스캔 제외용 nomedia 파일 생성
			 */
			FileUtil.makeNoMediaFile(rootPath);
			
		} catch (InstallException e) {
			e.printStackTrace();
			resultCode = e.errorCode;

		} catch (Exception e) {
			e.printStackTrace();
			resultCode = INSTALL_DESTINATION_ERROR;
		}

		return resultCode;
	}

	/**
	 * Second phase of a B2B download, run after the book file has been staged. A matching record
	 * has "_downloading" removed from its type, so "epub_downloading" becomes "epub". The staged
	 * book.dat is copied only when the XML type is not "epub". Every exception here maps to
	 * INSTALL_DESTINATION_ERROR.
	 */
	public static int downloadB2BAfterInstall(XmlStoreParserDataSub xmldata) {
		int resultCode = INSTALL_OK;
		String installPostition = "";
		
		BookInfo bookInfo = xmlDataToBookInfo(xmldata);
		
		try {

			Resources res =EBookCaseApplication.Instance().getResources();
			
			// 현재 다운로드 중인 경로
			String currentBookDirectory = res.getString(R.string.current_download_book_directory);
			// 목표 경로! 앱 경로
			res.getString(R.string.download_book_directory);
			
			/**
			 * 대출 아이디가 있다면??
			 */
			BookInfo ss = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(bookInfo.barCode, bookInfo.bookType, bookInfo.seqBarcode);
			if(ss != null) {
				//컨텐츠 한번 삭제 했을경우 아이디만 이미 있는 경우
				installPostition = ss.rootPath.substring(sdcard.length()+1, ss.rootPath.length());
				SQLiteBooksDatabase.getInstance().updateBookTypeStatement(ss.bookID, bookInfo.bookType.replace("_downloading", ""));
			}
			
			SQLiteBooksDatabase.getInstance().selectBookInfoList();

			if(!bookInfo.bookType.equals("epub")) {
				FileUtil.copyFileToSdCard(new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory),
											new File(installPostition), "/" + BOOK_EPUB_FILE_NAME);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = INSTALL_DESTINATION_ERROR;
		}

		return resultCode;
	}
	
	
	
	
	/**
	 * Installs the staged book.dat for the given BookInfo. It reuses and extends the directory of
	 * an existing record with the same barcode, type and seqBarcode, or creates a new slot and
	 * inserts info.
	 */
	public static int downloadB2BInstall(File srcFile, File srcCover, File srcMeta, File srcToc, BookInfo info) {
		/**
		 * 마지막 북 삽입!
		 */
		int resultCode = INSTALL_OK;
		String installPostition = "";
		
		try {
			/**
			 * 현재 다운로드 중인 경로
			 */
			Resources res =EBookCaseApplication.Instance().getResources();
			
			String currentBookDirectory = res.getString(R.string.current_download_book_directory);
			
			// 목표 경로! 앱 경로
			String rootDirectory = res.getString(R.string.download_book_directory);

			/**
			 * 앱 경로 + 마지막 북 오브젝트 ID
			 */
			BookInfo ss = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(info.barCode, info.bookType, info.seqBarcode);
			if(ss != null) {
				//컨텐츠 한번 삭제 했을경우 아이디만 이미 있는 경우
				installPostition = ss.rootPath.substring(sdcard.length()+1, ss.rootPath.length());
				SQLiteBooksDatabase.getInstance().updateBookExtendDate(ss.bookID, info.end_date);
			}else {
				installPostition = rootDirectory + "/"
						+ getInstallPosition(getLastBookOid());
				
				FileUtil.makeFilesDirectory(installPostition);
				
				info.rootPath = sdcard + "/" + installPostition;
				
				
				info.read_time = "0";
				SQLiteBooksDatabase.getInstance().insertBookInfo(info);
			}
			
			SQLiteBooksDatabase.getInstance().selectBookInfoList();
			// 가장 마지막 북의 넘버를 저장, 이후에 다운로드나, 리스트에서 들어갈때 체크 
			HandlePreference.setIsChkDownloadBookId(String.valueOf(getLastBookOid()));

			/**
			 * 파일 복사!
			 */
			FileUtil.copyFileToSdCard(new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentBookDirectory),
					new File(installPostition), "/" + BOOK_EPUB_FILE_NAME);
			
		} catch (InstallException e) {
			e.printStackTrace();
			resultCode = e.errorCode;

		} catch (Exception e) {
			e.printStackTrace();
			resultCode = INSTALL_DESTINATION_ERROR;
		}

		return resultCode;
	}
	
	
	/**
	 * Copies the parsed store item into a new BookInfo. The barcode is passed as the first
	 * constructor argument and the root path is left empty, because the callers set rootPath once
	 * the slot is known.
	 */
	private static BookInfo xmlDataToBookInfo(XmlStoreParserDataSub item) {
		BookInfo bookInfo = new BookInfo( item.mXi.getBarCode(), item.mXi.getTitle(), item.mXi.getAuthor(), "",  
										item.mXi.getPublisher(), item.mXi.getClassName(), item.mXi.getPageCount());
		bookInfo.cover_url = item.mXi.getCoverUrl();
		bookInfo.borrow_id = item.mXi.getBorrowId();
		
		bookInfo.lending_date = item.mXi.getLendingDate();
		bookInfo.return_pre_date = item.mXi.getReturnPreDate();
		bookInfo.extend_yn = item.mXi.getExtendYn();
		
		bookInfo.start_date = item.mXi.getDownStartDate();
		bookInfo.end_date = item.mXi.getDownEndDate();
		
		bookInfo.file_url = item.mXi.getFileUrl();
		bookInfo.bookType = item.mXi.getDownFileType();
		
		bookInfo.author = item.mXi.getAuthor();
		bookInfo.publisher = item.mXi.getPublisher();
		bookInfo.genre = item.mXi.getClassName();
		bookInfo.seqBarcode = item.mXi.getSeqBarcode();
		bookInfo.user_id = item.mXi.getUserId();
		
		bookInfo.subTitle = item.mXi.getSubTitle();
		bookInfo.seriesCount = item.mXi.getSeriesCount();
		bookInfo.runTime = item.mXi.getRunTime();
		bookInfo.drmType = item.mXi.getDrmType();
		bookInfo.library_code = item.mXi.getLibraryCode();
		bookInfo.drmHost = item.mXi.getDrmHost();
		bookInfo.education = item.mXi.getEducation();
		
		return bookInfo;
	}
	

	/**
	 * Zero-pads the oid to four characters, so 7 becomes "0007" and 1234 stays "1234". 10000 and
	 * above throw an InstallException with code 2, so every name keeps the fixed width.
	 */
	static public String getInstallPosition(long lastBookOid)
			throws InstallException {
		if (lastBookOid >= MAX_NUMBER) {
			throw new InstallException("Install getInstallPosition Exception", 2);
		}
		String installPosition = lastBookOid + "";
		while (installPosition.length() < INSTALL_POSITION_SPACE) {
			installPosition = "0" + installPosition;
		}
		return installPosition;
	}

	/**
	 * Every slot name is computed from this database value at call time.
	 */
	static protected long getLastBookOid() {
		return SQLiteBooksDatabase.getInstance().selectLastBookOid();
	}
}
