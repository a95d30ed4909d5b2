/*
 * Coordinates opening and closing the EPUB and PDF reader screens through one shared instance.
 * startViewer records the book, runs the bookmark and read-position migrations, and fills the
 * static ViewerDataManager and the ViewerBookInfoVO singleton. openViewerActivity then launches
 * the screen that matches the book type. When a viewer closes, onCloseViewer passes the reading
 * percentage, bookmark count and completion date to the close listener, unless a forced restart is
 * in progress. mViewerStatus guards against a second open, and TTS commands go to whichever viewer
 * is open, checking PDF first.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.service;

import android.content.Context;
import android.content.Intent;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.MigrationUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.Base64Encoder;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerProgressDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerBookSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.ViewerPdfMainActivity;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ViewerBridge implements IVewerBridge
{
	/**
	 * Receives the same reading data as the close listener and is registered through
	 * setOpenViewerDataListener.
	 */
	public interface OpenViewerDataListener
	{
		public void openViewerData(final long bookKey, final double readingPercentage, final long bookmarkCount, Date readCompleteDate);
	}

	/**
	 * Receives the values that onCloseViewer reads back from ViewerDataManager; if no listener is
	 * set, closing reports nothing.
	 */
	public interface CloseViewerDataListener
	{
		public void closeViewerData(final long bookKey, final double readingPercentage, final long bookmarkCount, Date readCompleteDate);
	}

	public interface RequestOpenBookListener
	{
		public void openRequestBook(final String book_id, final String fileType, final String rootPath);
	}

	public interface OpenViewerRejectedListener
	{
		public void openViewerRejectedListener(final int nReason);
	}

	private final String TAG = ViewerBridge.class.getSimpleName();

	/**
	 * startViewer moves the state from READY to OPEN, and onCloseViewer moves it through CLOSE
	 * back to READY; any state other than READY makes startViewer try to finish the current viewer
	 * first.
	 */
	public enum VIEWER
	{
		READY, START, OPEN, CLOSE, SYNC
	}

	private CloseViewerDataListener m_closeViewerDataListener;
	private OpenViewerDataListener 	m_openViewerDataListener;
	public  OpenViewerRejectedListener 	m_openViewerRejectedListener;
	public  RequestOpenBookListener requestOpenBookListener;

	String bookmarkFileName;
	String bookmarkSyncYNFromServer;
	String localDataDirPath;
	String readSyncYNFromServer;
	String serverDownFilePath;

	private ViewerBookInfoVO 	viewerBookInfoVO;
	private Context 			m_context 			= null;
	private BookInfo 			m_bookInfo; 								// DB Data
	VIEWER 						mViewerStatus 		= VIEWER.READY;
	private ViewerProgressDialog 	mViewerProgressDialog;	
	/**
	 * True only around the finish() calls in recentViewerInfoLimit and startViewer; while it is
	 * true, onCloseViewer skips the close report and the CLOSE state.
	 */
	private boolean 			mIsForcedViewerRestart = false;

	/**
	 * The PDF screen sets this from outside; startViewer, recentViewerInfoLimit and the TTS
	 * methods use it to tell whether a PDF is open.
	 */
	private ViewerPdfMainActivity mViewerPdfMainActivity = null;
	public void setmViewerPdfMainActivity(ViewerPdfMainActivity mViewerPdfMainActivity) {
		this.mViewerPdfMainActivity = mViewerPdfMainActivity;
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and JVM class
	 * initialization makes that creation happen once across threads.
	 */
	private static class InitializationOnViewerBridgeClassHolder
	{
		private static final ViewerBridge instance = new ViewerBridge();
	}

	public static ViewerBridge getInstance() 
	{
		return InitializationOnViewerBridgeClassHolder.instance;
	}

	private ViewerBridge()
	{
	}

	public void setOpenViewerDataListener(OpenViewerDataListener _l)
	{
		m_openViewerDataListener = _l;
	}

	public void setCloseViewerDataListener(CloseViewerDataListener _l)
	{
		m_closeViewerDataListener = _l;
	}

	public void setRequestOpenBookListener(RequestOpenBookListener _l)
	{
		requestOpenBookListener = _l;
	}

	public void setOpenViewerRejectedListener(OpenViewerRejectedListener _l)
	{
		m_openViewerRejectedListener = _l;
	}

	public VIEWER getViewerState()
	{
		return mViewerStatus;
	}

	/**
	 * Passes the UTF-8 bytes to Base64Encoder with the argument 16; returns an empty string if the
	 * charset lookup throws.
	 */
	public String encodeEncryptedBytes(String p_strRawData)
	{
		String encodedEncryptedBytes = "";
		try
		{
			encodedEncryptedBytes = Base64Encoder.encodeEncryptedBytes(p_strRawData.getBytes("UTF-8"), 16);
		}
		catch (UnsupportedEncodingException e)
		{
			DebugUtil.printError("Viewer", e);
		}
		return encodedEncryptedBytes;
	}

	public boolean isAvailableNetworkState()
	{
		return NetworkConnections.isConnected();
	}

	// Resets the state and closes any open EPUB/PDF viewer without reporting close data
	public void recentViewerInfoLimit()
	{
		try
		{
			// The state is reset before the finish calls, so the next startViewer skips its own
			// shutdown branch.
			mViewerStatus = VIEWER.READY;

			// epub
			if (ViewerEpubMainActivity.mThis != null && !ViewerEpubMainActivity.mThis.isFinished())
			{
				mIsForcedViewerRestart = true;
				DebugUtil.printInfo("epub recentViewerInfoLimit");
				ViewerEpubMainActivity.mThis.finish();
				mIsForcedViewerRestart = false;
			}

			// pdf
			if ((null != mViewerPdfMainActivity) && (null != mViewerPdfMainActivity.getmBcPdfView()))
			{
				if (mViewerPdfMainActivity.getmBcPdfView().isOpened())
				{
					mIsForcedViewerRestart = true;
					DebugUtil.printInfo("pdf recentViewerInfoLimit");
					mViewerPdfMainActivity.finish();
					mIsForcedViewerRestart = false;
				}
			}

			// The PDF reference is dropped even when no PDF was open, so later TTS calls and
			// startViewer no longer see a PDF viewer.
			mViewerPdfMainActivity = null;
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
		}
	}

	public void openViewerActivity()
	{
		// Cleared so that TTS routing and the restart checks ignore any earlier EPUB screen.
		ViewerEpubMainActivity.mThis = null;

		Intent intent = new Intent();
		try
		{
			// A null or unsupported bookType throws and resets the status to READY, and the
			// dismissal below still runs.
			if (m_bookInfo.bookType.equals("epub"))
			{
				intent.setClass(m_context, ViewerEpubMainActivity.class);
			}
			else if (m_bookInfo.bookType.equals("pdf"))
			{
				intent.setClass(m_context, ViewerPdfMainActivity.class);
			}
			else
			{
				throw new IllegalArgumentException("Unsupported book type: " + m_bookInfo.bookType);
			}

			// The launched activity receives the metadata that startViewer filled in through this
			// extra.
			intent.putExtra("VIEWER_BOOKINFOVO", viewerBookInfoVO);
			m_context.startActivity(intent);
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
			// On success the state stays OPEN until onCloseViewer resets it.
			mViewerStatus = VIEWER.READY;
		}

		// Runs whether or not the launch succeeded, so the waiting dialog from startViewer is
		// dismissed in both cases.
		if (null != mViewerProgressDialog)
		{
			if (mViewerProgressDialog.isShowing())
			{
				mViewerProgressDialog.dismiss();
			}
		}
	}

	public void onCloseViewer()
	{
		ViewerDebug.error(TAG, "ViewerBridge :: onCloseViewerEpub()");
		ViewerDebug.error(TAG, "### readingPercentage " + ViewerDataManager.getReadingPercentage());
		ViewerDebug.error(TAG, "### bookmarkCount " + ViewerDataManager.getBookmarkCount());
		ViewerDebug.error(TAG, "### ReadCompleteDate " + ViewerDataManager.getReadCompleteDate());

		// The values are read from ViewerDataManager at this moment, so they reflect the book that
		// startViewer last set there.
		if (m_closeViewerDataListener != null && !mIsForcedViewerRestart)
		{
			mViewerStatus = VIEWER.CLOSE;
			mViewerProgressDialog.showWating();
			m_closeViewerDataListener.closeViewerData(ViewerDataManager.getBookKey(),
					ViewerDataManager.getReadingPercentage(),
					ViewerDataManager.getBookmarkCount(),
					ViewerDataManager.getReadCompleteDate());
		}
		// The reset happens even when no listener is set, so startViewer can open the next book.
		mViewerStatus = VIEWER.READY;
		try
		{
			// Any exception from dismissing is swallowed, so the state reset above still stands.
			mViewerProgressDialog.dismiss();
		}
		catch (Exception e) {}
	}

	/**
	 * ttsSwitch reads this to choose between pause and start; it is not assigned anywhere in this
	 * class.
	 */
	public static boolean isPlayTTS = false;

	/**
	 * Starts TTS in the open PDF or EPUB viewer.
	 * @param ttsSeq
	 * @return false if no viewer is open
	 */
	public boolean ttsStart(int ttsSeq) {
		// PDF is checked first, so if both viewers were open the PDF viewer receives the command.
		if(mViewerPdfMainActivity != null
				&& mViewerPdfMainActivity.getTTSManager() != null
				&& mViewerPdfMainActivity.getmBcPdfView().isOpened()) {
			mViewerPdfMainActivity.getTTSManager().startTTS(ttsSeq);
		}
		else if (ViewerEpubMainActivity.mThis != null
				&& !ViewerEpubMainActivity.mThis.isFinished()
				&& ViewerEpubMainActivity.mThis.getTtsManager() != null) {
			ViewerEpubMainActivity.mThis.getTtsManager().startTTS(ttsSeq);
		}
		else {
			DebugUtil.printInfo("epub and pdf not opened ");
			return false;
		}
		return true;
	}

	/**
	 * Pauses TTS in the open PDF or EPUB viewer.
	 * @param isForcePause
	 * @return false if no viewer is open
	 */
	public boolean ttsPause(boolean isForcePause) {
		if(mViewerPdfMainActivity != null
				&& mViewerPdfMainActivity.getTTSManager() != null
				&& mViewerPdfMainActivity.getmBcPdfView().isOpened()) {
			mViewerPdfMainActivity.getTTSManager().pauseTTS(isForcePause);
		}
		else if (ViewerEpubMainActivity.mThis != null
				&& !ViewerEpubMainActivity.mThis.isFinished()
				&& ViewerEpubMainActivity.mThis.getTtsManager() != null) {
			ViewerEpubMainActivity.mThis.getTtsManager().pauseTTS(isForcePause);
		}
		else {
			DebugUtil.printInfo("epub and pdf not opened ");
			return false;
		}
		return true;
	}

	/**
	 * Toggles TTS between playing and paused.
	 */
	public synchronized boolean ttsSwitch() {
		// Within 2 seconds of the last accepted toggle, a call is ignored but still returns true;
		// for example, a double tap 300 ms apart starts TTS only once.
		if (clickDelayed()) {
			return true;
		}

		DebugUtil.printInfo("isPlayTTS = " + isPlayTTS);
		if(isPlayTTS){
			return ttsPause(false);
		} else {
			return ttsStart(1001);
		}
	}

	/**
	 * Debounce: the first call sets the flag, schedules a reset after 2000 ms on a new Timer
	 * thread and returns false; calls made in between return true.
	 */
	private boolean clickDelayed() {
		if (isClickDelayed) {
			DebugUtil.error("FenvovikEBook", "clickDelayed = true");
			return true;
		}

		isClickDelayed = true;
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask(){
			public void run(){
				isClickDelayed = false;
			}
		};
		timer.schedule(timerTask, 2000);
		return false;
	}

	private boolean isClickDelayed = false;

	public void startViewer(Context context, BookInfo p_bookInfo)
	{
		Runtime r = Runtime.getRuntime();
		r.gc();

		// A state other than READY means a viewer may still be open. The viewer matching the new
		// book's type is finished and opening continues; if none is open, the request is dropped.
		// For example, state OPEN with no live EPUB screen returns without opening.
		if(mViewerStatus != VIEWER.READY) {
			if("epub".equals(p_bookInfo.bookType)) {
				if(ViewerEpubMainActivity.mThis != null
						&& !ViewerEpubMainActivity.mThis.isFinished()) {
					mIsForcedViewerRestart = true;
					ViewerEpubMainActivity.mThis.finish();
					DebugUtil.printInfo("startViewer error epub");
					mIsForcedViewerRestart = false;
				}
				else {
					return;
				}
			}
			else {
				if((null != mViewerPdfMainActivity) && (null != mViewerPdfMainActivity.getmBcPdfView())
						&& mViewerPdfMainActivity.getmBcPdfView().isOpened()) {
					mIsForcedViewerRestart = true;
					DebugUtil.printInfo("startViewer error pdf");
					mViewerPdfMainActivity.finish();
					mIsForcedViewerRestart = false;
				}
				else {
					return;
				}
			}
		}

		// Set before the long setup below, so a second call made during it takes the non-READY
		// branch.
		mViewerStatus = VIEWER.OPEN;

		ViewerDebug.error(TAG, "### ViewerBridge::startViewer");

		m_context = context;
		m_bookInfo = p_bookInfo;

		mViewerProgressDialog = new ViewerProgressDialog(m_context);
		// openViewerActivity dismisses this dialog once the launch has been attempted.
		mViewerProgressDialog.showWating();

		boolean result = false;

		// The migration results are only logged; a false result does not stop the book from
		// opening.
		result = MigrationUtil.ViewerBookmarkVer1ToVer2.run(m_bookInfo);
		ViewerDebug.debug(TAG, "Migration Result-MigrationUtil.ViewerBookmarkVer1ToVer2: " + result);

		result = MigrationUtil.ViewerReadPositionVer1ToVer2.run(m_bookInfo);
		ViewerDebug.debug(TAG, "Migration Result-MigrationUtil.ViewerReadPositionVer1ToVer2: " + result);

		// An access date in 1970 means the book has never been opened
		Boolean bIsNew = false;
		Date date = m_bookInfo.accessDate;
		// Date.getYear counts from 1900, so 70 means 1970; accessDate must not be null here.
		if (date.getYear() == 70)
		{
			bIsNew = true;
		}

		ViewerDataManager.setBookKey(p_bookInfo.bookID);
		ViewerDataManager.setRootPath(p_bookInfo.rootPath);
		ViewerDataManager.setNew(bIsNew);
		// Cleared so that a completion date from the previous book is not reported on close.
		ViewerDataManager.setReadCompleteDate(null);

		viewerBookInfoVO = ViewerBookInfoVO.getInstance();
		// The long book ID is narrowed to int, which keeps only its low 32 bits.
		viewerBookInfoVO.setBookKey((int) p_bookInfo.bookID);
		viewerBookInfoVO.setBarCode(p_bookInfo.barCode);
		viewerBookInfoVO.setSeqBarCode(p_bookInfo.seqBarcode);
		viewerBookInfoVO.setUserId(p_bookInfo.user_id);
		viewerBookInfoVO.setBorrowId(p_bookInfo.borrow_id);
		viewerBookInfoVO.setType(p_bookInfo.bookType);
		viewerBookInfoVO.setTitle(p_bookInfo.title);
		viewerBookInfoVO.setAuthor(p_bookInfo.author);
		viewerBookInfoVO.setGenre(p_bookInfo.genre);
		viewerBookInfoVO.setPublisher(p_bookInfo.publisher);
		viewerBookInfoVO.setRootPath(p_bookInfo.rootPath);
		viewerBookInfoVO.setDrmType(p_bookInfo.drmType);
		viewerBookInfoVO.setTotalPage(p_bookInfo.totalPage);
		viewerBookInfoVO.setLibraryCode(p_bookInfo.library_code);
		viewerBookInfoVO.setDrmHost(p_bookInfo.drmHost);
		viewerBookInfoVO.setEducation(p_bookInfo.education);

		ViewerBookSettingManager.getInstance().makeBookSettingFiles();
		ViewerSettingManager.getInstance().makeViewerSettingFiles(m_context);

		openViewerActivity();
	}

	/**
	 * Saves the EPUB viewer state and stores the rounded percentage (for example, 42.6 becomes 43)
	 * and the bookmark count, both in ViewerDataManager and in the database row of the book from
	 * the last startViewer.
	 */
	public void saveViewerData(double p_readingPercentage)
	{
		try
		{
			// This needs a live EPUB viewer; if it throws, none of the steps below run and the
			// error is only logged.
			ViewerEpubMainActivity.mViewer.saveAllViewerData();

			ViewerDebug.error(TAG, "currentReadPage : " + p_readingPercentage + ", " + (int) Math.round(p_readingPercentage));
			ViewerDataManager.setReadingPercentage((int) Math.round(p_readingPercentage));
			ViewerDataManager.setBookmarkCount(ViewerEpubMainActivity.mViewer.getBookMarks().size());
			
			SQLiteBooksDatabase.getInstance().UpdateBookInfoReadnPercent(viewerBookInfoVO.getBookKey(), ViewerDataManager.getReadingPercentage());
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
		}
	}
}
