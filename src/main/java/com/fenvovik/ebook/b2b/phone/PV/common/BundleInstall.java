/*
 * Installs a book bundled in the app's assets. The four files at the asset paths that
 * EpubConfiguration gives for index i are copied into a folder under the download directory on
 * /sdcard, and a BookInfo describing that folder is built. install logs failures and returns null
 * instead of throwing. makeSDCardDirctory empties the download directory, which removes earlier
 * installs.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.common.exception.InstallException;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BundleInstall extends Install {

	
	/**
	 * Returns null when any asset copy fails or the configured page count is not numeric, because
	 * the BookInfo constructor parses it; an empty page count becomes 0.
	 */
	public static BookInfo install(int i, long destNo) {
		BookInfo book = null;
		
		try {
			EpubConfiguration configuration = EpubConfiguration.getInstance();
			
			String bookPath = configuration.getDownloadBookDirectory();
			String path = bookPath + "/" + getInstallPosition(destNo);
			
			// 다운로드 영역에 설치(복사)
			assetInstallBundle(configuration.getBookEpub(i), path, "book.dat");
			assetInstallBundle(configuration.getBookCover(i), path, "cover");
			assetInstallBundle(configuration.getBookMeta(i), path, "metadata");
			assetInstallBundle(configuration.getBookToc(i), path, "toc");
			
			book = new BookInfo(configuration.getBookBarcode(i),
								configuration.getBookTitle(i),
								configuration.getBookAuthor(i),
								"/sdcard/" + path,
								configuration.getBookPublisher(i),
								configuration.getBookGenre(i),
								configuration.getBookTotalPage(i));
			
		} catch (InstallException e) {
			DebugUtil.debug("KYB_EB_COMMON", "BundleInstall bundleInstall InstallException " + e.getMessage());
			
			book = null;
		} catch (Exception e) {
			DebugUtil.debug("KYB_EB_COMMON", "BundleInstall bundleInstall Exception " + e.getMessage());
		
			book = null;
		}
		
		return book;
	}
	
	public static void makeSDCardDirctory() {
		try {
			
		EpubConfiguration configuration = EpubConfiguration.getInstance();
		
			File path = new File("/sdcard/" + configuration.getDownloadBookDirectory());
			
			if(!path.exists()) {
				path.mkdirs();
			} else {
				// An existing directory is deleted and recreated, so anything already installed
				// under it is lost.
				RemoveDir.DeleteDir(path);
				path.mkdirs();
			}
		} catch (Exception e) {
			DebugUtil.debug("KYB_EB_COMMON", "BundleInstall makeSDCardDirctory Exception " + e.getMessage());
		}
	}
	
	public static void assetInstallBundle(String book_dat, String path, String name) throws InstallException {
		try {
			InputStream is = openAsset(book_dat);
			
			File createFile = new File("/sdcard", path);
			if(!createFile.exists()) {
				createFile.mkdirs();
			}
			
			File outputFile = new File("/sdcard", path + "/" + name);
			FileOutputStream fos = new FileOutputStream(outputFile);
			
			byte[] buf = new byte[1024];
			int read;
			// Copies in 1024-byte chunks until read reports the end of the stream.
			while ( (read = is.read(buf)) > 0 ) {
				fos.write(buf, 0, read);
			}
			is.close();
			fos.close();
			
		} catch (Exception e) {
			// Failures here, including the code-1 exception from openAsset, are rewrapped with
			// code 2, so callers never see code 1 from this method.
			throw new InstallException("BundleInstall assetInstallBundle Exception " + e.getMessage(), e, 2);
		}
	}

	public static InputStream openAsset(String fileName) throws InstallException {
		try {
		EpubConfiguration configuration = EpubConfiguration.getInstance();
		return configuration.getApplication().getAssets().open(fileName);
		} catch ( Exception e ) {
			throw new InstallException("BundleInstall openAsset Exception " + e.getMessage(), e, 1);
		}
	}

}
