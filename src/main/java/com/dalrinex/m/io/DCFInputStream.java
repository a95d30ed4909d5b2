/*
 * Reads decrypted content through a native handle, opened from a DRM stream handle, a DCF header,
 * a DRM or DCF file, or a plain file. With a DCF header and a wrapped InputStream, each read and
 * skip acts on the wrapped stream first and passes the resulting count to the native side, so both
 * positions stay in step. Non-positive native reads become end of stream. close releases the
 * wrapped stream and the handle.
 */
package com.dalrinex.m.io;

import com.dalrinex.m.Native;
import com.dalrinex.m.dcf.DCFFile;
import com.dalrinex.m.dcf.DCFHeader;
import com.dalrinex.m.dcf.FileInitializeException;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.drm.DRMFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DCFInputStream extends InputStream {
	private final int INVALID_ARGUMENT = 1; 
	
    /**
     * Native handle that this stream uses and that close releases.
     */
    private long mHandle = 0L;
    /**
     * Optional wrapped source, set only by the DCFHeader constructor; when it is null, reads go
     * straight to the native handle.
     */
    private InputStream is = null;
    
    /**
     * Adopts an already open handle without checking it; close will release it.
     */
    public DCFInputStream(long handle) {
        super();
        mHandle = handle;
    }

    public DCFInputStream(long handle, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
        	byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws DCFFileInitializeException {
        
        super();
        
    	if (licBytes == null || toBeSigned == null || pkeyBytes == null || certBytes == null) {
    		throw new DCFFileInitializeException("Invalid Argument", INVALID_ARGUMENT);
    	}
    	
		// The given handle is only the source; mHandle is replaced by the newly opened stream
		// handle.
		mHandle = Native.openDRMStream(handle, licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd);
		
		if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode(), Native.getErrorCode());
		}
    }
    
	public DCFInputStream(DCFHeader dcfHeader, InputStream is, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
			byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws DCFFileInitializeException {
		
		super();
		
		if (licBytes == null || toBeSigned == null || pkeyBytes == null || certBytes == null) {
			throw new DCFFileInitializeException("Invalid Argument", INVALID_ARGUMENT);
		}

		mHandle = Native.openDCFStream(dcfHeader.encode(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd);
		if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode(), Native.getErrorCode());
		}
		
		this.is = is;
	}
    
    public DCFInputStream(DRMFile drmFile, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
        	byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws DCFFileInitializeException{
    	
    	super();
    	
    	if (licBytes == null || toBeSigned == null || pkeyBytes == null || certBytes == null) {
    		throw new DCFFileInitializeException("Invalid Argument", INVALID_ARGUMENT);
    	}
    	
		// Passes mode "rb", where DCFRandomAccessFile passes "rb+" to the same call.
		mHandle = Native.openDRMFile(drmFile.getAbsoluteFileName(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd, "rb");
		
		if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode(), Native.getErrorCode());
		}
    }
    
    public DCFInputStream(File file) throws DCFFileInitializeException {
        super();
        
        // Opens by path with no license or key material, so nothing is checked before the native
        // call.
        mHandle = Native.openFile(file.getAbsolutePath());
        if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode(), Native.getErrorCode());
        }
    }
    
    public DCFInputStream(String filename, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
    	byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws DCFFileInitializeException {
    	
        super();
        
        if (licBytes == null || toBeSigned == null || pkeyBytes == null || certBytes == null) {
        	// Lists the file, the user and each missing array; for example, a null certBytes gives
        	// [filename:a.dcf, userId:u1, certBytes].
        	ArrayList<String> nullArgs = new ArrayList<String>();
        	
        	nullArgs.add("filename:" + filename);
        	nullArgs.add("userId:" + userid);
        	
        	if (licBytes == null)	nullArgs.add("licBytes");
        	if (toBeSigned == null)	nullArgs.add("toBeSigned");
        	if (pkeyBytes == null)	nullArgs.add("pkeyBytes");
        	if (certBytes == null)	nullArgs.add("certBytes");
        	
        	throw new DCFFileInitializeException("Invalid Argument: " + nullArgs, INVALID_ARGUMENT);
        }
        
        mHandle = Native.openDCFFile(filename, licBytes, toBeSigned, pkeyBytes, certBytes, userid, deviceid, passwd);

        if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode() + ", filename:" + filename + ", userid:" + userid, Native.getErrorCode());
        }
    }
    
    public DCFInputStream(DCFFile dcfFile, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
        	byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws FileInitializeException, NotDRMFileException, IOException, DCFFileInitializeException {
    	// Delegates using the file's absolute name, so the String constructor's checks and
    	// messages apply.
    	this(dcfFile.getAbsoluteFileName(), licBytes, toBeSigned, pkeyBytes, 
        		certBytes, userid, deviceid, passwd);
    }

	/* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        
        int ret = read(b);
        
        // Masks the byte to 0..255, so a data byte of 0xFF returns 255 instead of colliding with
        // -1.
        if(ret > 0)
            ret = b[0] & 0xFF;
        
        return ret;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[])
     */
    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {

    	int readLen = len;

    	if (is != null) {
    		// readLen becomes the count the wrapped stream actually put into buffer, and that
    		// count goes to Native.read in place of len.
    		readLen = is.read(buffer, off, len);
    	}
    	
        int ret = Native.read(mHandle, buffer, off, readLen);

        // Any non-positive native result, including one from a zero-length request, is reported as
        // end of stream.
        if(ret <= 0)
            ret = -1;

        return ret;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#skip(long)
     */
    @Override
    public long skip(long n) throws IOException {
    	// Skips the wrapped stream first, then asks the native side to skip only as many bytes as
    	// were actually skipped there.
    	if (is != null) {
    		n = is.skip(n);
    		// A negative count from the wrapped stream is returned without touching the native
    		// handle.
    		if (n < 0) return n;
    	}
    	
        n = Native.skip(mHandle, n);
        
        return n;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    @Override
    public int available() throws IOException {
        // Reflects only the native handle; the wrapped stream is not consulted.
        return Native.available(mHandle);
    }




    /* (non-Javadoc)
     * @see java.io.InputStream#close()
     */
    @Override
    public void close() throws IOException {
    	if (is != null) {
    		is.close();
    	}
        Native.close(mHandle);
    }



    /* (non-Javadoc)
     * @see java.io.InputStream#markSupported()
     */
    @Override
    public boolean markSupported() {
        // Returns false because mark and reset are not overridden here.
        return false;
    }

	/**
	 * Exposes the native handle; another stream built from it with the long constructor shares it,
	 * and closing either one releases it.
	 */
	public long getHandle() {
		return mHandle;
	}
}
