/*
 * Keeps the state of the currently open PDF book in one process-wide instance reached through
 * getInstance(). initialize() unpacks the ViewerBookInfoVO parcelable carried by the launching
 * Intent and copies its book, user, library and DRM fields into that shared instance. It also
 * loads brightness, sound effect and rotation from ViewerSettingManager and assigns fixed names
 * for the bookmark, annotation and read-position files. Viewer code then reads these values
 * through the getters, and saveSoundEffect, saveBright and saveRotation write the current settings
 * back through ViewerSettingManager. getInitializeResult() reports how the last initialize() call
 * ended.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.StringUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class BookData {
	//=================================================================
	// Member variable 
	//=================================================================
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Created lazily by getInstance(). Nothing in this class clears it, so values from an earlier
	 * book stay until they are overwritten.
	 */
	private static BookData mInstance = null;
	
	/**
	 * Set to true when initialize() reaches its end, and to false when the parcelable is missing
	 * or an exception is caught.
	 */
	private boolean mInitializeResult = false;
	// 전자책에서 분리한 데이터 변수들 
	private int mDbIndex = 0;
	private String mRootPath = "";
	private String mCoverPath = "";
	private String mBarcode = "";
	private String mSeqBarcode = "";
	/**
	 * There is no setter for this field, so it keeps the value "pdf".
	 */
	private String mFileType = "pdf";
	private String mborrowId = "";
	private String mUserAccount = "";
	private String mTitle = "";
	private String mAuthor = "";
	private String mPublisher = "";
	private String mCategory = "";
	private String mPurchaseId = "";
	private int mOpenFlag = 0;
	
	private int mReadStartDate = 0;
	private int mReadFinishDate = 0;
	private int mReadFinishCount = 0;
	private boolean mFinishFlag = false;
	// 북마크,어노테이션, 읽은 위치
	private String mBookmarkFileName= "";
	private String mBookmarkHistoryFileName = "";
	private String mAnnotationFileName = "";
	private String mAnnotationHistoryFileName = "";
	private String mReadPositionFileName = "";
	// 밝기, 사운드이펙트
	private String mBright = "-1";
	private String mEffect = "true";
	private String mRotation = "0";
	private String mDrmType = "";
	// 도서관 코드값 변수
	private String mLibraryCode = "";
	// DRM인증을 위한 변수
	private String mDrmHost = "";
	private String mEducation = "";

	//=================================================================
	// Initialize
	//=================================================================
	public static synchronized BookData getInstance() {
		// The method itself is synchronized, so concurrent first calls still create only one
		// object.
		if (mInstance == null) {
			synchronized (BookData.class) {
				if (mInstance == null) {
					mInstance = new BookData();
				}
			}
		}
		return mInstance;
	}

	//=================================================================
	// define get/set method
	//=================================================================
	public boolean getInitializeResult() {
		return mInitializeResult;
	}

	public int getDbIndex() {
		return mDbIndex;
	}

	public void setDbIndex(int dbIndex) {
		this.mDbIndex = dbIndex;
	}


	public String getRootPath() {
		return mRootPath;
	}

	public void setRootPath(String rootPath) {
		this.mRootPath = rootPath;
	}
	
	public String getCoverPath() {
		return mCoverPath;
	}

	public void setCoverPath(String CoverPath) {
		this.mCoverPath = CoverPath;
	}

	public String getBarcode() {
		return mBarcode;
	}

	public void setBarcode(String barcode) {
		this.mBarcode = barcode;
	}

	public String getSeqBarcode() {
		return mSeqBarcode;
	}

	public void setSeqBarcode(String seqBarcode) {
		this.mSeqBarcode = seqBarcode;
	}	


	public String getFileType() {
		return mFileType;
	}

	public String getBorrowId() {
		return mborrowId;
	}

	public void setBorrowId(String borrowId) {
		this.mborrowId = borrowId;
	}
	
	public String getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}
	
	public String getPublisher() {
		return mPublisher;
	}

	public void setPublisher(String publisher) {
		mPublisher = publisher;
	}
	
	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public String getPurchaseId() {
		return mPurchaseId;
	}

	public void setPurchaseId(String purchaseId) {
		mPurchaseId = purchaseId;
	}
	
	public int getOpenFlag() {
		return mOpenFlag;
	}

	public void setOpenFlag(int openFlag) {
		this.mOpenFlag = openFlag;
	}

	public int getReadStartDate() {
		return mReadStartDate;
	}

	public void setReadStartDate(int readStartDate) {
		this.mReadStartDate = readStartDate;
	}

	public int getReadFinishDate() {
		return mReadFinishDate;
	}

	public void setReadFinishDate(int readFinishDate) {
		this.mReadFinishDate = readFinishDate;
	}
	
	public int getReadFinishCount() {
		return mReadFinishCount;
	}

	public void setReadFinishCount(int readFinishCount) {
		this.mReadFinishCount = readFinishCount;
	}
	
	public boolean getFinishFlag() {
		return mFinishFlag;
	}

	public void setFinishFlag(boolean finishFlag) {
		this.mFinishFlag = finishFlag;
	}

	public String getBookmarkFileName() {
		return mBookmarkFileName;
	}

	public void setBookmarkFileName(String bookmarkFileName) {
		this.mBookmarkFileName = bookmarkFileName;
	}
	
	public String getBookmarkHistoryFileName() {
		return mBookmarkHistoryFileName;
	}

	public void setBookmarkHistoryFileName(String bookmarkHistoryFileName) {
		this.mBookmarkHistoryFileName = bookmarkHistoryFileName;
	}

	public String getAnnotationFileName() {
		return mAnnotationFileName;
	}

	public void setAnnotationFileName(String annotationFileName) {
		this.mAnnotationFileName = annotationFileName;
	}	

	public String getAnnotationHistoryFileName() {
		return mAnnotationHistoryFileName;
	}

	public void setAnnotationHistoryFileName(String AnnotationHistoryFileName) {
		this.mAnnotationHistoryFileName = AnnotationHistoryFileName;
	}

	public String getReadPositionFileName() {
		return mReadPositionFileName;
	}

	public void setReadPositionFileName(String readPositionFileName) {
		this.mReadPositionFileName = readPositionFileName;
	}
	
	public String getBright() {
		return mBright;
	}

	public void setBright(String bright) {
		this.mBright = bright;
	}

	public String getEffect() {
		return mEffect;
	}

	public void setEffect(String effect) {
		this.mEffect = effect;
	}
	
	public String getRotation() {
		return mRotation;
	}

	public void setRotation(String rotation) {
		this.mRotation = rotation;
	}
	
	public String getDrmType() {
		return mDrmType;
	}

	public void setDrmType(String drmType) {
		this.mDrmType = drmType;
	}
	
	public String getDrmHost() {
		return mDrmHost;
	}

	public void setDrmHost(String drmHost) {
		this.mDrmHost = drmHost;
	}
		
	public String getLibraryCode() {
		return mLibraryCode;
	}

	public void setLibraryCode(String libraryCode) {
		this.mLibraryCode = libraryCode;
	}
	
	public String getEducation() {
		return mEducation;
    }
    
    public void setEducation(String education) {
        this.mEducation = education;
    }



	/**
	 * Returns false if the "VIEWER_BOOKINFOVO" extra is missing, rootPath is empty or anything throws. For example, when
	 * the Intent has no extras, getExtras() is null and the call throws NullPointerException, which is caught.
	 */
	public boolean initialize(Intent _intent, Context _context) {
		try {
			// 넘어온 번들 객체를 받아와 intentinfo 할당
			Parcelable intentinfo = _intent.getExtras().getParcelable("VIEWER_BOOKINFOVO");

			// intentInfo가 있는지 체크
			if (intentinfo == null) {
				return mInitializeResult = false;
			} else {
				// intentInfo를 체크해 있으면 데이터를 끄집어 냄 
				ViewerBookInfoVO bookvo = (ViewerBookInfoVO) intentinfo;
				
				// The rootPath check runs before any field is written, so an intent rejected here
				// leaves the shared instance exactly as it was.
				String rootPath = bookvo.getRootPath(); 
				if(rootPath == null || rootPath.length() == 0)
				{
					ViewerDebug.error(TAG, "PDF Viewer Open Error : rootPath is null!");
					return false;
				}
				
				int dbIndex = bookvo.getBookKey();										
				String barcode = bookvo.getBarCode();
				String seqBarcode = bookvo.getSeqBarCode();				
				String userAccount =  bookvo.getUserId();
				String borrowid =  bookvo.getBorrowId();
				
				String category =  bookvo.getGenre();
				String publisher =  bookvo.getPublisher();
				String author =  bookvo.getAuthor();
				String title =  bookvo.getTitle();		
				// The open flag becomes 0 when ViewerDataManager.isNew() is true and 1 otherwise.
				int i = ViewerDataManager.isNew() ? 0 : 1;
				String drmType =  bookvo.getDrmType();	
				// 도서관 대출코드값
				String libraryCode = bookvo.getLibraryCode();
				String drmHost = bookvo.getDrmHost();
				String education = bookvo.getEducation();

				// Root path and DB index are written unconditionally. Most string fields below are
				// copied only when StringUtil.getStringCheck returns true for them; a rejected
				// value keeps whatever the shared instance already held, either the empty default
				// or a previous book's value.
				getInstance().setRootPath(rootPath);

				getInstance().setDbIndex(dbIndex);
				
				if (StringUtil.getStringCheck(barcode)) {
					getInstance().setBarcode(barcode);
				}

				if (StringUtil.getStringCheck(seqBarcode)) {
					getInstance().setSeqBarcode(seqBarcode);
				}
				
				if ((StringUtil.getStringCheck(userAccount) && StringUtil.getStringCheck(userAccount))) {
					getInstance().setUserAccount(userAccount);
				}
				if (StringUtil.getStringCheck(borrowid)) {
					getInstance().setBorrowId(borrowid);
				}
				if (StringUtil.getStringCheck(category)) {
					getInstance().setCategory(category);
				}	
				if (StringUtil.getStringCheck(publisher)) {
					getInstance().setPublisher(publisher);
				}	
				if (StringUtil.getStringCheck(author)) {
					getInstance().setAuthor(author);
				}
				if (StringUtil.getStringCheck(title)) {
					getInstance().setTitle(title);
				}				
				
				if (StringUtil.getStringCheck(rootPath)) {
					// The cover path is the root path passed through StringUtil.dirPathValid with
					// "cover" appended. For example, if dirPathValid returns "/books/7/", the
					// cover path becomes "/books/7/cover".
					String coverPath = StringUtil.dirPathValid(rootPath) + "cover";
					getInstance().setCoverPath(coverPath);
				}	


				// 도서관 대출코드값, DRM 인증 호스트 설정
				if (StringUtil.getStringCheck(libraryCode)) {
					getInstance().setLibraryCode(libraryCode);
				}
				if (StringUtil.getStringCheck(drmHost)) {
					getInstance().setDrmHost(drmHost);
				}
                if(StringUtil.getStringCheck(education)) {
                    getInstance().setEducation(education);
                }
				
				getInstance().setOpenFlag(i);
				// Unlike the fields above, drmType is stored without getStringCheck, so a null or
				// empty value from the VO replaces the previous one.
				getInstance().setDrmType(drmType);				
				// These settings come from ViewerSettingManager. They overwrite any brightness,
				// effect or rotation set through the setters before initialize() ran.
				getInstance().setBright(ViewerSettingManager.getInstance().getViewerBrightLevel(_context));
				getInstance().setEffect(ViewerSettingManager.getInstance().getSoundEffect(_context));
				getInstance().setRotation(ViewerSettingManager.getInstance().getViewerRotationMode(_context));

				// 뷰어 파일 이름 설정
				getInstance().setBookmarkFileName("bookmark.flk");
				getInstance().setBookmarkHistoryFileName("bookmarkhistory.flk");				
				getInstance().setReadPositionFileName("readposition.flk");
				getInstance().setAnnotationFileName("annotation.flk");
				getInstance().setAnnotationHistoryFileName("annotationhistory.flk");
				
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
			mInitializeResult = false;
			return false;
		}

		// Reached only when the parcelable was present, rootPath was non-empty and nothing threw.
		mInitializeResult = true;

		return true;
	}

	/**
	 * Writes the current effect value back. This method has no try/catch, so an exception from the
	 * write reaches the caller; when it returns normally, it returns true.
	 */
	public boolean saveSoundEffect(Context context){
		ViewerSettingManager.getInstance().setSoundEffect(context, getInstance().getEffect());
		return true;
	}
	
	/**
	 * Exceptions from the write are logged and swallowed, so this method returns true even when
	 * saving fails.
	 */
	public boolean saveBright(Context context){
		try {
			ViewerSettingManager.getInstance().setViewerBrightLevel(context, getInstance().getBright());
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
		return true;
	}
	/**
	 * Unlike saveBright, this method returns false when the write throws and true otherwise.
	 */
	public boolean saveRotation(Context context) {
		boolean result = true;
		try {
			ViewerSettingManager.getInstance().setViewerRotationMode(context, getInstance().getRotation());
		}
		catch(Exception e) {
			result = false;
			DebugUtil.printError("Viewer", e);
		}
		return result;
	}

}
