/*
 * Reads and writes the header of a file whose first 10 bytes are a four-byte signature, a version
 * byte that must be 2, and a 32-bit header length at offset 5. The instance getDCFHeader validates
 * these bytes, hands the whole header to DCFHeader, and records where the content starts. The
 * static variant does the same from any stream. setDCFHeader writes an encoded header over the
 * start of the file. It rejects a header whose length differs from the one last read, but only
 * after getDCFHeader has run.
 */
package com.dalrinex.m.dcf;

import com.dalrinex.m.util.DataConvert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 
 *	This class represent DRM File
 */
public class DCFFile {

	/**
	 * Compared with the first four bytes of the header.
	 */
	private static final byte[] SIGNATURE_TYPE = new byte[] { (byte) 0x66, (byte) 0x6d, (byte) 0x64, (byte) 0x72 };
	
	private File mFile = null;
	
	private DCFHeader mDcfHeader = null;
	
	/**
	 * Zero until getDCFHeader succeeds, and while it is zero setDCFHeader skips its length check.
	 */
	private int mContentStartPos = 0;
	
	public DCFFile(File file) {
		mFile = file;
	}
	
	public DCFFile(String file) {
		mFile = new File(file);
	}
	
	/**
	 * Get DRM File Name
	 * @return DRM File
	 */
	public String getFileName() {
		return mFile.getName();
	}
	
	/**
	 * Get Absolute File Name
	 * @return Absolute File Name
	 */
	public String getAbsoluteFileName() {
		return mFile.getAbsolutePath();
	}

	/**
	 * 
	 * Get Header of DRM File
	 * @return DRM File Header
	 * @throws FileInitializeException
	 * @throws FileNotExistsException
	 * @throws IOException
	 * @throws NotDRMFileException 
	 */
	public final DCFHeader getDCFHeader()throws FileInitializeException, FileNotExistsException, IOException, NotDRMFileException  {
		// File Signature, DRM Version, Header Length
		byte[] headerPart = new byte[10];
		byte[] tmp = new byte[4];
		
		if ( mFile == null )
			throw new FileInitializeException("Not initialize file handle");
		
		if ( mFile.exists() == false )
			throw new FileNotExistsException("Not found");
		
		FileInputStream fis = new FileInputStream(mFile);
		BufferedInputStream bis = new BufferedInputStream(fis);
		
		// A single read; a file shorter than 10 bytes returns fewer and is rejected.
		int count = bis.read(headerPart);
		if ( count != 10 ) {
			bis.close();
			throw new NotDRMFileException("This file is not DRM file");
		}
		System.arraycopy(headerPart, 0, tmp, 0, 4);
		if ( Arrays.equals(SIGNATURE_TYPE, tmp) == false ) {
			bis.close();
			throw new NotDRMFileException("This file is not DRM file");
		}
		// Check Version
		if(headerPart[4] != 2) {
			bis.close();
			throw new NotDRMFileException("This is unsupported version");
		}
		// Get Original Header Size.
		int headerLen = DataConvert.byteToInt(headerPart, 5, 32);
		// The length must cover the 10 fixed bytes and fit in the file; for example, 8 is
		// rejected.
		if ( headerLen < 10 || headerLen > mFile.length() ) {
			bis.close();
			throw new NotDRMFileException("This file is not DRM file");
		}
		
		byte[] encoded = new byte[headerLen];
		// The prefix is copied so that DCFHeader receives the complete header from offset 0.
		System.arraycopy(headerPart, 0, encoded, 0, 10);
		int remain = headerLen - 10;
		// When headerLen is exactly 10, remain is 0, the read returns 0, and the file is rejected.
		if ( bis.read(encoded, 10, remain) <= 0 ) {
			bis.close();
			throw new NotDRMFileException("This file is not DRM file");
		}
		
		mDcfHeader =  new DCFHeader(encoded);
		// The content begins right after the header, and setDCFHeader compares against this value.
		mContentStartPos = headerLen;
		bis.close();
		
		return mDcfHeader;
	}
	
	public static final DCFHeader getDCFHeader(InputStream is) throws NotDRMFileException, IOException {
		byte[] headerPart = new byte[10];
		byte[] tmp = new byte[4];
		
		// The stream is neither wrapped nor closed; on success it is left positioned just past the
		// header.
		int count = is.read(headerPart);
		if ( count != 10 ) {
			throw new NotDRMFileException("This file is not DRM file");
		}
		System.arraycopy(headerPart, 0, tmp, 0, 4);
		if ( Arrays.equals(SIGNATURE_TYPE, tmp) == false ) {
			throw new NotDRMFileException("This file is not DRM file");
		}
		// Check Version
		if(headerPart[4] != 2) {
			throw new NotDRMFileException("This is unsupported version");
		}
		// Get Original Header Size.
		int headerLen = DataConvert.byteToInt(headerPart, 5, 32);
		// A stream has no known length, so only the lower bound is checked.
		if ( headerLen < 10 ) {
			throw new NotDRMFileException("This file is not DRM file");
		}
		
		byte[] encoded = new byte[headerLen];
		System.arraycopy(headerPart, 0, encoded, 0, 10);
		int remain = headerLen - 10;
		int offset = 10;
		// Loops because read may return fewer bytes than asked; for example, headerLen 100 gives
		// remain 90, which might be read as 60 and then 30.
		do {
			int n = is.read(encoded, offset, remain);
			if ( n <= 0 ) {
				throw new NotDRMFileException("This file is not DRM file");
			}
			offset += n;
			remain -= n;
		} while ( remain > 0 );
		
		return new DCFHeader(encoded);
	}
	
	public final void setDCFHeader(DCFHeader dcfHeader) throws HeaderLenMissmatchException, FileInitializeException, IOException {
		// Check Header Length
		if( mContentStartPos != 0 ) {
			if( dcfHeader.getHeaderLength() != mContentStartPos ) 
				throw new HeaderLenMissmatchException("Header length mismatched");
		}
		
		if ( mFile == null )
			throw new FileInitializeException("Not initialize file handle");
		
		// Writing starts at offset 0 and overwrites the header bytes in place without truncating
		// the file.
		RandomAccessFile raf = new RandomAccessFile(mFile, "rw");
		
		byte[] encoded = dcfHeader.encode();
		
		try {
			raf.write(encoded);
		} finally {
			// Closed in finally so a failed write still releases the file.
			raf.close();
		}
		
		// mContentStartPos is not updated here, so it still holds the length from the last
		// getDCFHeader.
		mDcfHeader = dcfHeader;
	}
	
	public final void moveContent(int offset) {
		
	}
}
