/*
 * Exercises offline SDK jobs under Robolectric. Before each test, setUp writes the DRM properties
 * for the test application and sets the root domain to DOMAIN, so the PropertyManager paths used
 * below sit under that domain. The static dcf builder produces the DCF byte images that the header
 * and DRMFile tests write into the app's files folder, and SdkServerJobsTest reuses both dcf and
 * DOMAIN. The other tests build their own input inline (policy XML, key files, a SAMI file, zips),
 * run one job on it and check what comes back.
 */
package com.dalrinex.m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.FileObserver;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.dalrinex.m.capture.CaptureObserver;
import com.dalrinex.m.capture.SecureCapture;
import com.dalrinex.m.dcf.DCFFile;
import com.dalrinex.m.dcf.DCFHeader;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.drm.DRMFile;
import com.dalrinex.m.drm.DRMFileInitializeException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.movie.FMSubtitleManager;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.CertificateUtil;
import com.dalrinex.m.util.FmgLog;
import com.dalrinex.m.web.policy.DomainPolicy;
import com.dalrinex.m.web.policy.WatermarkMaker;
import com.dalrinex.m.web.policy.WebPolicyManager;
import com.fenvovik.ebook.b2b.phone.PV.common.DRMFileUtil;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMProperty;
import com.fenvovik.ebook.b2b.phone.PV.drm.DkyoboEpubCipher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DRM SDK jobs that need no server: properties, DCF headers, watermarks, screen capture, key store, logging, subtitles, the app's EPUB cipher. */
@RunWith(RobolectricTestRunner.class)
public class SdkLocalJobsTest {
    /**
     * Root domain code that setUp sets and that goes into DCF headers as field 3 and into key file
     * names. It is package-visible so SdkServerJobsTest can share it.
     */
    static final String DOMAIN = "0000000000010548";
    private Context app;
    private PropertyManager prop;

    @Before
    public void setUp() throws Exception {
        // DRMProperty.make runs before PropertyManager is built, so the property store exists when
        // the manager is created over it. The first test shows that exist() turns true after make.
        app = RuntimeEnvironment.getApplication();
        DRMProperty.make(app);
        prop = new PropertyManager(app);
        prop.setCurrentRootDomain(DOMAIN);
    }

    /** A DCF file as laid out in DCFHeader: "fmdr", version 2, header length, reserved byte, tag/length/value fields. */
    static byte[] dcf(int declaredLength, String... fields) throws Exception {
        // The fields go into their own buffer first, because the header length written later must
        // include their size.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        for (int i = 0; i < fields.length; i++) {
            byte[] v = fields[i].getBytes(StandardCharsets.UTF_8);
            // Each field is a 2-byte big-endian tag (1 for the first argument, 2 for the second,
            // and so on), a 4-byte length and the UTF-8 bytes. For example, "CID-1" becomes 00 01,
            // 00 00 00 05 and then five bytes, 11 bytes in all.
            d.writeShort(i + 1);
            d.writeInt(v.length);
            d.write(v);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.writeBytes("fmdr");
        o.writeByte(2);
        // A negative declaredLength picks the real length: 10 fixed bytes (4 magic, 1 version, 4
        // length, 1 reserved) plus the fields. One field "CID-1" gives 10 + 11 = 21. Any other
        // value is written unchanged, so tests can build malformed headers.
        o.writeInt(declaredLength < 0 ? 10 + body.size() : declaredLength);
        o.writeByte(0);
        o.write(body.toByteArray());
        // Payload after the header. Its length lets the tests work out where the header must end.
        o.writeBytes("protected content");
        return out.toByteArray();
    }

