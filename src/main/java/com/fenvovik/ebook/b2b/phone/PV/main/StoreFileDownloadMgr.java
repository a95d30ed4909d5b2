/*
 * Downloads a book's data file and cover image into the app cache, then installs the download and
 * unzips it with DRM into the book's root path. Callers set the input stream, image URL, size and
 * dates, then call ebookFileDownload or imageFileDownload. Each download first creates a directory
 * and empty file under the cache dir and leaves it in tempFile; makeStream then writes into that
 * file, so the create step must run first. The tempFile field is shared by the download, length
 * check and unzip steps. Most methods return int status codes from CustomAlertDialog, while
 * chkSdcard also returns raw numbers.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.graphics.Bitmap;

import com.cynetix.download.EBookDownloadState;
import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.StartMain;
import com.fenvovik.ebook.b2b.phone.PV.common.BitmapManager;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.BundleInstall;
import com.fenvovik.ebook.b2b.phone.PV.common.CacheInstall;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.Install;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

public class StoreFileDownloadMgr {
	public static final int FILEDOWN_BUFFER_SIZE = 4096;
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private static final int ERROR_COPY = 2;
	/**
	 * File names are appended straight onto cache directory names, so each keeps its leading slash
	 * as the path separator.
	 */
	public static  String BOOK_DATAFILE = "/book.dat";
	public static  String COVER_FILE = "/cover";
	public static  String METADATA_FILE = "/metadata";
	public static  String TOC_FILE = "/toc";
	public static String NOMEDIA = "/.nomedia";
	
	private BufferedInputStream downloadInputStream;
	private String imageUrl = "";
    private String barCode = "";					// 도서 ISBN
    private String publisher = "";				// 출판사
    private String className = "";      // 분류명
    private String pageCount = "";      // 페이지수
    private String userId = "";         // 유저아이디
    private String userPw = "";        // 유저패스
    private String startDate = "";        // 시작일자
    private String endDate = "";         // 종료일자
    private String library_code = "";         // 라이브러리 코드
    private String fileType = "";   
    
    private String mTitle = "";//도서 제목
    private String mAuthor = "";//도서 저자
    private String mPubYmd = "";//출판일자
    private String mCategory = "";//분류이름
    private String seqBarcode = "";
    private String borrowId = "";
    private String drmHost = "";
    private String drmType = "";
    
    public String resCode = String.valueOf(SUCCESS);
    
    private Bitmap imageBitmap = null;
	private File tempFile = null;
	/**
	 * Expected total size in bytes; makeFileStream divides it by the buffer size for the last
	 * progress step and treats a written file shorter than it as an error.
	 */
	private int maxCnt;//파일총사이즈
	/**
	 * Directory names are read from string resources when the object is built, so the application
	 * instance must already exist at that point.
	 */
	private String currentDownloadDir = EBookCaseApplication.Instance().getResources().getString(R.string.current_download_book_directory);
	private String currentDownloadImgDir = EBookCaseApplication.Instance().getResources().getString(R.string.current_download_img_directory);
	private final int MAKE_FILE_STREAM = 0;
	private final int MAKE_IMAGE_STREAM = 1;
	private XmlStoreParserDataSub xmlData;
	
	public StoreFileDownloadMgr()
	{
	}
	public void setDownloadInputStream(BufferedInputStream downloadInputStream) {
		this.downloadInputStream = downloadInputStream;
	}
	public void setImgUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setPubYmd(String pub_ymd) {
		this.mPubYmd = pub_ymd;
	}
	
	public int getMaxCnt() {
		return maxCnt;
	}
	public void setMaxCnt(int maxCnt) {
		this.maxCnt = maxCnt;
	}
	/**
	 * A value with dots is rebuilt from its first three dot-separated tokens joined by dashes, so
	 * "a.b.c" becomes "a-b-c"; fewer than three tokens makes nextToken throw, and a value without
	 * dots is kept as given.
	 */
	public void setStartDate(String start_date) {
		if(start_date.contains("."))
	    {
	      StringTokenizer st = new StringTokenizer(start_date, ".");	      
	      this.startDate 	= st.nextToken();
	      this.startDate += "-";
	      this.startDate += st.nextToken();
	      this.startDate += "-";
	      this.startDate += st.nextToken();
	    }
		else
		{
	      this.startDate = start_date;
		}
	}
	/**
	 * Same conversion as setStartDate: "a.b.c" is stored as "a-b-c", a value without dots is
	 * stored unchanged, and fewer than three tokens throws.
	 */
	public void setEndDate(String end_date) {
		if(end_date.contains("."))
	    {
	      StringTokenizer st = new StringTokenizer(end_date, ".");	      
	      this.endDate 	= st.nextToken();
	      this.endDate += "-";
	      this.endDate += st.nextToken();
	      this.endDate += "-";
	      this.endDate += st.nextToken();
	      
	    }
		else
		{
	      this.endDate = end_date;
		}
	}

	public void setXmlData(XmlStoreParserDataSub xmlData) {
		this.xmlData = xmlData;
	}
	public XmlStoreParserDataSub getXmlData() {
		return xmlData;
	}
	/**
	 * True only when the stream is set and each of the listed string fields is non-null and
	 * non-empty.
	 */
	public boolean runChk()
	{
		if (this.downloadInputStream != null
				&& imageUrl != null && !"".equals(imageUrl)
				&& barCode != null && !"".equals(barCode)
				&& publisher != null && !"".equals(publisher)
				&& className != null && !"".equals(className)
				&& pageCount != null && !"".equals(pageCount)
				&& library_code != null && !"".equals(library_code))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Stores the loaded image in imageBitmap for makeImageStream; every exception is caught, so
	 * any failure shows up only as a false return.
	 */
	private boolean changeBitmapFromImageUrl() {
		boolean chkResult = false;
		try {
			imageBitmap = BitmapManager.ImgRscToBitmap(imageUrl);
			if (imageBitmap != null) {
				chkResult = true;
				
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return chkResult;
	}
	/**
	 * The path assigned here is replaced by createChcheCurrentDirFile, which leaves tempFile
	 * pointing at the book.dat file; streaming runs only when the create step's code equals
	 * SUCCESS (0).
	 */
	public int ebookFileDownload() {
		tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadDir);
		DebugUtil.Debug("FenvovikEBook","===== tempFile ===== "+tempFile);
		int result = createChcheCurrentDirFile(BOOK_DATAFILE);
		if(result == SUCCESS )
		{
			result = makeStream(MAKE_FILE_STREAM);
		}
		return result;
	}
	
	public void chkFenvovikEbookCaseDir()
	{
		// Creates the public book directory through BundleInstall only when it is missing on
		// external storage.
		File tempFile = new File("/sdcard/" + EBookCaseApplication.Instance().getResources().getString(R.string.download_book_directory));
		if(!tempFile.exists())
		{
			BundleInstall.makeSDCardDirctory();
		}
	}

	/**
	 * Same order as ebookFileDownload: ensure the storage directory, create the cover file in the
	 * image cache dir, then stream into it.
	 */
	public int imageFileDownload() {
		chkFenvovikEbookCaseDir();
		tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadImgDir);
		int result = createChcheCurrentImgDirFile(COVER_FILE);
		if(result == SUCCESS)
		{
			result = makeStream(MAKE_IMAGE_STREAM);
		}
		return result;
	}
	
	/**
	 * Opening a FileOutputStream on tempFile truncates any earlier content; an exception while
	 * opening or closing is caught, and the last assigned result is returned, which stays SUCCESS
	 * for an unknown workType.
	 */
	private int makeStream(int workType) {
		int result = SUCCESS;
		try {
			
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(tempFile));
			switch (workType) {
			case MAKE_FILE_STREAM:
				result = makeFileStream(fos);
				break;
			case MAKE_IMAGE_STREAM:
				result = makeImageStream(fos);
				break;
			}
			fos.close();
		} catch (Exception localException) {
		}
		return result;
	}
	/**
	 * Copies downloadInputStream into the file in 4096-byte chunks, reports progress through the
	 * download control's output object, then checks the written size against maxCnt.
	 */
	private int makeFileStream(BufferedOutputStream fos) {
		try {
		  DownControlHandler guiControl = DownControlHandler.getInstance();
		  IDownControl outputObj = guiControl.getOutputObj();
		  int count = 0;
		  BufferedOutputStream out = new BufferedOutputStream(fos,FILEDOWN_BUFFER_SIZE);
		  BufferedInputStream in = new BufferedInputStream(downloadInputStream,FILEDOWN_BUFFER_SIZE);
		  byte[] buffer = new byte[FILEDOWN_BUFFER_SIZE];
		  try {
		    int readSize = 0;
		    for(;;) {
		    	synchronized(buffer) {
		    		int amountRead = in.read(buffer); 
		    		// Cancellation is checked after every read, so a cancel is noticed within one
		    		// chunk; the early return still runs the finally block, which closes both
		    		// streams.
		    		if(EBookDownloadState.getState() != 1){ // 취소
		    			DebugUtil.debug("FenvovikEBook","makeFileStream break!");
		    			return CustomAlertDialog.MAKE_FILE_CANCEL;
		    		}
		    		// Progress advances once per 4096 bytes read: reads of 3000 and 3000 give
		    		// 6000, which reports step 0 and leaves 1904 to carry into the next read.
		    		readSize += amountRead;
		    		// report progress once per buffer-sized chunk
		    		if(readSize >= FILEDOWN_BUFFER_SIZE) {
		    			readSize -= FILEDOWN_BUFFER_SIZE;
		    			outputObj.updateProgress(count++);
		    		}
		    		if (amountRead == -1) 
		    			break;
		    				
		    		// Only amountRead bytes are written, since the last read can fill just part of
		    		// the buffer.
		    		out.write(buffer, 0, amountRead);
		    	}
		    }
		  } catch(Exception e) {			
		    if (in != null)
		      in.close();
		    if (out != null)
		      out.close();
		    
		    e.printStackTrace();
		  } finally {
		    if (in != null)
		    	in.close();
		    if (out != null)
		    	out.close();
		  }
		  
		  // The caller's input stream is closed here as well, after the wrapping streams.
		  downloadInputStream.close();
		  // The final progress step is the whole number of full buffers in maxCnt, for example
		  // 10000 / 4096 = 2.
		  int targetSize = this.getMaxCnt() / FILEDOWN_BUFFER_SIZE;
		  outputObj.updateProgress(targetSize);
		  // The file length is read after the output stream has been closed and flushed; a file
		  // longer than maxCnt still counts as success.
		  if(getMaxCnt() > tempFile.length()) {
			  return CustomAlertDialog.MAKE_FILE_ERROR;
		  }
		} catch(Exception e) {
		  return CustomAlertDialog.MAKE_FILE_ERROR;
		}
		
		return CustomAlertDialog.MAKE_FILE_OK;
	}

	/**
	 * Writes the loaded cover as JPEG at quality 70 into the stream that makeStream opened and
	 * later closes.
	 */
	private int makeImageStream(BufferedOutputStream fos) {
		if (!changeBitmapFromImageUrl())
			return CustomAlertDialog.MAKE_IMG_FILE_ERROR;
		else if (!imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos))
			return CustomAlertDialog.MAKE_IMG_FILE_ERROR;
		else	    	
			return CustomAlertDialog.MAKE_IMG_FILE_OK;
	}

	public int initCasheDir() {
		int result = CacheInstall.uninstallCurrentDownloadDir();
		return result;
	}

	/**
	 * Any exception from the pre-install step becomes INSTALL_ERROR.
	 */
	public int fileBeforeInstallToSdcard(XmlStoreParserDataSub xmlData) {
		try {
			Install.downloadB2BBeforeInstall(xmlData);
		} catch (Exception e) {
			return CustomAlertDialog.INSTALL_ERROR;
		}
			return CustomAlertDialog.INSTALL_OK;
	}
	
	/**
	 * Measures the cached download directory and runs the storage check on that size; install runs
	 * only when the check passes, and otherwise the check's code is returned unchanged.
	 */
	public int fileAfterInstallToSdcard(XmlStoreParserDataSub xmlData) {	
		int unitResult = CustomAlertDialog.INSTALL_OK;
		File file = new File(EBookCaseApplication.Instance().getAppCacheDir()+"/currentDownload");
		long targetSize = FileUtil.dirLength(file);
		unitResult = chkSdcard( targetSize);
		if(unitResult == CustomAlertDialog.SD_CARD_CHK_OK) {
			try {
				Install.downloadB2BAfterInstall(xmlData);
			} catch (Exception e) {
				unitResult = CustomAlertDialog.INSTALL_ERROR;
				return unitResult;
			}
			unitResult = CustomAlertDialog.INSTALL_OK;
		}
		return unitResult;
	}

	/**
	 * Looks up the stored book by barcode, download type and sequence barcode to find its root
	 * path, then unzips the cached book.dat there with the download's user, date and DRM values.
	 */
	public int unZipDRMOfDownload() {
		int unitResult = CustomAlertDialog.UNZIP_DRM_ERROR;
		try {			
			BookInfo book = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(xmlData.mXi.getBarCode(), xmlData.mXi.getDownFileType(),xmlData.mXi.getSeqBarcode());
			
			File unzipToCurrentDir = new File(book.rootPath);
			tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadDir + BOOK_DATAFILE);
			
			// The "_downloading" marker is stripped from the file type before it is passed on.
			unitResult = FileUtil.unZipDRMOfDownload(xmlData.mXi.getDownFileType().replace("_downloading", ""),xmlData.mXi.getLibraryCode(), tempFile, unzipToCurrentDir, xmlData.mXi.getUserId(), xmlData.mXi.getUserPw(), xmlData.mXi.getBarCode(), xmlData.mXi.getDownStartDate(), xmlData.mXi.getDownEndDate(),xmlData.mXi.getSeqBarcode(),xmlData.mXi.getBorrowId(), xmlData.mXi.getDrmHost(), xmlData.mXi.getDrmType());
			// A return of 2 is mapped to INSTALL_ERROR, any other non-zero code is passed back as
			// it is, and 0 becomes UNZIP_DRM_OK.
			if (unitResult == 2) {
				unitResult = CustomAlertDialog.INSTALL_ERROR;
				return unitResult;
			}
			if(unitResult != SUCCESS)
			{
				return unitResult;
			}

			unitResult = CustomAlertDialog.UNZIP_DRM_OK;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return unitResult;
	}
	
	/**
	 * Makes the directory if needed, then an empty file inside it; tempFile is left pointing at
	 * that file, which makeStream writes to next.
	 */
	private int createChcheCurrentDirFile(String fileName) {
		try {
			tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadDir);
			if (!tempFile.exists())
				tempFile.mkdirs();
			tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadDir + fileName);
			if (!tempFile.isFile()) {
				tempFile.createNewFile();
			}
		} catch (IOException e) {
			return CustomAlertDialog.SD_CARD_ACCESS_ERROR;
		}
		return CustomAlertDialog.SD_CARD_ACCESS_OK;
	}
	
	/**
	 * Same steps as createChcheCurrentDirFile, but under the image cache directory.
	 */
	private int createChcheCurrentImgDirFile(String fileName) {
		try {
			tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadImgDir);
			if (!tempFile.exists())
				tempFile.mkdirs();

			tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadImgDir + fileName);
			if (!tempFile.isFile()) {
				tempFile.createNewFile();
			}
		} catch (IOException e) {
			return CustomAlertDialog.SD_CARD_ACCESS_ERROR;
		}
		return CustomAlertDialog.SD_CARD_ACCESS_OK;
	}

	/**
	 * The status check runs first: 2 gives 18 and 1 gives 19; only for any other status is the
	 * size-based check run, and a non-zero result there gives 20. Each failing status is also
	 * saved in StartMain.status.
	 */
	public int chkSdcard(long targetSize) {
		int unitResult = CustomAlertDialog.SD_CARD_CHK_OK;
		int sd_card_status = HandlePreference.checkSDCard();

		// sdcard status check
		if (sd_card_status == 2){
			StartMain.status = sd_card_status;
			unitResult = 18;
		}
		else if (sd_card_status == 1){
			StartMain.status = sd_card_status;
			unitResult = 19;
		}
		// 사용 가능한지 확인  
		else if ( (sd_card_status = HandlePreference.checkSDCard( targetSize)) != 0){
			StartMain.status = sd_card_status;
			unitResult = 20;
		}

		return unitResult;
	}
}
