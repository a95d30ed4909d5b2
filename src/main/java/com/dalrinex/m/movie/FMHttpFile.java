/*
 * Mirrors a remote HTTP resource into a temporary file on external storage so it can be played
 * while it downloads. The constructor connects and synchronously buffers prepareData bytes; start
 * then runs HttpThread, which appends one buffer-sized block roughly every 300 ms through
 * FMHttpDownloadManager into FMProgressiveManager. FileManager records downloaded ranges as
 * slices, so a seek into a downloaded range resumes at its end and the thread skips ahead when it
 * reaches another slice. Seeks run on the caller's thread and pause the download thread first,
 * because both share buf, httpManager and progressiveManager.
 */
package com.dalrinex.m.movie;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FMHttpFile {
	private HttpThread downThread;
	private FMHttpDownloadManager httpManager;
	private FMProgressiveManager progressiveManager;
	private FileManager fileManager;
	private String mTempFile = Environment.getExternalStorageDirectory()
			.toString() + "/httpopen.tmp";
	private HttpFileEventListener mListener = null;
	private HttpFileDownloadProgressListener mProgressListener = null;
	private boolean mIsDownloaded = false;
	private String TAG = "HttpFile";
	private boolean isCancel; /* if http file is canceled, this variables is true */

	public FMHttpFile(String httpUrl) throws IOException {
		init(httpUrl);
	}

	public FMHttpFile(String httpUrl, int prepareSize) throws IOException {
		this.prepareData = prepareSize;
		init(httpUrl);
	}

	public FMHttpFile(String httpUrl, int prepareSize,
			HttpFileDownloadProgressListener l) throws IOException {
		mProgressListener = l;
		this.prepareData = prepareSize;
		init(httpUrl);
	}

	String mId;
	String mPassword;

	public FMHttpFile(String httpUrl, int prepareSize,
			HttpFileDownloadProgressListener l, String id, String password)
			throws IOException {
		mId = id;
		mPassword = password;
		mProgressListener = l;
		this.prepareData = prepareSize;
		init(httpUrl);
	}

	/**
	 * Shared 102400-byte transfer buffer; every read from init, seek and HttpThread goes through
	 * it.
	 */
	byte[] buf = new byte[102400];
	private String url;

	private int prepareData = 512000;

	private void init(String httpUrl) throws IOException {

		String tempdir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/tempdownload/";
		File dir = new File(tempdir);
		if (!dir.exists())
			dir.mkdir();
		// Replaces the path set in the field initializer.
		mTempFile = tempdir + "httpstream.tmp";
		url = httpUrl;

		if (mId == null || mPassword == null) {
			httpManager = new FMHttpDownloadManager();
		} else {
			httpManager = new FMHttpDownloadManager(mId, mPassword);
		}
		httpManager.open(url);

		fileManager = new FileManager();
		// The first slice starts at 0; its end is set once initial buffering completes.
		fileManager.addStartPosition(0);

		FMLog.d(TAG, "buffering for start");

		int size;
		size = httpManager.readFully(buf);
		// A negative size means the stream ended before any byte arrived.
		if (size < 0) {
			throw new IOException("http url download stream error");
		}
		// initWithData sizes the file to the reported length and writes the first block at offset
		// 0.
		progressiveManager = new FMProgressiveManager();

		/* write first buffer data */
		progressiveManager.initWithData(buf, (int) httpManager.getSize(),
				mTempFile);
		updateProgress();

		// The cap lets a small file finish buffering, e.g. 512000 requested for a 300000-byte file
		// waits for only 300000.
		if (prepareData > httpManager.getSize()) {
			prepareData = (int) httpManager.getSize();
		}

		while (progressiveManager.getWriteOffset() < prepareData) {
			// cancel() can be called from another thread; the flag is checked between blocks, and
			// on cancel init returns without creating the download thread.
			synchronized (this) {
				if (isCancel) {
					FMLog.d(TAG, "Http File Init Canceled");
					close();
					return;
				}
			}

			if ((size = httpManager.readFully(buf)) < 0) {
				throw new IOException("http url download stream error");
			}

			progressiveManager.addData(buf, size);
			updateProgress();

			FMLog.d(TAG, String.format(
					"read size = %d, buffer size = %d, total size = %d", size,
					buf.length, progressiveManager.getWriteOffset()));
		}
		FMLog.d(TAG, "buffering ended");
		fileManager.updateWritePositon(progressiveManager.getWriteOffset());
		// Created here but started only by start().
		downThread = new HttpThread();

	}

	public void cancel() {
		synchronized (this) {
			isCancel = true;
		}
	}

	public void close() {
		// downThread is null when init was cancelled.
		if (downThread != null)
			downThread.exit();
		// Network and file closes run on a separate thread so close() returns at once.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					httpManager.close();
					progressiveManager.close();
					progressiveManager.deleteDownloadFile();
				} catch (IOException e) {
					FMLog.e("FMPlayer", "fall to close");
				}
			}
		}).start();
	}

	public String getFilePath() {
		return mTempFile;
	}

	public void start() {
		if (downThread.isAlive() == false)
			downThread.start();
	}

	public long getSize() {
		return progressiveManager.getFileSize();
	}

	public long getDownloadedSize() {
		return progressiveManager.getWriteOffset();
	}

	/**
	 * Reopens the HTTP stream at the file's current write offset and wakes the download thread,
	 * for resuming after an error paused it.
	 */
	public void reconnection() throws IOException {
		httpManager.seek(progressiveManager.getWriteOffset());
		downThread.restart();
	}

	public void seek(long start_offset, long end_offset) {
		try {
			// pause() waits for the thread's current block to finish, since both synchronize on
			// the thread object, so shared state is not changed under it.
			downThread.pause();
			long end;
			// A start inside an already downloaded slice moves to that slice's end; otherwise a
			// new slice begins at start_offset.
			if ((end = fileManager.addStartPosition(start_offset)) > 0) {
				start_offset = end;
			}

			progressiveManager.seek(start_offset);
			// Nothing remains past the end of the file, so the thread is left paused.
			if (start_offset == progressiveManager.getFileSize()) {
				return;
			}

			httpManager.seek(start_offset);

			int count = 1;
			if (start_offset <= end_offset) {
				// One block plus one per full buffer length in the range, e.g. start 0 and end
				// 250000 give 250000 / 102400 + 1 = 3 blocks.
				count = (int) ((end_offset - start_offset) / buf.length) + 1;
			}

			int nRecv;

			Log.i(TAG, String.format("http seek buffering start, size %d00k", count));
			for (int i = 0; i < count; i++) {
				nRecv = httpManager.readFully(buf);
				progressiveManager.addData(buf, nRecv);
				updateProgress();
				// A short block means the stream ended.
				if (nRecv != buf.length)
					break;
			}

			fileManager.debugPrint();
			downThread.restart();
		} catch (IOException e) {
			if (mListener != null) {
				mListener.onHttpConnentionError(e);
			}
			// The thread stays paused until reconnection() or another seek restarts it.
			downThread.pause();
		}
		Log.i(TAG, "http seek buffering end");

	}

	/**
	 * Same steps as the ranged seek, but buffers at most two blocks and skips empty reads.
	 */
	public void seek(long offset) {
		try {
			downThread.pause();
			long end;
			if ((end = fileManager.addStartPosition(offset)) > 0) {
				offset = end;
			}

			progressiveManager.seek(offset);
			if (offset == progressiveManager.getFileSize()) {
				return;
			}

			httpManager.seek(offset);

			int nRecv;
			for (int i = 0; i < 2; i++) {
				nRecv = httpManager.readFully(buf);
				if (nRecv > 0)
					progressiveManager.addData(buf, nRecv);
				if (nRecv != buf.length)
					break;
			}

			fileManager.debugPrint();
			downThread.restart();
		} catch (IOException e) {
			if (mListener != null) {
				mListener.onHttpConnentionError(e);
			}
			downThread.pause();
		}
	}

	public boolean isCompletedDownload() {
		return mIsDownloaded;
	}

	private class HttpThread extends Thread {
		private boolean isPause = false;
		private boolean isRunning = true;

		public void exit() {
			synchronized (this) {
				isRunning = false;
				notify();
			}
		}

		@Override
		public void run() {
			FMLog.d(TAG, "Download Thread Start");

			while (isRunning) {
				synchronized (this) {
					// Waits until restart() or exit() notifies; the loop re-checks the flags after
					// each wakeup.
					while (isPause && isRunning) {
						try {
							FMLog.d(TAG, "http download paused");
							wait();
						} catch (InterruptedException e) {
							FMLog.e("FMPlayer", "http download paused is failed");
						}
					}
					if (!isRunning) {
						break;
					}
				}
				synchronized (this) {
					try {
						// pause() may have run between the two synchronized blocks.
						if (isPause) {
							continue;
						}
						// The write offset at the file size means the tail is complete, so the
						// thread idles until a seek restarts it.
						if (progressiveManager.getFileSize() == progressiveManager
								.getWriteOffset()) {
							isPause = true;
							continue;
						}

						int nRecv = httpManager.readFully(buf);
						if (nRecv > 0) {
							progressiveManager.addData(buf, nRecv);
							updateProgress();
						}

						// A short read means the HTTP stream ended, so the thread pauses instead
						// of reading again.
						if (nRecv != buf.length) {
							isPause = true;
						}

						long endOffset;
						// If the new write offset lies inside another slice the two merge and
						// endOffset is that slice's end; e.g. writing from 0 into a slice
						// 250000–400000 reaches 307200 and jumps both the HTTP stream and the file
						// to 400000.
						endOffset = fileManager
								.updateWritePositon(progressiveManager
										.getWriteOffset());

						// At the file end only the file pointer moves, since nothing is left to
						// request.
						if (endOffset == progressiveManager.getFileSize()) {
							progressiveManager.seek(endOffset);
						} else if (endOffset > 0) {
							httpManager.seek(endOffset);
							progressiveManager.seek(endOffset);
						}
						updateProgress();

						// Done once the slice being written runs from 0 to the file size.
						if (fileManager.isCompletedDownload()) {
							mIsDownloaded = true;
							FMLog.d(TAG, "Http File Donwload Completed!!!");
							if (mListener != null) {
								mListener.onDownloadComplete();
							}
							break;
						}
						
					} catch (IOException e) {
						if (mListener != null) {
							mListener.onHttpConnentionError(e);
						}
						isPause = true;
					}
				}

				try {
					// Sleeping outside the lock lets pause() and seeks take it between blocks.
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			FMLog.d(TAG, "http download thread exit");
		}

		public void pause() {
			synchronized (this) {
				isPause = true;
			}
		}

		public void restart() {
			synchronized (this) {
				isPause = false;
				notify();
			}
		}
	}

	private void updateProgress() {
		if (mProgressListener != null)
			mProgressListener.onDownloadProgress(
					(int) progressiveManager.getWriteOffset(),
					(int) progressiveManager.getFileSize());
	}

	public void setOnHttpDownloadListener(HttpFileEventListener l) {
		mListener = l;
	}

	public interface HttpFileEventListener {
		void onDownloadComplete();

		void onHttpConnentionError(IOException e);
	}

	public interface HttpFileDownloadProgressListener {
		void onDownloadProgress(int writeOffset, int fileSize);
	}

	class FileSlice {
		long mStart;
		long mEnd;

		public FileSlice(long start) {
			mStart = start;
		}

		/**
		 * Both ends are inclusive; a new slice has mEnd 0, so it covers nothing until its end is
		 * updated unless it starts at 0.
		 */
		public boolean isCovered(long offset) {
			if (mStart <= offset && mEnd >= offset) {
				return true;
			}

			return false;
		}
	}

	class FileManager {
		ArrayList<FileSlice> positions = null;
		long nearestEnd = 0;
		FileSlice selected;

		public FileManager() {
			positions = new ArrayList<FileSlice>();
		}

		/**
		 * Selects and returns the end of the slice covering value, or adds and selects a new slice
		 * and returns 0; callers treat a result above 0 as the place to resume.
		 */
		public long addStartPosition(long value) {
			if (!positions.isEmpty()) {
				for (FileSlice fs : positions) {
					if (fs.isCovered(value)) {
						selected = fs;
						return fs.mEnd;
					}
				}
			}

			selected = new FileSlice(value);
			positions.add(selected);
			return 0;
		}

		/**
		 * Looks for a slice other than the selected one that covers value; if found it is removed
		 * and the selected slice takes over its end, otherwise the selected slice ends at value.
		 * Returns the merged end, or 0 when no merge happened.
		 */
		public long updateWritePositon(long value) {
			long newEnd = 0;
			int i;
			for (i = 0; i < positions.size(); i++) {
				if (positions.get(i).isCovered(value)
						&& !positions.get(i).equals(selected)) {
					newEnd = positions.get(i).mEnd;
					break;
				}
			}

			// i equals positions.size() when nothing matched, so only a found slice is removed.
			if (i >= 0 && i < positions.size()) {
				positions.remove(i);
			}

			if (newEnd > 0) {
				debugPrint();
			}

			selected.mEnd = newEnd > 0 ? newEnd : value;
			return newEnd;
		}

		public boolean isCompletedDownload() {
			if (selected.mStart == 0
					&& selected.mEnd == progressiveManager.getFileSize()) {
				return true;
			}

			return false;
		}

		public void debugPrint() {
			int i = 0;
			for (FileSlice fs : positions) {
				FMLog.d(TAG,
						String.format("%d list %d, %d", ++i, fs.mStart, fs.mEnd));
			}
		}
	}
}
