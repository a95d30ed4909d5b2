// Stand-in for the PDF library's ZipUtil: unzips with java.util.zip.
package udk.android.util;
import java.io.*;
import java.util.zip.*;
public class ZipUtil {
    public static void unzip(File zip, File destDir) throws Exception {
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            byte[] buf = new byte[8192];
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(destDir, e.getName());
                if (!f.getCanonicalPath().startsWith(root)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { f.mkdirs(); continue; }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) { for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n); }
            }
        }
    }
}
