/*
 * Prepares a stored book for reading by copying its four files (book.dat, cover, metadata, toc)
 * from the folder recorded in its database row into a current-book cache directory, and removes
 * that directory again later. The install methods differ in how they name the target folder and in
 * whether they unzip book.dat into a book subfolder of the app cache directory. Status codes are 0
 * for success, 1 when the database has no row for the id, an InstallException's own code, and 2
 * for any other failure.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.util.Log;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.exception.InstallException;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

public class CacheInstall extends Install {
	
	/**
	 * 책 파일 설치
	 */
	public static int cacheB2BInstall(long dbIndex) {
		
		int code = 0;
        // targetPath is a name inside the app cache directory, as the extraction target further
        // down shows.
        String targetPath = EBookCaseApplication.Instance().getResources().getString(R.string.current_book_directory);
		
		
		try {
			FileUtil.makeCacheDirectory(targetPath);
			
			// dbIndex is the row's oid; a missing row yields code 1 and nothing is copied.
			BookInfo book = SQLiteBooksDatabase.getInstance().selectBookInfoByOid(dbIndex);
			
			if(book == null) {
				code = 1;
			} else {
				String sourcePath = book.rootPath;
				
				long lastTime = System.currentTimeMillis();
				
				// The four copies run in order; if one throws, the files copied before it stay in
				// the cache and the method returns the error code.
				FileUtil.copyFileToCache(sourcePath, "book.dat", targetPath, "book.dat");
				FileUtil.copyFileToCache(sourcePath, "cover", targetPath, "cover");
				FileUtil.copyFileToCache(sourcePath, "metadata", targetPath, "metadata");
				FileUtil.copyFileToCache(sourcePath, "toc", targetPath, "toc");
				
				File currentEpub = new File(sourcePath, "book.dat");
				
				DebugUtil.Debug("KYB_EB_COMMON", "Copy Delay " + (System.currentTimeMillis() - lastTime));
				lastTime = System.currentTimeMillis();
				
				code = 0;
				// 구분 코드가 "00000"인 책만 압축을 푼다
				if(book.library_code.equals("00000")) {
					FileUtil.extractZIP(currentEpub, new File(EBookCaseApplication.Instance().getCacheDir(), targetPath + "/book"));
				}
				
				DebugUtil.Debug("KYB_EB_COMMON", "Unzip Delay " + (System.currentTimeMillis() - lastTime));
			}
			
		} catch (InstallException e) {
			DebugUtil.Debug("KYB_EB_COMMON", "CacheInstall cacheInstall InstallException " + e.getMessage());
			
			code = e.errorCode;
		} catch (Exception e) {
			DebugUtil.Debug("KYB_EB_COMMON", "CacheInstall cacheInstall Exception " + e.getMessage());
			
			code = 2;
		}
		
		return code;
	}
	
	/**
	 * 책 파일 설치
	 * 
	 * @param book
	 * @return
	 */
	public static int dalrinexPDFCacheInstall(BookInfo book){
		DebugUtil.debug("FenvovikEBook", "@ dalrinexCacheInstall");
		
		// Creates the current-book cache directory and builds a File for book.dat, with no copy or
		// extraction. It returns 0 unless directory creation or a null book throws, which gives 2.
		int error = 0;
		
		try {
			String targetPath = EBookCaseApplication
					.Instance()
					.getResources()
					.getString(R.string.current_book_directory);

			FileUtil.makeCacheDirectory(targetPath);

			String sourcePath = book.rootPath;

			File epubFile = new File(sourcePath, "book.dat");

		} catch (Exception e) {
			DebugUtil.Debug("KYB_EB_COMMON", "CacheInstall cacheInstall Exception " + e.getMessage());

			error = 2;
			
		}
		
		return error;
	}
	
	/**
	 * 책 파일 설치
	 */
	public static int install(BookInfo book, String damStoreKey) {
		// Takes the directory from EpubConfiguration instead of the string resource. It looks the
		// book up again by bookID so that the stored rootPath is used rather than the caller's,
		// and it copies the files without unzipping book.dat.
		int code = 0;
		EpubConfiguration configuration = EpubConfiguration.getInstance();
		
		String targetPath = configuration.getCurrentBookDirectory();
		
		// Cache 디렉토리 생성
		try {
			FileUtil.makeCacheDirectory(targetPath);

			BookInfo b1  = SQLiteBooksDatabase.getInstance().selectBookInfoByOid(book.bookID);
			
			
			if(b1 == null) {
				code = 1;
			} else {
				String sourcePath = b1.rootPath;
				
				long lastTime = System.currentTimeMillis();
				
				FileUtil.copyFileToCache(sourcePath, "book.dat", targetPath, "book.dat");
				FileUtil.copyFileToCache(sourcePath, "cover", targetPath, "cover");
				FileUtil.copyFileToCache(sourcePath, "metadata", targetPath, "metadata");
				FileUtil.copyFileToCache(sourcePath, "toc", targetPath, "toc");

				File currentEpub = new File(sourcePath, "book.dat");
				
				DebugUtil.debug("KYB_EB_COMMON", "Copy Delay " + (System.currentTimeMillis() - lastTime));
				lastTime = System.currentTimeMillis();
				 Log.d("TAG", "CacheInstall.install");
				
				DebugUtil.Debug("KYB_EB_COMMON", "Unzip Delay " + (System.currentTimeMillis() - lastTime));
				code = 0;
			}
			
		} catch (InstallException e) {
			DebugUtil.debug("KYB_EB_COMMON", "CacheInstall cacheInstall InstallException " + e.getMessage());
			
			code = e.errorCode;
		} catch (Exception e) {
			DebugUtil.debug("KYB_EB_COMMON", "CacheInstall cacheInstall Exception " + e.getMessage());
			
			code = 2;
		}
		return code;

	}
	
	/**
	 * 책 파일 설치
	 */
	public static int cacheInstall(long dbIndex) {
		// Same steps as cacheB2BInstall, except that book.dat is always unzipped, whatever
		// library_code holds.
		int code = 0;
		String targetPath = EBookCaseApplication.Instance().getResources().getString(R.string.current_book_directory);
		
		// Cache 디렉토리 생성
		try {
			FileUtil.makeCacheDirectory(targetPath);
			
			BookInfo book = SQLiteBooksDatabase.getInstance().selectBookInfoByOid(dbIndex);
			
			if(book == null) {
				code = 1;
			} else {
				String sourcePath = book.rootPath;
				
				long lastTime = System.currentTimeMillis();
				
				FileUtil.copyFileToCache(sourcePath, "book.dat", targetPath, "book.dat");
				FileUtil.copyFileToCache(sourcePath, "cover", targetPath, "cover");
				FileUtil.copyFileToCache(sourcePath, "metadata", targetPath, "metadata");
				FileUtil.copyFileToCache(sourcePath, "toc", targetPath, "toc");
				
				File currentEpub = new File(sourcePath, "book.dat");
				
				DebugUtil.Debug("KYB_EB_COMMON", "Copy Delay " + (System.currentTimeMillis() - lastTime));
				lastTime = System.currentTimeMillis();
				
				FileUtil.extractZIP(currentEpub, new File(EBookCaseApplication.Instance().getCacheDir(), targetPath + "/book"));
				
				DebugUtil.Debug("KYB_EB_COMMON", "Unzip Delay " + (System.currentTimeMillis() - lastTime));
			}
			
		} catch (InstallException e) {
			DebugUtil.Debug("KYB_EB_COMMON", "CacheInstall cacheInstall InstallException " + e.getMessage());
			
			code = e.errorCode;
		} catch (Exception e) {
			DebugUtil.Debug("KYB_EB_COMMON", "CacheInstall cacheInstall Exception " + e.getMessage());
			
			code = 2;
		}
		return code;

	}
	
	/**
	 * Removes the current-book directory as EpubConfiguration names it; cacheUnInstallCurrentDir
	 * removes the one named by the string resource instead.
	 */
	public static int uninstallCurrentDir() {
		EpubConfiguration configuration = EpubConfiguration.getInstance();
		String path = configuration.getCurrentBookDirectory();
		return uninstall(path);
	}
	
	/**
	 * Removes the current download-book directory; like the other removals, it returns 0 on
	 * success and 2 if removal throws.
	 */
	public static int uninstallCurrentDownloadDir() {
		EpubConfiguration configuration = EpubConfiguration.getInstance();
		String path = configuration.getCurrentDownloadBookDirectory();
		return uninstall(path);
	}
	
	private static int uninstall(String currentBookDirectory) {
		int code = 0;
		try {
			
			FileUtil.removeCacheDirectory(currentBookDirectory);
			
		} catch (Exception e) {
			DebugUtil.debug("KYB_EB_COMMON", "CacheInstall cacheInstall Exception " + e.getMessage());
			
			code = 2;
		}
		return code;
	}
	
	public static int cacheUnInstallCurrentDir() {
		String path = EBookCaseApplication.Instance().getResources().getString(R.string.current_book_directory);
		return cacheUnInstall(path);
	}
	
	private static int cacheUnInstall(String currentBookDirectory) {
		int code = 0;
		try {
			
			FileUtil.removeCacheDirectory(currentBookDirectory);
			
		} catch (Exception e) {
			DebugUtil.Debug("KYB_EB_COMMON", "CacheInstall cacheInstall Exception " + e.getMessage());
			
			code = 2;
		}
		return code;
	}
	
}