    @Test
    public void propertiesDomainUrlsAndDeviceId() throws Exception {
        // Deleting and then making again checks that make recreates the property store from
        // nothing.
        DRMProperty.delete();
        assertFalse(DRMProperty.exist());
        DRMProperty.make(app);
        assertTrue(DRMProperty.exist());
        // A new manager is built over the recreated store, with no root domain, so the bootstrap
        // URL is the root URL plus the gateway path.
        prop = new PropertyManager(app);
        prop.setCurrentRootDomain(null);
        prop.setRootUrl("http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1/drmone/mobile/gateway/auth.do", prop.getBootstrapUrl(null));
        assertTrue(prop.getLicenseStorageAbsolutePath().endsWith("/license"));

        String id = DRMCommon.getDeviceID();
        // The device ID from DRMCommon is expected to be exactly 120 characters. The Device built
        // from it hands the same string back as both ID and secret.
        assertEquals(120, id.length());
        Device dev = new Device((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE), id, false, prop);
        assertEquals(id, dev.getDeviceId());
        assertEquals(id, dev.getDeviceSecret());
        assertFalse(dev.getChagneDevice());
    }

    @Test
    public void dcfHeaderIsParsedAndDrmFilesAreRecognised() throws Exception {
        File f = new File(app.getFilesDir(), "book.dcf");
        // Eight fields map to tags 1 to 8. The assertions tie tag 1 to the content ID, tag 2 to
        // the name, tag 3 to the domain code and tag 7 to the license issuer URL. Tags 4 and 5 are
        // empty values with length 0.
        Files.write(f.toPath(), dcf(-1, "CID-1", "Book", DOMAIN, "", "", "CEK", "http://127.0.0.1:1/license.do", "Name: Book"));
        DCFFile file = new DCFFile(f);
        DCFHeader h = file.getDCFHeader();
        assertEquals("CID-1", new String(h.getContentId()));
        assertEquals("Book", h.getContentName());
        assertEquals(DOMAIN, new String(h.getDomainCode()));
        assertEquals("http://127.0.0.1:1/license.do", h.getLicenseIssuerURL());
        // The parsed header length must be the file length minus the trailing payload, which is
        // the 10 + fields value written by dcf.
        assertEquals(f.length() - "protected content".length(), h.getHeaderLength());

        File zip = new File(app.getFilesDir(), "plain.epub");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("mimetype"));
            z.write("application/epub+zip".getBytes());
        }
        // A zip holding only an EPUB mimetype entry has no DCF header and is not DRM format.
        assertFalse(new DRMFile(zip).isDRMFormat());
        // isDRMFormat and getDRMHeader disagree for this file: the file counts as DRM, yet loading
        // its header through DRMFile throws DRMFileInitializeException.
        assertTrue("a header the SDK cannot load counts as DRM", new DRMFile(f).isDRMFormat());
        try {
            new DRMFile(f).getDRMHeader();
            fail();
        } catch (DRMFileInitializeException expected) {
        }
    }

    @Test
    public void dcfHeaderLengthOutsideTheFileIsNotDrm() throws Exception {
        File f = new File(app.getFilesDir(), "bad.dcf");
        // A declared length of 9 is below the 10 fixed bytes before the first field. 100000 runs
        // far past the end of the file. Both must be rejected as NotDRMFileException.
        for (int len : new int[] { 9, 100000 }) {
            Files.write(f.toPath(), dcf(len, "CID-1"));
            try {
                new DCFFile(f).getDCFHeader();
                fail("header length " + len);
            } catch (NotDRMFileException expected) {
            }
        }
        // The two fields need 10 + 11 ("CID-1") + 10 ("Book") = 31 bytes, one more than the
        // declared 30. The second field therefore ends past the header and reading it must fail
        // with an IOException.
        Files.write(f.toPath(), dcf(30, "CID-1", "Book"));
        try {
            new DCFFile(f).getDCFHeader();
            fail("a field running past the header");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void domainPolicyWatermarksBecomeBitmaps() throws Exception {
        // Watermark text travels Base64-encoded inside the XML. The parser is expected to return
        // the decoded "#USER_ID".
        String text = Base64.encodeToString("#USER_ID".getBytes(), Base64.NO_WRAP);
        // A status code of 0, a web security policy naming watermark group W1, and that group
        // holding one text watermark.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DomainPolicy version=\"2.0\" until=\"2999-12-31 00:00\">"
                + "<STATUS><CODE>0</CODE><MESSAGE>ok</MESSAGE></STATUS><WEB_SECURITY_POLICY><WATERMARK>W1</WATERMARK></WEB_SECURITY_POLICY>"
                + "<WATERMARK_GROUP><WATERMARKS id=\"W1\"><WATERMARK type=\"text\" position=\"1\" align=\"1\" transparency=\"80\" size=\"20\">"
                + text + "</WATERMARK></WATERMARKS></WATERMARK_GROUP></DomainPolicy>";
        DomainPolicy policy = new WebPolicyManager("http://127.0.0.1:1", "http://127.0.0.1:1", DOMAIN).parseDomainPolicy(xml.getBytes());
        assertEquals("0", policy.getStatusCode());
        assertTrue(policy.hasWatermark());
        assertEquals("#USER_ID", policy.getWatermarks().getLastWatermark().getWatermarkText());

        WatermarkMaker maker = new WatermarkMaker(app);
        maker.makeWatermarkImage(policy.getWatermarks());
        assertNotNull(maker.getPortraitWatermark());
        // Rearranged, this asserts portrait width + portrait height == landscape width + landscape
        // height. That holds when the landscape image swaps the portrait's sides, for example
        // 400x700 and 700x400, both summing to 1100.
        assertEquals(maker.getPortraitWatermark().getWidth(), maker.getLandscapeWatermark().getHeight()
                + maker.getLandscapeWatermark().getWidth() - maker.getPortraitWatermark().getHeight());
    }

    @Test
    public void secureCaptureDeletesNewScreenshotsAndSeesUsb() throws Exception {
        // The screenshot folder under external storage is created before observing starts, so the
        // observer has a directory to watch.
        File shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        shots.mkdirs();
        // A thread-safe list, so the listener can add to it and the assertion can read it without
        // a lock.
        List<String> deleted = new CopyOnWriteArrayList<>();
        // A one-element array, because the anonymous listener cannot assign a captured local but
        // can set an array slot.
        boolean[] usb = { false };
        SecureCapture capture = new SecureCapture(app, true);
        capture.setListener(new SecureCapture.SecureCaptureListener() {
            public void onCaptureEvent() {
            }

            public void onUSBConnection() {
                usb[0] = true;
            }

            public void onCaptureFileDeleted(String file) {
                deleted.add(file);
            }
        });
        // Observing starts before the screenshot is written, so the file counts as a new capture.
        capture.startObserveCaptureFiles();
        File shot = new File(shots, "shot.png");
        Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
        // The JVM's file watcher reports no CLOSE_WRITE, so the event is delivered as the system would.
        new CaptureObserver(shots.getPath() + "/", FileObserver.CLOSE_WRITE, capture.isDelete()).onEvent(FileObserver.CLOSE_WRITE, "shot.png");
        capture.stopObserveCaptureFiles();
        // After the event, the file must be gone and the listener must have received its full
        // path.
        assertFalse(shot.exists());
        assertTrue(deleted.toString(), deleted.contains(shot.getPath()));

        // The receiver is registered before the sticky battery broadcast that reports USB power.
        // Idling the main looper delivers that broadcast, and the USB state is still readable
        // after unregistering.
        capture.registerReceiver();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        capture.unregisterReceiver();
        assertTrue(capture.isUSBConnected() && usb[0]);
    }

    @Test
    public void keyStoreBackupRestoreAndDelete() throws Exception {
        String store = prop.getKeyStorageAbsolutePath();
        for (String ext : new String[] { ".prk", ".dev", ".app", ".ca" }) {
            // Four key files for one domain, all sharing the 00aa part of the name. Each file
            // holds its own extension as content, so every load can be matched to the file it came
            // from.
            Files.write(new File(store, "n." + DOMAIN + ".00aa" + ext).toPath(), ext.getBytes());
        }
        KeyStoreManager ksm = new KeyStoreManager(prop);
        assertTrue(ksm.exist());
        assertEquals(4, ksm.getCountCerts());
        // The backup under "11111" is taken before removal, and the restore uses the same code
        // with DOMAIN.
        CertificateUtil.backup(prop, "11111");
        ksm.removeAllCertificates();
        assertEquals(0, ksm.getCountCerts());
        assertFalse(ksm.exist());
        CertificateUtil.restore(prop, DOMAIN, "11111");
        assertTrue(ksm.exist());
        // loadLicenseCertificate must return the .app file's content.
        assertArrayEquals(".app".getBytes(), ksm.loadLicenseCertificate());
        // The key ID bytes 0x00, 0xaa correspond to the 00aa in the file names, so the .prk
        // content must come back.
        assertArrayEquals(".prk".getBytes(), ksm.loadPrivateKey(new byte[] { 0, (byte) 0xaa }));
        // All four files carry DOMAIN in their names, so removing by domain empties the store.
        ksm.removeCertificates(DOMAIN);
        assertEquals(0, ksm.getCountCerts());
    }

    @Test
    public void loggingSwitchAndSubtitles() throws Exception {
        FmgLog.setLog(true);
        assertTrue(FmgLog.isLog());
        // Logging is switched off last. The switch is static, so this leaves logging off for any
        // tests that run after this one.
        FmgLog.setLog(false);
        assertFalse(FmgLog.isLog());

        File smi = new File(app.getFilesDir(), "a.smi");
        // A SAMI file with two syncs, at 1000 ms and 2500 ms.
        Files.write(smi.toPath(), ("<SAMI>\n<STYLE>\n.KRCC { Name:Korean; lang:ko-KR; }\n</STYLE>\n<BODY>\n"
                + "<SYNC Start=1000><P Class=KRCC>first line\n<SYNC Start=2500><P Class=KRCC>second line\n</BODY>\n</SAMI>\n")
                .getBytes(StandardCharsets.UTF_8));
        FMSubtitleManager subtitles = new FMSubtitleManager();
        assertTrue(subtitles.parseSmi(smi.getAbsolutePath()));
        // 1200 ms falls between 1000 and 2500, so the sync in force is the first one.
        assertEquals("first line", subtitles.getSyncIndex(1200).getText());
    }

    @Test
    public void appEpubCipherRoundTripsAndUnzipDecryptsNcx() throws Exception {
        // The EPUB cipher is keyed by both the device ID and a DRM key.
        String drmKey = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String deviceKey = DRMCommon.getDeviceID();
        byte[] ncx = "<ncx><navMap/></ncx>".getBytes(StandardCharsets.UTF_8);
        byte[] enc = DkyoboEpubCipher.encryptEpub(deviceKey, drmKey, ncx);
        assertFalse(java.util.Arrays.equals(ncx, enc));
        assertArrayEquals(ncx, DkyoboEpubCipher.decryptEpub(deviceKey, drmKey, enc));
        // A device key one character short (119 characters) makes decryption return null rather
        // than throw.
        assertNull(DkyoboEpubCipher.decryptEpub(deviceKey.substring(1), drmKey, enc));

        File epub = new File(app.getFilesDir(), "locked.epub");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(epub))) {
            z.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            // The DRM key sits Base64-encoded in the package metadata. The test expects unzip to
            // read it from content.opf and use it to decrypt toc.ncx.
            z.write(("<package><metadata><drm>" + Base64.encodeToString(drmKey.getBytes(), Base64.NO_WRAP) + "</drm></metadata></package>").getBytes());
            z.putNextEntry(new ZipEntry("OEBPS/toc.ncx"));
            z.write(enc);
        }
        File out = new File(app.getFilesDir(), "unzipped");
        // unzip is expected to return 0, and the extracted toc.ncx to match the plaintext.
        assertEquals(0, DRMFileUtil.unzip(epub, out));
        assertArrayEquals(ncx, Files.readAllBytes(new File(out, "OEBPS/toc.ncx").toPath()));
    }
}
