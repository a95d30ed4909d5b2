/*
 * Extracts a DRM-protected EPUB zip into a directory, decrypting the .ncx entries and copying
 * every other entry unchanged. unzip first fetches the device ID and the book's DRM key from
 * DRMCommon. It then walks each zip entry, checks through isWithinDirectory that the target path
 * stays inside the output directory, and writes the entry out. Decryption is done by
 * DkyoboEpubCipher.decryptEpub on the whole entry held in memory.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.drm.DkyoboEpubCipher;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * FenvovikFile 파일에 대한 유틸리티 클래스
 *
 */
public class DRMFileUtil extends FileUtil {

	/**
	 * Returns 0 after extraction. Returns -1 without opening the zip when
	 * StringUtil.getStringCheck rejects the DRM key. I/O and decryption failures propagate as
	 * exceptions.
	 */
	public static int unzip(File inputFile, File outputDirectory) throws FileNotFoundException, IOException, Exception {
		final int BUFFER_SIZE = 8192;
		DebugUtil.debug("FenvovikEBook", "inputFile: " + inputFile.getPath() + inputFile.getName());
		DebugUtil.debug("FenvovikEBook", "outputDirectory: " + outputDirectory.getPath() + outputDirectory.getName());
		int returnVal = 0;

		String deviceKey = DRMCommon.getDeviceID();

		String drmKey = DRMCommon.getDrmKey(inputFile);

		if (StringUtil.getStringCheck(drmKey)) {

			// Open the zip file
			ZipFile zipfile = new ZipFile(inputFile);
			try {
			for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// Open the entry and read it in chunks of BUFFER_SIZE
				BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(entry), BUFFER_SIZE);
				byte data[] = new byte[BUFFER_SIZE];
				String fileName = entry.getName();
				File newFile = new File(outputDirectory, fileName);
				// The check runs before any directory or file is created for this entry, so an
				// entry such as "../x" cannot write outside outputDirectory. Extraction aborts
				// with an IOException at that entry, and entries already written stay on disk.
				if (!isWithinDirectory(outputDirectory, newFile)) {
					is.close();
					zipfile.close();
					throw new IOException("Zip entry is outside of the target directory: " + fileName);
				}
				if (!newFile.getParentFile().exists()) {
					newFile.getParentFile().mkdirs();
				}

				//if directory is exists
				if (entry.isDirectory()) {
					newFile.mkdirs();
					continue;
				} else {
					String orgFilePath = newFile.getPath();
					// EPUB 복호화부분: .ncx 파일만 복호화하여 저장
					if (orgFilePath.endsWith(".ncx")) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						BufferedOutputStream bout = new BufferedOutputStream(baos, BUFFER_SIZE);
						streamCopy(is, bout);
						bout.close();
						byte[] encrypedBody = baos.toByteArray();
						baos.close();
						byte[] decreyptedBody = DkyoboEpubCipher.decryptEpub(deviceKey, drmKey, encrypedBody);
						DebugUtil.debug("FenvovikEBook", "orgFilePath : " + orgFilePath);
						BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(orgFilePath), BUFFER_SIZE);
						BufferedInputStream tempStream = new BufferedInputStream(new ByteArrayInputStream(decreyptedBody), BUFFER_SIZE);
						streamCopy(tempStream, dest);
						dest.close();
						tempStream.close();
					} else {
						BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(newFile), BUFFER_SIZE);
						int bytesRead;
						// Copies in 8192-byte chunks until read returns -1 at the end of the
						// entry.
						while ((bytesRead = is.read(data, 0, BUFFER_SIZE)) != -1) {
							dest.write(data, 0, bytesRead);
						}
						dest.close();
					}
				}
				is.close();
			}
			} finally {
				zipfile.close();
			}
		} else {
			returnVal = -1;
		}

		return returnVal;
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
	 * is appended to the base so that, with base /data/book, /data/book/a passes while
	 * /data/bookX/a fails even though it shares the text prefix.
	 */
	private static boolean isWithinDirectory(File directory, File file) throws IOException {
		String basePath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(basePrefix);
	}
}
