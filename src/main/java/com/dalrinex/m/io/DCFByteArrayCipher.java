/*
 * Decrypts byte arrays through a native stream handle opened from a DCF or DRM header plus
 * license, signing, key and certificate material. Each constructor checks the four required
 * arrays, opens the handle and throws if the native open returns -1. Callers pass data through
 * update with a data offset, then finish with doFinal. close releases the handle.
 */
package com.dalrinex.m.io;

import com.dalrinex.m.Native;
import com.dalrinex.m.dcf.DCFHeader;
import com.dalrinex.m.drm.DRMHeader;

public class DCFByteArrayCipher {
	/**
	 * Error code given to DCFFileInitializeException when a required array is null.
	 */
	private final int INVALID_ARGUMENT = 1; 
	
    /**
     * Native stream handle that every method passes to Native; a value of -1 from the open means
     * it failed.
     */
    private long mHandle = 0L;
    
	public DCFByteArrayCipher(DCFHeader dcfHeader, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
			byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws DCFFileInitializeException {
		
		// Only these four arrays are checked here; userid, deviceid and passwd go to the native
		// call as given, and a null header throws NullPointerException on encode().
		if (licBytes == null || toBeSigned == null || pkeyBytes == null || certBytes == null) {
			throw new DCFFileInitializeException("Invalid Argument", INVALID_ARGUMENT);
		}
		
		mHandle = Native.openDCFStream(dcfHeader.encode(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd);
		// The error code is read right after the failed open, before any other native call can
		// change it.
		if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode(), Native.getErrorCode());
		}
	}

	public DCFByteArrayCipher(DRMHeader drmHeader, byte[] licBytes, byte[] toBeSigned, byte[] pkeyBytes,
			byte[] certBytes, String userid, byte[] deviceid, byte[] passwd) throws DCFFileInitializeException {

		if (licBytes == null || toBeSigned == null || pkeyBytes == null || certBytes == null) {
			throw new DCFFileInitializeException("Invalid Argument", INVALID_ARGUMENT);
		}

		// The DRM header supplies its native handle rather than encoded bytes.
		mHandle = Native.openDRMStream(drmHeader.getHandle(), licBytes, toBeSigned, pkeyBytes, certBytes, 
				userid, deviceid, passwd);
		if(mHandle == -1L) {
			throw new DCFFileInitializeException("Open fail :" + Native.getErrorCode(), Native.getErrorCode());
		}
	}
	
	public int getBlockLength() {
		return Native.getBlockLength(mHandle);
	}
	
	/**
	 * Sizes the output to the input length and returns the whole array, ignoring the count that
	 * decrypt reports.
	 */
	public byte[] update(byte[] input, long dataOffset) throws CipherPaddingExcepiton {
		byte[] ret = new byte[input.length];
		update(input, 0, input.length, ret, 0, dataOffset);
		return ret;
	}

	public byte[] update(byte[] input, int inputOffset, int inputLen, long dataOffset) throws CipherPaddingExcepiton {
		byte[] ret = new byte[inputLen];
		update(input, inputOffset, inputLen, ret, 0, dataOffset);
		return ret;
	}

	public int update(byte[] input, int inputOffset, int inputLen, byte[] output, long dataOffset) throws CipherPaddingExcepiton {
		return update(input, inputOffset, inputLen, output, 0, dataOffset); 
	}
	
	public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset, 
			long dataOffset) throws CipherPaddingExcepiton {
		int ret = Native.decrypt(mHandle, input, inputOffset, inputLen, output, outputOffset, dataOffset);
		// A native count of 0 or less is treated as a padding failure, so a successful call always
		// returns a positive count.
		if(ret <= 0)
			throw new CipherPaddingExcepiton("Padding check fail : " + Native.getErrorCode());
		
		return ret;
	}

	public byte[] doFinal(byte[] input) throws CipherPaddingExcepiton {
		byte[] ret = new byte[input.length];
		int len = doFinal(input, 0, input.length, ret, 0);
  	    // decryptFinal can report fewer bytes than it was given, so only that many are copied out;
  	    // for example, 32 bytes in with 16 reported yields a 16-byte array.
  	    byte[] finalRet = new byte[len];
  	    
        System.arraycopy(ret, 0, finalRet, 0, len);
        return finalRet;
	}

	public byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws CipherPaddingExcepiton {
       	byte[] ret = new byte[inputLen];
        int len = doFinal(input, inputOffset, inputLen, ret, 0);
	    byte[] finalRet = new byte[len];
	    
        System.arraycopy(ret, 0, finalRet, 0, len);
        return finalRet;
	}
	
	public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output) throws CipherPaddingExcepiton {
		return doFinal(input, inputOffset, inputLen, output, 0);
	}

	public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws CipherPaddingExcepiton {
		int ret = Native.decryptFinal(mHandle, input, inputOffset, inputLen, output, outputOffset);
		if(ret <= 0)
			throw new CipherPaddingExcepiton("Padding check fail : " + Native.getErrorCode());
		
		return ret;
	}

	/**
	 * Releases the native stream handle opened by the constructor.
	 */
	public void close() {
		Native.close(mHandle);
	}

    public static void main(String[] args) {
    }
}
