package com.dalrinex.m.movie;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Keeps the download file at the full content length and tracks the write offset, mirroring it to
 * Native.
 */
public class FMProgressiveManager {

	private long writeoffset = 0;

	private long fileSize;
	private String downloadFilePath = null;
	private RandomAccessFile downloadFile = null;
	private String filePath;
	private String tempfile = "/FM_temp/fm_temp.avi";
	private String sdcardPath = null;
	private static final String TAG = "DownloadManager";

	private final int BUFFER_SIZE = 40960;

	/**
	 * Creates the download file and writes the first data to it.
	 * 
	 * @param bufferData
	 *            data from offset 0 of the file
	 * @param bufferSize
	 *            total size of the file
	 * @param aFilePath
	 *            download file path. if null, a temp file on the sdcard is
	 *            used
	 * @return false if the arguments are invalid or no sdcard is mounted
	 * @throws IOException
	 */
	public boolean initWithData(byte[] bufferData, int bufferSize,
			String aFilePath) throws IOException {

		// bufferSize is the total file size, not the data length, so zero or an unknown (-1) size
		// is rejected.
		if (bufferData == null || bufferSize <= 0) {
			return false;
		}

		fileSize = bufferSize;
		filePath = aFilePath;

		boolean isSuccess = false;

		if (setSdcardPath() == true) {
			/* if file path is null, use the temp file on the sdcard */
			if (filePath == null) {
				downloadFilePath = sdcardPath + tempfile;
			} else {
				downloadFilePath = filePath;
			}

			// mkdir creates only the last directory level of the path.
			File tmpDir = new File(downloadFilePath.substring(0,
					downloadFilePath.lastIndexOf('/')));
			if (tmpDir.mkdir() == true) {
				FMLog.i(TAG, "file path create");
			}
			// Removes any file left at this path before it is reopened.
			deleteTempfile();

			try {
				downloadFile = new RandomAccessFile(downloadFilePath, "rw");
				/* fast allocation the space */
				downloadFile.setLength(bufferSize);
				downloadFile.write(bufferData);

				// The whole array was written, so the offset is the array length even when fewer
				// bytes were valid.
				writeoffset = bufferData.length;

				Native.setWriteOffset(writeoffset);
				Native.setFileSize(this.fileSize);
				isSuccess = true;
			} catch (IOException e) {
				throw e;
			} finally {
				if (!isSuccess && downloadFile != null) {
					try {
						downloadFile.close();
					} catch (IOException e) {
						downloadFile = null;
					}
				}
			}

			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * writes data at the current write offset
	 * 
	 * @param data
	 *            data to write
	 * @param size
	 *            number of bytes to write
	 * @throws IOException
	 */
	public void addData(byte[] data, int size) throws IOException {
		downloadFile.write(data, 0, size);
		writeoffset += size;
		// Once the last byte is written, Native is told BUFFER_SIZE (40960) bytes past fileSize.
		if (fileSize == writeoffset) {
			Native.setWriteOffset(writeoffset + BUFFER_SIZE);
		} else {
			Native.setWriteOffset(writeoffset);
		}
	}

	public void seek(long offset) throws IOException {
		// Moves the file pointer and writeoffset together so the next addData writes at offset.
		downloadFile.seek(offset);
		writeoffset = offset;
		Native.setWriteOffset(writeoffset);
	}

	/**
	 * set sdcard path
	 * 
	 * @return sdcard exist ture or false
	 */
	private boolean setSdcardPath() {

		boolean isSdcardExist = false;

		// Only MEDIA_MOUNTED counts as available storage.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			sdcardPath = (Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			isSdcardExist = true;
		}

		return isSdcardExist;
	}

	/**
	 * temp file delete
	 */
	public synchronized void deleteTempfile() {
		File tmp = new File(downloadFilePath);

		if (tmp.exists()) {
			tmp.delete();
		}
	}

	/**
	 * temp file delete
	 */
	public synchronized void deleteDownloadFile() {
		File tmp = new File(downloadFilePath);

		if (tmp.exists()) {
			tmp.delete();
		}
	}

	/**
	 * Get saving file path name
	 * 
	 * @return downloadFilePath
	 */
	public String getFilePath() {

		return downloadFilePath;
	}

	/**
	 * Get downloading file size
	 * 
	 * @return fileSize
	 */
	public long getFileSize() {
		return this.fileSize;
	}

	/**
	 * Get downloading write offset
	 * 
	 * @return writeoffset
	 */
	public long getWriteOffset() {

		return writeoffset;
	}

	public void close() throws IOException {
		if (downloadFile != null) {
			downloadFile.close();
			// Nulled so a repeated close does nothing.
			downloadFile = null;
		}
	}
}
