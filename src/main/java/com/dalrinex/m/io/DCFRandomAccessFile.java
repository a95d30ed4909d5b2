package com.dalrinex.m.io;

import com.dalrinex.m.Native;
import com.dalrinex.m.dcf.DCFFile;
import com.dalrinex.m.drm.DRMFile;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Random read and write over a native file handle; position, length and close all go through that
 * handle.
 */
public class DCFRandomAccessFile {

	private long mHandle = 0L;

	/**
	 * Creates a random access file stream to read from, and optionally to write
	 * to, a file with the specified name and file pointer.
	 * 
	 * @param file
	 * @param licBytes
	 * @param toBeSigned
	 * @param pkeyBytes
	 * @param certBytes
	 * @param userid
	 * @param deviceid
	 * @param passwd
	 * @throws FileNotFoundException
	 * @throws DCFFileInitializeException
	 */
	public DCFRandomAccessFile(DCFFile file, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
			byte[] certBytes, String userid, byte[] deviceid, byte[] passwd)
			throws FileNotFoundException, DCFFileInitializeException {

		// No null checks here; the arguments go straight to the native open, and -1 means failure.
		mHandle = Native.openDCFFile(file.getAbsoluteFileName(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd);
		
		if (mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail", Native.getErrorCode());
		}

	}

	/**
	 * Creates a random access file stream to read from, and optionally to write
	 * to, a DRM file with the specified name and file pointer.
	 * 
	 * @param drmFile
	 * @param licBytes
	 * @param toBeSigned
	 * @param pkeyBytes
	 * @param certBytes
	 * @param userid
	 * @param deviceid
	 * @param passwd
	 * @throws DCFFileInitializeException
	 */
	public DCFRandomAccessFile(DRMFile drmFile, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
			byte[] certBytes, String userid, byte[] deviceid, byte[] passwd)
			throws DCFFileInitializeException {

		// Opened with mode "rb+", so the file can also be written.
		mHandle = Native.openDRMFile(drmFile.getAbsoluteFileName(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd, "rb+");
		
		if (mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail", Native.getErrorCode());
		}

	}
	
	public DCFRandomAccessFile(DRMFile drmFile, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
			byte[] certBytes, String userid, byte[] deviceid, byte[] passwd, String mode)
			throws DCFFileInitializeException {

		// mode is passed to the native open as given, like the "rb" and "rb+" used elsewhere.
		mHandle = Native.openDRMFile(drmFile.getAbsoluteFileName(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd, mode);
		
		if (mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail", Native.getErrorCode());
		}

	}
	

	public int read() throws IOException {
		byte[] b = new byte[1];

		int ret = read(b);

		if (ret > 0) {
			// Masks the byte to 0..255 so that 0xFF is not mistaken for the -1 end marker.
			ret = b[0] & 0xFF;
		}
		return ret;
	}
	
	
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	
	public int read(byte[] buffer, int off, int len)
			throws IOException {

		int ret = Native.read(mHandle, buffer, off, len);

		// Zero and negative native results both become -1.
		if(ret <= 0)
			ret = -1;

		return ret;
	}

	/**
	 * Returns the current offset in this file.
	 * 
	 * @return
	 * @throws IOException
	 */
	public long getFilePointer() throws IOException {
		return Native.tell(mHandle);
	}
	
	/**
	 * Sets the file-pointer offset, measured from the beginning of this file,
	 * at which the next read or write occurs.
	 * 
	 * @param pos
	 * @throws IOException
	 */
	public void seek(long pos) throws IOException {
		Native.seek(mHandle, pos);
	}
	
	/**
	 * Returns the length of this file.
	 * 
	 * @return
	 * @throws IOException
	 */
	public long length() throws IOException {
		return Native.length(mHandle);
	}


	/**
	 * Closes this random access file stream and releases any system resources
	 * associated with the stream.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		Native.close(mHandle);
	}

	/**
	 * Writes b.length bytes from the specified byte array to this file,
	 * starting at the current file pointer.
	 * 
	 * @param b
	 * @throws IOException
	 */
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len)
			throws IOException {

		int ret = Native.write(mHandle, b, off, len);
		// Only a negative native result fails; a short count is accepted and not retried.
		if (ret < 0) {
			throw new IOException();
		}
	}

	/**
	 * Writes the specified byte to this file stream.
	 * 
	 * @param b
	 * @throws IOException
	 */
	public void write(int b) throws IOException {
		// Only the low 8 bits of b are written.
		byte[] bt = {(byte) b};
		write(bt, 0, bt.length);
	}
}
