/*
 * Reads a book file at a given path either as one text string or as an open stream. DRMFile
 * decides the route: DRM-format files go through FileUtil.extractDalrinex with the BookInfo, and
 * other files go through FileUtil.extractNonDrm. A single shared instance is reached through
 * getInstance, and neither method keeps state between calls. Both methods return null when the
 * file is absent, no stream comes back, or an exception is caught; errors are printed, never
 * thrown.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import com.dalrinex.m.drm.DRMFile;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.report.StringAppender;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ViewerDRMUtil implements ViewerDalrinexDRMConstants {
	
	private static final String TAG = ViewerDRMUtil.class.getSimpleName();
	
	public static final String MIMETYPE_PDF = "pdf";
	public static final String MIMETYPE_EPUB = "epub";
	
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;
	private static final int ERROR_COPY = 2;
	
	private static final int EXTRACT_TYPE_DOWNLOAD = 1;
	private static final int EXTRACT_TYPE_LICENSE = 2;
	private static final int EXTRACT_TYPE_VIEWER = 3;
	
	/**
	 * 명시적으로 클러스 초기화를 위한 홀더 클래스
	 */
	private static final class InitViewerDRMUtilClassHolder {
		/**
		 * The JVM initializes this holder on the first getInstance call, so the instance is built
		 * lazily and only once without explicit locking.
		 */
		private static final ViewerDRMUtil instance = new ViewerDRMUtil();
	}
	
	/**
	 * singl 인스턴스를 생성하는 메소드
	 * 
	 * @return ViewerDRMUtil의 single instance
	 */
	public static ViewerDRMUtil getInstance() {
		return InitViewerDRMUtilClassHolder.instance;
	}
	
	/**
	 * The private constructor leaves getInstance as the only way to obtain an instance.
	 */
	private ViewerDRMUtil() {
	
	}
	
	/**
	 * 파수DRM 파일의 복호화(텍스트)
	 * 
	 * @param bookinfo
	 * @param encryptFilePath
	 * @return String
	 */
	public String decryptFile(BookInfo bookinfo, String encryptFilePath) {
		String result = null;
		File file = null;
		DRMFile drmfile = null;
		InputStream ins = null;
		BufferedReader securityReader = null;
		try {
			file = new File(encryptFilePath);
			if (file != null && file.exists() == true) {
				drmfile = new DRMFile(file);
				if (drmfile.isDRMFormat()) {
					ins = FileUtil.extractDalrinex(bookinfo, encryptFilePath);
				} else {
					ins = FileUtil.extractNonDrm(encryptFilePath);
				}
				
				if (ins != null) {
					try {
						securityReader = new BufferedReader(new InputStreamReader(ins));
						String contentsLine;
						StringAppender builder = new StringAppender();
						// readLine strips line terminators, and newline() appends one after each
						// line. A two-line file therefore yields each line followed by a
						// separator, including the last.
						while ((contentsLine = securityReader.readLine()) != null) {
							builder.append(contentsLine);
							builder.newline();
						}
						// result is assigned only after the whole stream is read, so a failure
						// partway leaves null rather than partial text.
						result = builder.toString();
					} catch (IOException e) {
						DebugUtil.printError("DRM", e);
					} catch (NullPointerException e) {
						DebugUtil.printError("DRM", e);
					} catch (Exception e) {
						DebugUtil.printError("DRM", e);
					} finally {
						// The extracted stream is closed whether reading succeeded or failed.
						if (ins != null) {
							try {
								ins.close();
							} catch (Exception e) {
								//do nothing
							}
							ins = null;
						}
					}
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 파수DRM 파일의 복호화 (스트림)
	 * 
	 * @param bookinfo
	 * @param encryptFilePath
	 * @return InputStream
	 */
	public InputStream decryptStream(BookInfo bookinfo, String encryptFilePath) {
		InputStream ins = null;
		File file = null;
		DRMFile drmfile = null;
		try {
			file = new File(encryptFilePath);
			if (file != null && file.exists() == true) {
				drmfile = new DRMFile(file);
				if (drmfile.isDRMFormat()) {
					ins = FileUtil.extractDalrinex(bookinfo, encryptFilePath);
				} else {
					ins = FileUtil.extractNonDrm(encryptFilePath);
				}
				
				if (ins == null) {
					ins = null;
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The caller owns the returned stream and must close it.
		return ins;
	}
}
