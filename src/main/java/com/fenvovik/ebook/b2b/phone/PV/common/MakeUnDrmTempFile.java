/*
 * Extracts the book.dat of install slot "0000" (the padded position for oid 0) into a tempUnDrm
 * directory in the app cache. Entries ending in .ncx or .html are decrypted with the device key
 * and the file's DRM key, and other entries are copied unchanged. When the input file or either
 * key is missing, a message is printed and nothing is extracted. Exceptions are printed and not
 * rethrown, so a failure part way leaves the entries already written.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.drm.DkyoboEpubCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <p>
 * MakeUnDrmTempFile
 * </p>
 * 
 */
public class MakeUnDrmTempFile {

	public static void makeUnDrmTempFile() {

		try {

			String strFolder = "/0000/book.dat";
			String strFilePath = "/sdcard/" + EBookCaseApplication.Instance().getResources().getString(R.string.download_book_directory) + strFolder;
			File inputFile = new File(strFilePath);
			File outputDirectory = new File(EBookCaseApplication.Instance().getCacheDir(), "tempUnDrm");

			if (!inputFile.exists()) {
				System.out.println("++++++++++++++++++++++++++++++++++");
				System.out.println("inputFile not path.");
				System.out.println("++++++++++++++++++++++++++++++++++");
			} else {

				String deviceKey = DRMCommon.getDeviceID();
				String drmKey = DRMCommon.getDrmKey(inputFile);

				if (!StringUtil.getStringCheck(deviceKey)) {
					System.out.println("++++++++++++++++++++++++++++++++++");
					System.out.println("deviceKey not path.");
					System.out.println("++++++++++++++++++++++++++++++++++");
				}else if (!StringUtil.getStringCheck(drmKey)) {
					System.out.println("++++++++++++++++++++++++++++++++++");
					System.out.println("drmKey not path.");
					System.out.println("++++++++++++++++++++++++++++++++++");
				}else {

					if (!outputDirectory.exists()) {

						outputDirectory.mkdirs();
					}

					ZipFile zipfile = new ZipFile(inputFile);
					Enumeration<?> entries = zipfile.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) entries.nextElement();

						BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(entry), 8192);
						byte[] data = new byte[8192];

						String fileName = entry.getName();

						boolean isDrm = false;

						// Entry names can contain "..", so any entry whose canonical path falls
						// outside outputDirectory is skipped before anything is written.
						File outFile = new File(outputDirectory, fileName);

						if (!isInsideDirectory(outputDirectory, outFile)) {
							is.close();
							continue;
						}

						if (!outFile.getParentFile().exists())
							outFile.getParentFile().mkdirs();

						if (entry.isDirectory()) {
							outFile.mkdirs();

							continue;
						}

						String orgFilePath = outFile.getPath();

						// ncx, html 파일만 DRM 암호화되어 있음
						if (orgFilePath.endsWith(".ncx") || orgFilePath.endsWith(".html")) {
							isDrm = true;
						}

						if (!isDrm) {
							BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(outFile), 8192);
							int count = 0;
							while ((count = is.read(data, 0, 8192)) != -1) {
								dest.write(data, 0, count);
							}

							dest.flush();
							dest.close();
						} else {
							// An encrypted entry is buffered whole in memory, because decryptEpub
							// takes the complete byte array. The result is then written to the
							// same output path.
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							BufferedOutputStream out = new BufferedOutputStream(bos, 8192);

							FileUtil.streamCopy(is, out);
							out.flush();
							out.close();

							byte[] bsrc = bos.toByteArray();
							bos.close();

							byte[] decBytes = DkyoboEpubCipher.decryptEpub(deviceKey, drmKey, bsrc);

							BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(orgFilePath), 8192);
							BufferedInputStream dis = new BufferedInputStream(new ByteArrayInputStream(decBytes), 8192);

							FileUtil.streamCopy(dis, fos);

							fos.flush();
							fos.close();

							dis.close();
						}

						is.close();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
	 * appended to the base, so "/cache/tempUnDrmX" does not count as inside "/cache/tempUnDrm".
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

}
