// Stand-in for the EPUB engine's MyZip: unzips a book file into a directory.
package com.norronex.epub.viewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MyZip {
	/** Returns null on success, else an error message. */
	public static String unZipFile(String zip, String destDir, boolean overwrite, Object listener) {
		try (ZipFile zf = new ZipFile(zip)) {
			File root = new File(destDir).getCanonicalFile();
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
				ZipEntry e = en.nextElement();
				File f = new File(root, e.getName()).getCanonicalFile();
				if (!f.getPath().startsWith(root.getPath()))
					return "bad entry " + e.getName();
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				if (f.exists() && !overwrite)
					continue;
				f.getParentFile().mkdirs();
				try (InputStream in = zf.getInputStream(e); OutputStream out = new FileOutputStream(f)) {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;)
						out.write(b, 0, n);
				}
			}
			return null;
		} catch (Exception e) {
			return e.toString();
		}
	}
}
