/*
 * Binds Java to the native library dalrinex_mdrm through static native methods for SDK license
 * checks, certificate and key handling, DRM header parsing, rights loading, and stream I/O with
 * decryption. Most native objects come back as long handles, which later calls take as their first
 * argument: certificate handles go to the verify and subject-key calls, header handles go to the
 * getDRMHeader calls, and stream handles go to read, seek, decrypt and close. Each handle kind has
 * a matching release or close call. The int constants name error codes that callers can compare
 * against.
 */
package com.dalrinex.m;

/**
 * This class is mapping the JNI interface functions.
 */
public class Native 
{
	/**
	 * C Native 라이브러리 로드. Initialize the JNI Interface
	 */
	static {
		// Runs when the class is first initialised; if the library cannot be loaded, loadLibrary
		// throws and no native method here can be used.
		System.loadLibrary("dalrinex_mdrm");
	}

	private static int mErrorCode = 0;

	// 에러 코드 파일 오픈 실패 = 101
	public static final int MDRM_ERR_FILE_OPEN_FAIL = 101;
	// 에러 코드 DRM 포맷의 파일이 아닐 때
	public static final int MDRM_ERR_NO_DRM_FILE_FORMAT = 103;
	// 에러 코드 정책이 유효 하지 않을 때
	public static final int MDRM_ERR_POLICY_INTEGRITY_FAIL = 401;
	// 에러 코드 JNI함수에 전달한 파라미터가 NULL일때 혹은 파라미터가 올바르지 못 할때 
	public static final int MDRM_ERR_ARGUMENT_INVALID = 1;
	/**
	 * JNI Error 코드
	 */
	public static int getErrorCode() {
		return mErrorCode;
	}

	/**
	 * FMAudioPlayer.init treats any nonzero result as an invalid license and throws before it
	 * initialises its player.
	 */
	public static native int sdk_check(String pkgName, byte[] SDKBuf);

	public static native long decodePlainCertificate(byte[] cert);

	/**
	 * Unlike decodePlainCertificate, this takes a password; both return a handle for
	 * verifyCertificate, checkValidityCertificate, getSubjectKeyId and releaseCertificate.
	 */
	public static native long decodeCertificate(byte[] cert, byte[] password);

	public static native int verifyCertificate(long cert, long root);

	public static native int checkValidityCertificate(long cert, long root);

	public static native byte[] getSubjectKeyId(long cert);	

	public static native void releaseCertificate(long cert);
	
	public static native byte[] protectCertificate(byte[] cert, byte[] password);
	
	public static native byte[] protectPrivateKey(byte[] privKey, byte[] password, byte[] salt, String password2);	
	
	/* policy utils */
	public static native void verifyPolicy(byte[] policy, String type, String name,
	byte[] certificate, byte[] salt);

	public static native long decodeDRMHeader(String policy);

	/**
	 * Decodes len bytes of policy starting at offset, instead of decoding a String.
	 */
	public static native long decodeBytesDRMHeader(byte[] policy, int offset,
			int len);

	public static native void releaseDRMHeader(long header);

	public static native String getDRMHeaderAttribute(long header, String type,
			String name);

	public static native String getDRMHeaderValue(long header, String type,
			String name);

	public static native String getDRMHeaderList(long header, String type,
			String name);

	public static native int getDRMHeaderType(long header);
	
	public static native int getDRMHeaderLength(long header);

	/**
	 * Overload that reads the length straight from a byte range rather than from a decoded header
	 * handle.
	 */
	public static native int getDRMHeaderLength(byte[] policy, int offset,
			int len);

	public static native byte[] getDRMHeaderMD(long header);

	// native methods related to decrypt
	public static native long loadRights(byte[] policy, byte[] certificate, byte[] rootCert, byte[] salt);
	
	public static native void releaseRights(long rights);
	
	public static native long openDCFStream(byte[] stream, byte[] certificate, byte[] privKey,
											byte[] rootCert, byte[] salt, String output,
											byte[] password, byte[] inStandByPrivKey);

	/**
	 * Takes a handle from loadRights, where the other open calls take raw stream bytes or a file
	 * path.
	 */
	public static native long openDRMStream(long rights, byte[] certificate,
			byte[] privKey, byte[] rootCert, byte[] salt, String output,
			byte[] password, byte[] inStandByPrivKey);
	
	public static native long openDCFFile(String path, byte[] certificate, byte[] privKey,
			byte[] rootCert, byte[] salt, String output,
			byte[] password, byte[] inStandByPrivKey);
	
	public static native long openDRMFile(String path, byte[] certificate,
			byte[] privKey, byte[] rootCert, byte[] salt, String output,
			byte[] password, byte[] inStandByPrivKey, String policy);
	
	public static native long openFile(String path);

	/**
	 * Reads up to length bytes into buffer, starting at index.
	 */
	public static native int read(long handle, byte[] buffer, int index, int length);

	public static native int write(long handle, byte[] buffer, int index, int length);

	public static native int skip(long handle, long byte_n);

	public static native void seek(long handle, long pos);

	public static native long tell(long handle);

	public static native void close(long handle);

	public static native byte[] getEncoded(long handle);

	public static native int available(long handle);

	public static native long hasRights(long id, long handle);

	public static native byte[] encodeObfuscate(byte[] in);

	public static native byte[] decodeObfuscate(byte[] com);

	public static native byte[] sha1(byte[] in, long inLen);

	public static native byte[] getDigest(long handle);

	public static native long length(long handle);

	public static native int getBlockLength(long handle);

	/**
	 * decryptFinal takes the same arguments except the stream position pos.
	 */
	public static native int decrypt(long handle, byte[] in, int inPos, int inLen,
			byte[] out, int outPos, long pos);

	public static native int decryptFinal(long handle, byte[] in, int inPos, int inLen,
			byte[] out, int outPos);
	
	public static native byte[] generateDeviceID(byte[] value);
}
