/*
 * Unpacks and decrypts downloaded e-books and supplies file, folder and ZIP helpers for the rest
 * of the app. Downloads are routed by drmType. Plain books are copied or unzipped directly. DRM
 * books go through unZipDalrinexDRM, which builds the DRM property file, reads the DRM header,
 * authenticates online, runs bootstrap, fetches a license, writes a decrypted drmbook.dat, unzips
 * it and finally copies the header bytes into book.dat. Reading goes through extractDalrinex,
 * which authenticates offline and returns a decrypting DCFInputStream. Many DRM failures are
 * reported by storing a code, and sometimes a description, on the EBookCaseApplication instance,
 * so callers read that shared state after a method returns an error code or null.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.authenticate.AuthenticatedTokenManager;
import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.bootstrap.BootstrapManager;
import com.dalrinex.m.crypto.certificate.CertificateDecodeException;
import com.dalrinex.m.crypto.certificate.CertificateNotYetValidException;
import com.dalrinex.m.crypto.certificate.CertificateSignatureException;
import com.dalrinex.m.dcf.FileInitializeException;
import com.dalrinex.m.dcf.FileNotExistsException;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.device.DeviceIdNullException;
import com.dalrinex.m.drm.DRMFile;
import com.dalrinex.m.drm.DRMFileInitializeException;
import com.dalrinex.m.drm.DRMHeader;
import com.dalrinex.m.drm.DRMManager;
import com.dalrinex.m.drm.RevokedDRMFileException;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.io.DCFFileInitializeException;
import com.dalrinex.m.io.DCFInputStream;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.license.ExpiredLicenseException;
import com.dalrinex.m.license.InvalidLicenseException;
import com.dalrinex.m.license.LicenseManager;
import com.dalrinex.m.license.LicenseXmlException;
import com.dalrinex.m.properties.NotSupportArtModeException;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.CertificateUtil;
import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.common.exception.InstallException;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMProperty;
import com.fenvovik.ebook.b2b.phone.PV.drm.DalrinexDRMConstants;
import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static, so the class holds no per-call state of its own. Callers pass results
 * around as int return codes or nullable streams. Details of a DRM failure are left in the
 * application singleton's error code and error description, and the last writer wins.
 */
public class FileUtil implements DalrinexDRMConstants {
    /**
     * Modes passed as extract_type. They choose whether a DRM call stops after the license, writes
     * a decrypted copy for unzipping, or writes a raw book.dat for the viewer.
     */
    private static final int EXTRACT_TYPE_DOWNLOAD = 1;
    private static final int EXTRACT_TYPE_LICENSE = 2;
    private static final int EXTRACT_TYPE_VIEWER = 3;
    private static final int EXTRACT_TYPE_STREAM = 4;

    /**
     * Returned when unpacking the decrypted or plain EPUB archive fails. Unlike most DRM failures,
     * it is not copied into the application error code.
     */
    private static final int ERROR_COPY = 2;

    /**
     * Selects how authCertification builds its token. Offline uses the singleton token with no
     * network call, and online runs the token manager against the server.
     */
    private static final int AUTH_OFFLINE = 1;
    private static final int AUTH_ONLINE = 2;

    /**
     * Basic return values of the unpack methods. DRM paths can also return application error
     * codes, or the marker 999 between internal steps.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;

    /**
     * Unpacks the whole archive under outputDirectory through an 8 KB buffer. Backslashes in entry
     * names become slashes first, so an entry stored as "OEBPS\text.html" lands in
     * OEBPS/text.html. Every name is checked by resolveEntryFile before any file is written.
     */
    public static void extractZIP(File inputFile, File outputDirectory) throws Exception {
        android.util.Log.i("FileUtil", "extractZIP 시작");

        DebugUtil.debug("FenvovikEBook", "***********************************");
        DebugUtil.debug("FenvovikEBook", "FileUtil.extractZIP(File inputFile, File outputDirectory) 시작");
        DebugUtil.debug("FenvovikEBook", "***********************************");

        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
        ZipEntry entry;
        ZipFile zipfile = new ZipFile(inputFile);
        Enumeration<?> e = zipfile.entries();
        try {
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                is = new BufferedInputStream(zipfile.getInputStream(entry), 8192);
                int size;
                byte[] data = new byte[8192];
                String fileName = entry.getName();
                fileName = fileName.replace("\\", "/");

                File outFile = resolveEntryFile(outputDirectory, fileName);
                // Parents are made even for file entries, because an archive need not list folder
                // entries before, or at all, for the files inside them.
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }
                if (!entry.isDirectory()) {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    dest = new BufferedOutputStream(fos, 8192);
                    while ((size = is.read(data, 0, 8192)) != -1) {
                        dest.write(data, 0, size);
                    }
                    dest.flush();
                } else {
                    outFile.mkdirs();
                    continue;

                }
            }

        } catch (Exception e1) {

        } finally {
            if (dest != null)
                dest.close();
            if (is != null)
                is.close();
            zipfile.close();

        }
    }

    /**
     * Builds the output file for a ZIP entry and throws IOException when its canonical path leaves
     * the output folder. Example: base /data/out with entry "../etc/x" gives /data/etc/x, which
     * neither equals /data/out nor starts with /data/out/, so the entry is rejected.
     */
    private static File resolveEntryFile(File outputDirectory, String fileName) throws IOException {
        File outFile = new File(outputDirectory, fileName);
        // A null outputDirectory falls back to new File(""), whose canonical path is the process
        // working folder. new File(null, name) then resolves name on its own.
        String base = (outputDirectory == null ? new File("") : outputDirectory).getCanonicalPath();
        String target = outFile.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The separator-terminated prefix keeps a sibling such as /data/outx from passing as
        // inside /data/out. Equality still admits an entry such as "./" that resolves to the base
        // itself.
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry outside of target directory: " + fileName);
        }
        return outFile;
    }

    /**
     * Counts entries by reading the archive sequentially with ZipInputStream. Folder entries are
     * counted too, so an archive holding one folder with two files gives 3.
     */
    public static int getCountOfZipFile(String zipFilePath) throws Exception {
        int count = 0;

        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
        while (true) {
            if (in.getNextEntry() == null)
                break;
            count++;
        }
        in.close();

        DebugUtil.debug("FenvovikEBook", "****************************************");
        DebugUtil.debug("FenvovikEBook", "압축되어 있는 파일안의 갯수 : " + count);
        DebugUtil.debug("FenvovikEBook", "****************************************");

        return count;
    }

    /**
     * Dispatches a finished download by drmType. "1" or "12" goes through the full DRM path, and
     * "0" goes to the plain path. A null or any other drmType returns ERROR (1) without touching
     * the files. userPw is only passed on for logging.
     */
    public static int unZipDRMOfDownload(String bookType, String libraryCode, File inputFile, File outputDirectory,
            String userId, String userPw, String barCode, String startDate, String endDate, String seqBarcode,
            String borrowId, String drmHost, String drmType) throws Exception {

        android.util.Log.i("FileUtil", "unZipDRMOfDownload 시작");

        if (drmType == null)
            return ERROR;
        if ((drmType.equals("1")) || (drmType.equals("12"))) {
            return FileUtil.unZipDalrinexDRM(EXTRACT_TYPE_DOWNLOAD, bookType, libraryCode, inputFile, outputDirectory, userId, userPw,
                    barCode, startDate, endDate, seqBarcode, borrowId, drmHost);
        } else if (drmType.equals("0")) {
            return FileUtil.unZipNonDRM(EXTRACT_TYPE_DOWNLOAD, bookType, inputFile, outputDirectory, barCode, startDate, endDate,
                    seqBarcode);
        }

        return ERROR;

    }

    /**
     * Handles a book with no DRM, picking a branch from the extract type and book type. Any
     * unmatched pair returns ERROR.
     */
    private static int unZipNonDRM(int extract_type, String bookType, File inputFile, File outputDirectory, String barCode,
            String startDate, String endDate, String seqBarcode) throws Exception {

        android.util.Log.i("FileUtil", "unZipNonDRM 시작");

        int returnCode = SUCCESS;
        // PDF and WMA downloads need no unpacking, so SUCCESS is returned with no file touched.
        if ((extract_type == EXTRACT_TYPE_DOWNLOAD) && (bookType.equals("pdf") || bookType.equals("wma"))) // pdf, wma
        {
            returnCode = SUCCESS;
        } else if ((extract_type == EXTRACT_TYPE_VIEWER) && bookType.equals("epub")) {
            returnCode = ERROR;
        } else if ((extract_type == EXTRACT_TYPE_VIEWER) && bookType.equals("pdf")) {
            // Viewer PDF: the source file is copied byte for byte into book.dat inside
            // outputDirectory.
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(inputFile));
            File outFile = new File(outputDirectory, "book.dat");

            // mkdir makes only the last folder, so the parent of outputDirectory must already
            // exist.
            if (!outputDirectory.exists()) {
                outputDirectory.mkdir();
            }
            if (!outFile.exists()) {
                outFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(outFile);
            int len = 0;
            byte[] buf = new byte[8192];
            while (true) {
                len = is.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
            is.close();
            out.close();
            return SUCCESS;
        } else if ((extract_type == EXTRACT_TYPE_DOWNLOAD) && bookType.equals("epub")) // epub
        {
            BufferedInputStream bis = null;
            BufferedOutputStream dest = null;
            ZipEntry entry;
            try {
                ZipFile zipfile = new ZipFile(inputFile);
                Enumeration<?> e = zipfile.entries();

                while (e.hasMoreElements()) {
                    entry = (ZipEntry) e.nextElement();
                    bis = new BufferedInputStream(zipfile.getInputStream(entry), 8192);
                    int size;
                    byte[] data = new byte[8192];
                    String fileName = entry.getName();
                    fileName = fileName.replace("\\", "/");

                    File outFile = resolveEntryFile(outputDirectory, fileName);
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    if (!entry.isDirectory()) {
                        FileOutputStream fos = new FileOutputStream(outFile);
                        dest = new BufferedOutputStream(fos, 8192);
                        while ((size = bis.read(data, 0, 8192)) != -1) {
                            dest.write(data, 0, size);
                        }
                        dest.close();
                    } else {
                        outFile.mkdirs();
                    }
                    bis.close();
                }
                zipfile.close();

                DebugUtil.debug("FenvovikEBook", "EPUB OK.");
                returnCode = SUCCESS;
            } catch (Exception e1) {
                e1.printStackTrace();
                returnCode = ERROR_COPY;
            } finally {
                if (dest != null)
                    dest.close();
                if (bis != null)
                    bis.close();
            }
        } else {
            returnCode = ERROR;
        }

        return returnCode;
    }

    /**
     * Opens a buffered stream over the named file, or returns null if it cannot be opened. The
     * caller owns the stream and must close it.
     */
    public static InputStream extractNonDrm(String sInputFileName) {
        try {
            return new BufferedInputStream(new FileInputStream(new File(sInputFileName)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the book's data file, found by appending StoreFileDownloadMgr.BOOK_DATAFILE to
     * bookInfo.rootPath as a plain string join.
     */
    public static DCFInputStream extractDalrinex(BookInfo bookInfo) throws UnsupportedEncodingException {
        return FileUtil.extractDalrinex(bookInfo, bookInfo.rootPath + StoreFileDownloadMgr.BOOK_DATAFILE);
    }

    /**
     * Opens a decrypting stream for an already licensed book, using offline authentication, so no
     * network round trip is needed. It returns null on any failure, with the reason left in the
     * application error code or description. It is static synchronized, so it shares the class
     * lock with unZipDalrinexDRM.
     */
    public synchronized static DCFInputStream extractDalrinex(BookInfo bookInfo, String inputFileName) throws UnsupportedEncodingException {
        android.util.Log.i("FileUtil", "extractDalrinex DCFInputStream 시작");

        DRMFile drmFile = null;
        // DRMFile is built before the property file exists. Nothing is read from it until
        // getDRMHeaderDomain.
        drmFile = new DRMFile(new File(inputFileName));

        DebugUtil.debug("FenvovikEBook", "***********************************");
        DebugUtil.debug("FenvovikEBook", "FileUtil.extractDalrinex(BookInfo bookInfo) 시작");
        DebugUtil.debug("FenvovikEBook", "***********************************");

        DebugUtil.debug("FenvovikEBook", "extractB2G/ inputfile: " + bookInfo.rootPath);

        PropertyManager mPropManager = null;
        DebugUtil.debug("FenvovikEBook", "DRM Property Making");
        try {
            // The DRM property file is created once, on first need. If creation fails, null is
            // returned without any application error code.
            if (!DRMProperty.exist()) {
                DRMProperty.make(EBookCaseApplication.Instance());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        DRMHeader drmHeader = null;
        String domain = null;
        try {

            // On failure getDRMHeaderDomain has already stored 4098 or 4100, so only null is
            // returned here. The domain is the header's domain code turned into a String with the
            // platform charset.
            drmHeader = getDRMHeaderDomain(drmFile);
            domain = new String(drmHeader.getDomainCode());
        } catch (Exception e) {
            return null;
        }

        try {
            mPropManager = new PropertyManager(EBookCaseApplication.Instance());
            // The root domain is cleared and the root URL set from the book's DRM host.
            // authCertification later repeats both steps with a corrected host.
            mPropManager.setCurrentRootDomain(null);
            mPropManager.setRootUrl(bookInfo.drmHost);
        } catch (NotSupportArtModeException e) {
            DebugUtil.printError(null, e);
            EBookCaseApplication.Instance().setErrorCode(36864);
            return null;
        }

        Device dev = null;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) EBookCaseApplication.Instance().getSystemService(
                    Context.TELEPHONY_SERVICE);
            dev = new Device(mTelephonyMgr, DRMCommon.getDeviceID(), false, mPropManager);

            if (dev.getChagneDevice()) {
                new KeyStoreManager(mPropManager).removeAllCertificates();
                BootstrapManager.deleteAllCertificates(mPropManager);
                LicenseManager.deleteAllLicense(mPropManager);
            }

        } catch (DeviceIdNullException e) {
            DebugUtil.printError(null, e);
            EBookCaseApplication.Instance().setErrorDescription(e + "");
            return null;
        }

        String userId = "";
        try {
            // Flag 8 is Base64.URL_SAFE, so user_id is expected in URL-safe Base64. If UTF-8 were
            // unsupported, userId would stay "" and the empty id would flow into the ext data and
            // the token.
            userId = new String(Base64.decode(bookInfo.user_id.getBytes(), 8), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        DebugUtil.debug("FenvovikEBook", "*encryptUserId : " + bookInfo.user_id);
        DebugUtil.debug("FenvovikEBook", "*decryptUserId : " + userId);

        // The single space is written back into bookInfo itself, so the caller's object also
        // changes. setExtData does the same blank check on its own copy.
        if (bookInfo.seqBarcode == null || bookInfo.seqBarcode.equals(""))
            bookInfo.seqBarcode = " ";

        // chkDate is not a date but the ext-data query string from setExtData, which is handed to
        // DRMManager and LicenseManager.
        String chkDate = FileUtil.setExtData(userId, bookInfo.seqBarcode, bookInfo.barCode, bookInfo.library_code,
                bookInfo.borrow_id);

        AuthenticatedToken authToken = null;

        try {
            // Offline authentication sets the decoded user id as the token and makes no network
            // call. Any failure here returns null.
            authToken = FileUtil.authCertification(mPropManager, bookInfo.drmHost, bookInfo.library_code, userId, domain,
                    AUTH_OFFLINE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        DCFInputStream dcfInputStream = null;

        dcfInputStream = getLicenseAndDecoding(mPropManager, authToken, dev, chkDate, drmFile, bookInfo, userId, domain);

        return dcfInputStream;
    }

    /**
     * Builds a DRMManager from the token, device and ext data and asks it for a decrypting stream
     * over drmFile. Each failure type is turned into an application error code, and sometimes a
     * description, and the result stays null. The stream is returned only when getDCFInputStream
     * succeeds.
     */
    private static DCFInputStream getLicenseAndDecoding(PropertyManager mPropManager, AuthenticatedToken authToken, Device dev,
            String chkDate, DRMFile drmFile, BookInfo bookInfo, String userId, String domain) {
        DCFInputStream dcfInputStream = null;
        DRMManager mDrmManager = new DRMManager(mPropManager, authToken, dev, chkDate);

        try {
            dcfInputStream = mDrmManager.getDCFInputStream(drmFile, true);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20484);
            EBookCaseApplication.Instance().setErrorDescription("ALGO");
        } catch (FileInitializeException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20484);
        } catch (FileNotExistsException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20484);
        } catch (NotDRMFileException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20484);
            EBookCaseApplication.Instance().setErrorDescription("NO_DRM");
        } catch (LicenseXmlException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20487);
            EBookCaseApplication.Instance().setErrorDescription("XML");
        } catch (DCFFileInitializeException e) {
            // DCFFileInitializeException with code 1 tries a certificate reissue when the network
            // is up, or shows a toast when it is not. The stream is not reopened here, so even
            // after a successful reissue the return value is null.
            e.printStackTrace();
            int errCd = e.getErrorCode();
            boolean reissue_POSSIBLE = false;
            if (errCd == 1) {
                if (!NetworkConnections.isConnected()) {
                    Toast.makeText(EBookCaseApplication.Instance().getApplicationContext(), "네트워크 연결이 필요합니다.",
                            Toast.LENGTH_LONG).show();

                } else {
                    reissue_POSSIBLE = FileUtil.certificationReissue(mPropManager, dev, bookInfo, userId, domain);
                }

            }

            // Codes 201 and 202 share 24577, and the listed codes map one to one. Any other
            // positive code gives 24584. A code of 0 or less sets nothing. Code 1 sets 24585 only
            // when the reissue did not succeed.
            if (errCd >= 1) {
                switch (errCd) {
                case 1:
                    if (!reissue_POSSIBLE) {
                        EBookCaseApplication.Instance().setErrorCode(24585);
                    }
                    break;
                case 201:
                case 202:
                    EBookCaseApplication.Instance().setErrorCode(24577);
                    break;
                case 301:
                    EBookCaseApplication.Instance().setErrorCode(24578);
                    break;
                case 302:
                    EBookCaseApplication.Instance().setErrorCode(24579);
                    break;
                case 304:
                    EBookCaseApplication.Instance().setErrorCode(24580);
                    break;
                case 305:
                    EBookCaseApplication.Instance().setErrorCode(24582);
                    break;
                case 306:
                    EBookCaseApplication.Instance().setErrorCode(24581);
                    break;
                case 310:
                    EBookCaseApplication.Instance().setErrorCode(24583);
                    break;
                default:
                    EBookCaseApplication.Instance().setErrorCode(24584);
                    break;

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20484);
            EBookCaseApplication.Instance().setErrorDescription("IO");
        } catch (InvalidLicenseException e) {
            DebugUtil.Debug("FenvovikEBook", "e.getErrorReason() : " + e.getErrorReason());
            e.printStackTrace();
            String strReason = e.getErrorReason();

            // A null reason and the literal string "null" are treated alike. Reasons are matched
            // by prefix, so "RIGHTS_EXCEED_USERCOUNT:3" gives 20490, and an unknown reason gives
            // 20484 with the reason kept as the description.
            if (strReason == null || strReason.equals("null")) {
                EBookCaseApplication.Instance().setErrorCode(20484);
            } else {
                if (strReason.startsWith("RIGHTS_NONE") || strReason.startsWith("ACLSERVER_NORIGHTS")) {
                    EBookCaseApplication.Instance().setErrorCode(20488);
                } else if (strReason.startsWith("RIGHTS_EXCEED_USERCOUNT")) {
                    EBookCaseApplication.Instance().setErrorCode(20490);
                } else if (strReason.startsWith("ACLSERVER_PCCOUNT")) {
                    EBookCaseApplication.Instance().setErrorCode(20489);
                } else {
                    EBookCaseApplication.Instance().setErrorCode(20484);
                    EBookCaseApplication.Instance().setErrorDescription(strReason);
                }
            }
        } catch (ExpiredLicenseException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(24582);
        } catch (HttpRequestFailException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20482);
        } catch (HttpResponseFailException e) {
            e.printStackTrace();
            String error = e.getErrorReason();
            // A non-200 status gives 20484 with the status number as description. A 200 with no
            // reason gives 20483. A 200 with a reason gives 20484 with that reason.
            if (e.getResponseCode() != 200) {
                EBookCaseApplication.Instance().setErrorCode(20484);
                EBookCaseApplication.Instance().setErrorDescription("" + e.getResponseCode());
            }

            else if (e.getErrorReason() == null || e.getErrorReason().equals("null")) {
                EBookCaseApplication.Instance().setErrorCode(20483);
            }

            else {
                EBookCaseApplication.Instance().setErrorCode(20484);
                EBookCaseApplication.Instance().setErrorDescription(error);
            }
        } catch (NullQueryValueException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20485);
        } catch (Exception e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(20484);
        }
        return dcfInputStream;
    }

    /**
     * Gets a new online token, then reruns bootstrap with it. True means both calls returned
     * normally. On false, the cause is whatever code authCertification stored before throwing.
     */
    public static boolean certificationReissue(PropertyManager mPropManager, Device dev, BookInfo bookInfo, String userId,
            String domain) {
        AuthenticatedToken authToken = null;
        boolean reissue_POSSIBLE = false;
        try {
            authToken = FileUtil.authCertification(mPropManager, bookInfo.drmHost, bookInfo.library_code, userId, domain,
                    AUTH_ONLINE);
        } catch (Exception e1) {
            e1.printStackTrace();
            return reissue_POSSIBLE;
        }

        try {
            FileUtil.setBootstrapFile(mPropManager, authToken, dev, bookInfo.library_code);

            reissue_POSSIBLE = true;
        } catch (Exception e2) {

        }
        return reissue_POSSIBLE;
    }

    /**
     * Returns 1 when bookType is null, 0 for a plain book, or the license-only result of
     * unZipDalrinexDRM for drmType "1" or "12". No output directory is used, because only the license
     * is fetched.
     */
    public static int DalrinexLicDown(File inputFile, BookInfo bookinfo) throws Exception {
        // Starts as ERROR (1), so a null bookType or an unmatched drmType returns 1.
        int retValue = 1;
        if (bookinfo.bookType != null) {
            if ((bookinfo.drmType.equals("1")) || (bookinfo.drmType.equals("12"))) {
                // user_id is passed still Base64-encoded, and unZipDalrinexDRM decodes it.
                retValue = FileUtil.unZipDalrinexDRM(EXTRACT_TYPE_LICENSE, bookinfo.bookType, bookinfo.library_code, inputFile, null,
                        bookinfo.user_id, "", bookinfo.barCode, bookinfo.start_date, bookinfo.end_date, bookinfo.seqBarcode,
                        bookinfo.borrow_id, bookinfo.drmHost);
            } else if (bookinfo.drmType.equals("0")) {
                retValue = 0;
            }
        }

        return retValue;
    }

    /**
     * Full DRM path: property file, header (domain and header length), root URL, device check,
     * online authentication, bootstrap, license download, decrypted copy, unzip, then header copy.
     * Failures return the application error code set at the failing step. The method is static
     * synchronized, so it shares the class lock with extractDalrinex(BookInfo, String). That keeps
     * two calls from writing the shared drmbook.dat or changing the shared PropertyManager state
     * at the same time.
     */
    private static synchronized int unZipDalrinexDRM(int extract_type, String bookType, String libraryCode, File inputFile,
            File outputDirectory, String userId, String userPw, String barCode, String start_date, String end_date,
            String seqBarcode, String borrowId, String drmHost) throws Exception {

        DebugUtil.debug("FenvovikEBook", "unZipDalrinexDRM 시작");
        DebugUtil.debug("FenvovikEBook", "extractType : " + extract_type);
        DebugUtil.debug("FenvovikEBook", "fileType : " + bookType);
        DebugUtil.debug("FenvovikEBook", "libraryCode : " + libraryCode);
        DebugUtil.debug("FenvovikEBook", "userId : " + userId);
        DebugUtil.debug("FenvovikEBook", "userPw : " + (userPw == null || userPw.isEmpty() ? userPw : "****"));
        DebugUtil.debug("FenvovikEBook", "barCode : " + barCode);
        DebugUtil.debug("FenvovikEBook", "start_date : " + start_date);
        DebugUtil.debug("FenvovikEBook", "end_date : " + end_date);
        DebugUtil.debug("FenvovikEBook", "seqBarcode : " + seqBarcode);
        DebugUtil.debug("FenvovikEBook", "borrowId : " + borrowId);
        DebugUtil.debug("FenvovikEBook", "drmHost : " + drmHost);

        DRMFile drmFile = null;
        // Wraps the downloaded file. The header read from it gives both the domain code and the
        // header length used at the end.
        drmFile = new DRMFile(inputFile);

        try {
            // A failed property file is reported as 4097, both stored on the application and
            // returned.
            getDRMProperty();
        } catch (Exception e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(4096 + 1);
            return 4096 + 1;
        }

        DRMHeader drmHeader = null;
        String domain = null;
        int headerLen;
        try {

            drmHeader = getDRMHeaderDomain(drmFile);
            // headerLen is kept until copyDRMHeader, which copies twice this many bytes from the
            // original file.
            headerLen = drmHeader.getHeaderLength();
            domain = new String(drmHeader.getDomainCode());
        } catch (Exception e) {
            // getDRMHeaderDomain stored 4098 or 4100 before throwing, so that stored code is what
            // comes back here.
            return EBookCaseApplication.Instance().getErrorCode();
        }

        PropertyManager mPropManager = null;

        try {
            mPropManager = new PropertyManager(EBookCaseApplication.Instance());
            mPropManager.setCurrentRootDomain(null);
            mPropManager.setRootUrl(drmHost);
        } catch (NotSupportArtModeException e) {
            DebugUtil.printError(null, e);
            EBookCaseApplication.Instance().setErrorCode(36864);
            return 36864;
        }

        Device dev = null;
        TelephonyManager mTelephonyMgr = (TelephonyManager) EBookCaseApplication.Instance().getSystemService(
                Context.TELEPHONY_SERVICE);
        dev = new Device(mTelephonyMgr, DRMCommon.getDeviceID(), false, mPropManager);

        // Unlike extractDalrinex, this branch does not clear the KeyStoreManager certificates.
        if (dev.getChagneDevice()) {
            BootstrapManager.deleteAllCertificates(mPropManager);
            LicenseManager.deleteAllLicense(mPropManager);
        }

        // decrypt userID
        String userId2 = new String(Base64.decode(userId.getBytes(), 8), "UTF-8");
        DebugUtil.debug("FenvovikEBook", "*encryptUserId : " + userId);
        DebugUtil.debug("FenvovikEBook", "*decryptUserId : " + userId2);

        String chkDate = FileUtil.setExtData(userId2, seqBarcode, barCode, libraryCode, borrowId);

        DebugUtil.Debug("FenvovikEBook", "*chkDate : " + chkDate);

        AuthenticatedToken authToken = null;

        // mkdir makes only the last folder, so the license folder's parent must exist.
        File dirFile = new File(EBookCaseApplication.Instance().getAppDRMLicDir());
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        try {
            // authCertification has already stored the specific code before throwing, so the
            // stored code is returned.
            authToken = FileUtil.authCertification(mPropManager, drmHost, libraryCode, userId2, domain, AUTH_ONLINE);
        } catch (Exception e1) {
            return EBookCaseApplication.Instance().getErrorCode();
        }

        try {
            FileUtil.setBootstrapFile(mPropManager, authToken, dev, libraryCode);
            // 999 means keep going. Traces: for the license mode downloadLicense returns 0, so the
            // method ends with 0. A PDF download also returns 0 here. An EPUB download returns
            // 999, and copyDrmBook then writes drmbook.dat and also returns 999.
            int errorcode = FileUtil.downloadLicense(mPropManager, authToken, dev, chkDate, drmFile, bookType, extract_type);
            if (errorcode != 999)
                return errorcode;

            errorcode = FileUtil.copyDrmBook(mPropManager, authToken, dev, chkDate, drmFile, bookType, extract_type,
                    outputDirectory);
            if (errorcode != 999)
                return errorcode;

        } catch (Exception e4) {
            e4.printStackTrace();
            return EBookCaseApplication.Instance().getErrorCode();
        }

        // This path names the drmbook.dat that copyDrmBook writes through openFileOutput, so
        // getAppFileDir has to point at the app's private files folder for the two to meet.
        File drmbook = new File(EBookCaseApplication.Instance().getAppFileDir() + "/drmbook.dat");

        try {
            // An unzip failure returns ERROR_COPY (2) without changing the application error code,
            // which may still hold an older value.
            if (FileUtil.upZipToSdcard(drmbook, bookType, outputDirectory) != SUCCESS)
                return ERROR_COPY;
        } catch (Exception e) {
            return ERROR_COPY;
        }

        return FileUtil.copyDRMHeader(bookType, outputDirectory, inputFile, headerLen, drmbook);
    }

    /**
     * EPUB only: copies the first headerLen * 2 bytes of the original DRM file into book.dat in
     * outputDirectory, then deletes the decrypted drmbook.dat. With headerLen 256, 512 bytes are
     * copied. Other types return ERROR and leave drmbook.dat in place.
     */
    private static int copyDRMHeader(String bookType, File outputDirectory, File inputFile, int headerLen, File drmbook)
            throws IOException {
        if (bookType.equals("epub")) {
            File outFile = new File(outputDirectory, "book.dat");
            BufferedInputStream bisHeader = new BufferedInputStream(new FileInputStream(inputFile));

            if (!outputDirectory.exists()) {
                outputDirectory.mkdir();
            }
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            BufferedOutputStream bosHeader = new BufferedOutputStream(new FileOutputStream(outFile));

            byte[] useBuf = new byte[headerLen * 2];
            bisHeader.read(useBuf);
            bosHeader.write(useBuf, 0, useBuf.length);

            bisHeader.close();
            bosHeader.close();

            drmbook.delete();
            return SUCCESS;
        }
        return ERROR;
    }

    /**
     * Unpacks the decrypted EPUB archive under outputDirectory, checking every entry name with
     * resolveEntryFile. For any type other than "epub", returnCode keeps its start value, so
     * ERROR_COPY is returned without reading the file.
     */
    private static int upZipToSdcard(File drmbook, String bookType, File outputDirectory) throws IOException {
        SystemClock.sleep(500);
        BufferedInputStream bis = null;
        BufferedOutputStream dest = null;
        int returnCode = ERROR_COPY;
        ZipEntry entry;
        if (bookType.equals("epub")) {
            try {
                ZipFile zipfile = new ZipFile(drmbook);
                Enumeration<?> e = zipfile.entries();
                while (e.hasMoreElements()) {
                    entry = (ZipEntry) e.nextElement();
                    bis = new BufferedInputStream(zipfile.getInputStream(entry), 8192);
                    int size;
                    byte[] data = new byte[8192];
                    String fileName = entry.getName();
                    fileName = fileName.replace("\\", "/");

                    File outFile = resolveEntryFile(outputDirectory, fileName);
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    if (!entry.isDirectory()) {
                        FileOutputStream fos = new FileOutputStream(outFile);
                        dest = new BufferedOutputStream(fos, 8192);
                        while ((size = bis.read(data, 0, 8192)) != -1) {
                            dest.write(data, 0, size);
                        }
                        dest.close();
                    } else {
                        outFile.mkdirs();
                    }
                    bis.close();
                }
                zipfile.close();

                DebugUtil.debug("FenvovikEBook", "EPUB DRM OK.");
                returnCode = SUCCESS;
            } catch (Exception e1) {
                e1.printStackTrace();
                returnCode = ERROR_COPY;
            } finally {
                if (dest != null)
                    dest.close();
                if (bis != null)
                    bis.close();
            }
        }
        return returnCode;
    }

    /**
     * Runs licenseProcess up to three times, stopping at the first attempt that reports -1. Trace:
     * count 3 runs the first try, --count gives 2 for the second and 1 for the third, and 0 stops
     * the loop. Only the last attempt's code and description are stored on the application.
     */
    private static int downloadLicense(PropertyManager mPropManager, AuthenticatedToken authToken, Device dev, String chkDate,
            DRMFile drmFile, String bookType, int extract_type) {
        int errorCode = -1;
        String errorDescription = "";
        int count = 3;
        Object[] errorMessage;
        do {
            errorMessage = licenseProcess(drmFile, mPropManager, authToken, dev, chkDate);
            errorCode = (Integer) errorMessage[0];
            errorDescription = (String) errorMessage[1];
            DebugUtil.debug("FenvovikEBook", "* lisence process count : " + count);
        } while (--count > 0 && errorCode != -1);

        if (errorCode != -1) {
            EBookCaseApplication.Instance().setErrorCode(errorCode);
            EBookCaseApplication.Instance().setErrorDescription(errorDescription);
            return ERROR;
        }
        // 999: the decrypted book still has to be copied
        return (extract_type == EXTRACT_TYPE_LICENSE) ? SUCCESS
                : (extract_type == EXTRACT_TYPE_DOWNLOAD && (!bookType.equals("epub"))) ? SUCCESS : 999;
    }

    /**
     * Opens a decrypting stream and writes its whole content to one of two places, chosen by book
     * type and extract mode. Every library failure sets an application error code, and the method
     * then throws a bare Exception, so callers read the cause from the application rather than
     * from the exception.
     */
    private static int copyDrmBook(PropertyManager mPropManager, AuthenticatedToken authToken, Device dev, String chkDate,
            DRMFile drmFile, String bookType, int extract_type, File outputDirectory) throws Exception {
        DCFInputStream eis = null;
        DRMManager mDrmManager = new DRMManager(mPropManager, authToken, dev, chkDate);
        int len = 0;
        byte[] buf = new byte[8192];
        try {
            eis = mDrmManager.getDCFInputStream(drmFile, true);

            // EPUB in any mode, or any type in download mode, is written to drmbook.dat in the
            // app's private files. MODE_PRIVATE truncates an existing copy, so each call
            // overwrites the last.
            if (bookType.equals("epub") || extract_type == EXTRACT_TYPE_DOWNLOAD) {
                FileOutputStream out = EBookCaseApplication.Instance().openFileOutput("drmbook.dat", EBookCaseApplication.MODE_PRIVATE);
                while (true) {
                    len = eis.read(buf);
                    if (len == -1) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
                eis.close();
                out.close();
                return 999; // decrypted copy written, the caller unzips it next
            } else if (bookType.equals("pdf") && extract_type == EXTRACT_TYPE_VIEWER) {
                File outFile = new File(outputDirectory, "book.dat");

                if (!outputDirectory.exists()) {
                    outputDirectory.mkdir();
                }
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(outFile);
                while (true) {
                    len = eis.read(buf);
                    if (len == -1) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
                eis.close();
                out.close();
                return SUCCESS;
            } else {
                return ERROR;
            }
        } catch (NoSuchAlgorithmException e) {
            EBookCaseApplication.Instance().setErrorCode(20484);
            EBookCaseApplication.Instance().setErrorDescription("ALGO");
        } catch (FileInitializeException e) {
            EBookCaseApplication.Instance().setErrorCode(20484);
        } catch (FileNotExistsException e) {
            EBookCaseApplication.Instance().setErrorCode(20484);
        } catch (NotDRMFileException e) {
            EBookCaseApplication.Instance().setErrorCode(20484);
            EBookCaseApplication.Instance().setErrorDescription("NO_DRM");
        } catch (LicenseXmlException e) {
            EBookCaseApplication.Instance().setErrorCode(20487);
            EBookCaseApplication.Instance().setErrorDescription("XML");
        } catch (DCFFileInitializeException e) {
            int errorCode = e.getErrorCode();
            DebugUtil.printDebug("errorCode ==> " + errorCode);
            // Unlike getLicenseAndDecoding, code 1 has no case here and falls to default 24584. A
            // code of 0 or less returns 24584 directly without storing it on the application.
            if (errorCode >= 1) {
                switch (errorCode) {
                case 201:
                case 202:
                    EBookCaseApplication.Instance().setErrorCode(24577);
                    break;
                case 301:
                    EBookCaseApplication.Instance().setErrorCode(24578);
                    break;
                case 302:
                    EBookCaseApplication.Instance().setErrorCode(24579);
                    break;
                case 304:
                    EBookCaseApplication.Instance().setErrorCode(24580);
                    break;
                case 305:
                    EBookCaseApplication.Instance().setErrorCode(24582);
                    break;
                case 306:
                    EBookCaseApplication.Instance().setErrorCode(24581);
                    break;
                case 310:
                    EBookCaseApplication.Instance().setErrorCode(24583);
                    break;
                default:
                    EBookCaseApplication.Instance().setErrorCode(24584);
                    break;

                }
                throw new Exception();
            }

            return 24584;
        } catch (IOException e) {
            EBookCaseApplication.Instance().setErrorCode(20484);
            EBookCaseApplication.Instance().setErrorDescription("IO");
        } catch (InvalidLicenseException e) {
            DebugUtil.Debug("FenvovikEBook", "e.getErrorReason() : " + e.getErrorReason());

            String strReason = e.getErrorReason();

            if (strReason == null || strReason.equals("null")) {
                EBookCaseApplication.Instance().setErrorCode(20484);
            } else {
                if (strReason.startsWith("RIGHTS_NONE") || strReason.startsWith("ACLSERVER_NORIGHTS")) {
                    EBookCaseApplication.Instance().setErrorCode(20488);
                } else if (strReason.startsWith("RIGHTS_EXCEED_USERCOUNT")) {
                    EBookCaseApplication.Instance().setErrorCode(20490);
                } else if (strReason.startsWith("ACLSERVER_PCCOUNT")) {
                    EBookCaseApplication.Instance().setErrorCode(20489);
                } else {
                    EBookCaseApplication.Instance().setErrorCode(20484);
                    EBookCaseApplication.Instance().setErrorDescription(strReason);
                }
            }
        } catch (ExpiredLicenseException e) {
            EBookCaseApplication.Instance().setErrorCode(24582);
        } catch (HttpRequestFailException e) {
            EBookCaseApplication.Instance().setErrorCode(20482);
        } catch (HttpResponseFailException e) {
            String error = e.getErrorReason();
            if (e.getResponseCode() != 200) {
                EBookCaseApplication.Instance().setErrorCode(20484);
                EBookCaseApplication.Instance().setErrorDescription("" + e.getResponseCode());
            }

            else if (e.getErrorReason() == null || e.getErrorReason().equals("null")) {
                EBookCaseApplication.Instance().setErrorCode(20483);
            }

            else {
                EBookCaseApplication.Instance().setErrorCode(20484);
                EBookCaseApplication.Instance().setErrorDescription(error);
            }
        } catch (NullQueryValueException e) {
            EBookCaseApplication.Instance().setErrorCode(20485);
        } catch (Exception e) {
            EBookCaseApplication.Instance().setErrorCode(20484);
        }

        // Every catch branch except DCFFileInitializeException falls through to here after storing
        // its code.
        throw new Exception();
    }

    /**
     * Runs the bootstrap process for the token and device, then backs up the resulting
     * certificates under libId. The backup runs only when doProcess returns normally. Each failure
     * type sets a 1638x or 1639x code, and nothing is rethrown for exceptions, so callers go on to
     * the next step even after a failed bootstrap.
     */
    private static void setBootstrapFile(PropertyManager mPropManager, AuthenticatedToken authToken, Device dev, String libId)
            throws Exception {
        // bootstrap Manager
        try {
            BootstrapManager boot = new BootstrapManager(mPropManager, authToken, dev);
            DebugUtil.debug("FenvovikEBook", "*hasKeyStore before : " + boot.hasKeyStore());
            boot.doProcess();
            DebugUtil.debug("FenvovikEBook", "*hasKeyStore after: " + boot.hasKeyStore());
            CertificateUtil.backup(mPropManager, libId);
        } catch (ConnectException e) {
            EBookCaseApplication.Instance().setErrorCode(16386);
        } catch (MalformedURLException e) {
            EBookCaseApplication.Instance().setErrorCode(16385);
        } catch (NoSuchAlgorithmException e) {
            EBookCaseApplication.Instance().setErrorCode(16390);
            EBookCaseApplication.Instance().setErrorDescription("ALGO");
        } catch (HttpRequestFailException e) {
            EBookCaseApplication.Instance().setErrorCode(16386);
        } catch (HttpResponseFailException e) {
            // A non-200 status and a 200 with no reason both give 16387, and only the non-200 case
            // keeps the status as description. A 200 with a reason gives 16390 with that reason.
            if (e.getResponseCode() != 200) {
                EBookCaseApplication.Instance().setErrorCode(16387);
                EBookCaseApplication.Instance().setErrorDescription("" + e.getResponseCode());
            } else if (e.getErrorReason() == null || e.getErrorReason().equals("null")) {
                EBookCaseApplication.Instance().setErrorCode(16387);
            }

            else {
                EBookCaseApplication.Instance().setErrorCode(16390);
                EBookCaseApplication.Instance().setErrorDescription("" + e.getErrorReason());
            }

        } catch (PasswordEncryptFailException e) {
            EBookCaseApplication.Instance().setErrorCode(16390);
            EBookCaseApplication.Instance().setErrorDescription("ENC_PW");
        } catch (NullQueryValueException e) {
            EBookCaseApplication.Instance().setErrorCode(16391);
        } catch (CertificateNotYetValidException e) {
            EBookCaseApplication.Instance().setErrorCode(16393);
            EBookCaseApplication.Instance().setErrorDescription("NY_CERT");
        } catch (CertificateDecodeException e) {
            EBookCaseApplication.Instance().setErrorCode(16390);
            EBookCaseApplication.Instance().setErrorDescription("DEC_CERT");
        } catch (CertificateSignatureException e) {
            EBookCaseApplication.Instance().setErrorCode(16392);
        } catch (IOException e) {
            EBookCaseApplication.Instance().setErrorCode(16390);
            EBookCaseApplication.Instance().setErrorDescription("IO");
        } catch (ExceptionInInitializerError | NoClassDefFoundError | Exception e) {
            EBookCaseApplication.Instance().setErrorCode(16390);
        }
    }

    /**
     * Points the property manager at the DRM host, restores saved certificates for libId, then
     * builds a token. Offline uses the singleton token, and online asks the server. Online
     * failures set an 819x code, and sometimes a description, then throw a bare Exception. Offline
     * failures return null with no code set.
     */
    private static AuthenticatedToken authCertification(PropertyManager mPropManager, String drmHost, String libId, String userId,
            String domain, int online_offline) throws Exception {

        // A null or blank host falls back to EbookHttpUrl.DRM_HOST. Every host then goes through
        // StringUtil.httpUrlCorrection before use.
        if (drmHost == null || "".equals(drmHost.trim())) {
            drmHost = EbookHttpUrl.DRM_HOST;
        }

        drmHost = StringUtil.httpUrlCorrection(drmHost);

        mPropManager.setCurrentRootDomain(null);
        mPropManager.setRootUrl(drmHost);

        // The domain argument is replaced by this fixed value before the restore, so the header
        // domain passed by callers has no effect on the result.
        domain = "0000000000010548";
        // restore takes the same libId that setBootstrapFile passes to CertificateUtil.backup.
        CertificateUtil.restore(mPropManager, domain, libId);

        DebugUtil.debug("FenvovikEBook", "*********************************************");
        DebugUtil.debug("FenvovikEBook", "DRMHost : " + drmHost);
        DebugUtil.debug("FenvovikEBook", "getBootstrapUrl(rootDomain) : "
                + mPropManager.getBootstrapUrl(mPropManager.getRootDomain()));
        DebugUtil.debug("FenvovikEBook", "getLicenseUrl(rootDomain) : "
                + mPropManager.getLicenseUrl(mPropManager.getRootDomain()));
        DebugUtil.debug("FenvovikEBook",
                "getPolicyUrl(rootDomain) : " + mPropManager.getPolicyUrl(mPropManager.getRootDomain()));
        DebugUtil.debug("FenvovikEBook", "getRootDomain : " + mPropManager.getRootDomain());
        DebugUtil.debug("FenvovikEBook", "getRootDomain(rootDomain) : " + mPropManager.getRootDomain(mPropManager.getRootDomain()));
        DebugUtil.debug("FenvovikEBook", "getRootUrl(rootDomain) : " + mPropManager.getRootUrl(mPropManager.getRootDomain()));
        DebugUtil.debug("FenvovikEBook", "getStorage : " + mPropManager.getStorage());
        DebugUtil.debug("FenvovikEBook", "getChecktime" + mPropManager.getChecktime());
        DebugUtil.debug("FenvovikEBook", "*********************************************");

        AuthenticatedToken authToken;
        if (online_offline == AUTH_OFFLINE) {
            authToken = AuthenticatedToken.getInstance();
            try {
                authToken.setUserId(userId);
                authToken.setAuthToken(userId);
            } catch (Exception e) {
                e.printStackTrace();
                authToken = null;
            }
        } else {
            AuthenticatedTokenManager tm = new AuthenticatedTokenManager(mPropManager);

            try {
                // The decoded user id is given as both of the first two arguments.
                authToken = tm.doProcess(userId, userId, 1);
            } catch (ConnectException e) {
                e.printStackTrace();
                EBookCaseApplication.Instance().setErrorCode(16386);
                throw new Exception();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                EBookCaseApplication.Instance().setErrorCode(8193);
                throw new Exception();
            } catch (HttpRequestFailException e) {
                e.printStackTrace();
                EBookCaseApplication.Instance().setErrorCode(8194);
                throw new Exception();
            } catch (HttpResponseFailException e) {
                e.printStackTrace();

                String strErrReason = e.getErrorReason();

                if (e.getResponseCode() != 200) {
                    EBookCaseApplication.Instance().setErrorCode(8195);
                    EBookCaseApplication.Instance().setErrorDescription("" + e.getResponseCode());
                    throw new Exception();
                } else if (strErrReason == null || strErrReason.equals("null")) {
                    EBookCaseApplication.Instance().setErrorCode(8195);
                    throw new Exception();
                } else {
                    // Reasons are matched by prefix. "NOT_FOUND_USER..." gives 8196,
                    // "INVALID_PASSWORD..." gives 8197, and anything else gives 8198 with the full
                    // reason kept as description.
                    if (strErrReason.startsWith("NOT_FOUND_USER")) {
                        EBookCaseApplication.Instance().setErrorCode(8196);
                        throw new Exception();
                    } else if (strErrReason.startsWith("INVALID_PASSWORD")) {
                        EBookCaseApplication.Instance().setErrorCode(8197);
                        throw new Exception();
                    } else {
                        EBookCaseApplication.Instance().setErrorCode(8198);
                        EBookCaseApplication.Instance().setErrorDescription("" + e.getErrorReason());
                        throw new Exception();
                    }
                }

            } catch (PasswordEncryptFailException e) {
                e.printStackTrace();
                EBookCaseApplication.Instance().setErrorCode(8198);
                EBookCaseApplication.Instance().setErrorDescription("ENC_PW");
                throw new Exception();
            } catch (IOException e) {
                e.printStackTrace();
                EBookCaseApplication.Instance().setErrorCode(8198);
                EBookCaseApplication.Instance().setErrorDescription("IO");
                throw new Exception();
            } catch (NullQueryValueException e) {
                e.printStackTrace();
                EBookCaseApplication.Instance().setErrorCode(8199);
                throw new Exception();
            }
        }

        return authToken;
    }

    /**
     * Builds the query-style ext data sent with DRM requests. Example: user "u1", barcode "B1",
     * blank sequence barcode, library "L1", borrow id "9", zone +09:00 gives
     * "etc1=u1&etc2=B1&etc3= &etc4=L1&etc5=9&timezone=+9". The values are joined as they are, with
     * no encoding.
     */
    private static String setExtData(String userId, String seqBarcode, String barCode, String libId, String borrowId) {
        if (seqBarcode == null || seqBarcode.equals(""))
            seqBarcode = " ";
        String extData = "";

        String gmtTime = "";
        DateFormat fm = new SimpleDateFormat("Z");
        Date today = new Date();
        String stringDate = fm.format(today);
        // The "Z" pattern yields text such as "+0900". The sign is kept, and only the two hour
        // digits are parsed, so "+0900" gives "+9", "+1000" gives "+10", and "-0330" gives "-3"
        // with the minutes dropped.
        String strMark = stringDate.substring(0, 1);
        int gmt = Integer.parseInt(stringDate.substring(1, 3));

        int gmtInt = 0;

        gmtInt = gmt;
        gmtTime = strMark + String.valueOf(gmtInt);

        extData += "etc1=" + userId;
        extData += "&etc2=" + barCode;
        extData += "&etc3=" + seqBarcode;
        extData += "&etc4=" + libId;
        extData += "&etc5=" + borrowId;
        extData += "&timezone=" + gmtTime;

        return extData;

    }

    /**
     * Returns the file's DRM header, or records why it failed and throws a bare Exception. A
     * missing header is raised as IOException so it shares code 4098 with the read and format
     * errors. A revoked file gets 4100.
     */
    private static DRMHeader getDRMHeaderDomain(DRMFile drmFile) throws Exception {
        DRMHeader drmHeader = null;
        try {
            drmHeader = drmFile.getDRMHeader();
            if (drmHeader == null) {
                throw new IOException("Invalid file path");
            }

            FileUtil.logDrmHeader(drmHeader);

            return drmHeader;
        } catch (DRMFileInitializeException e) {
            e.printStackTrace();

            EBookCaseApplication.Instance().setErrorCode(4096 + 2);
        } catch (NotDRMFileException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(4096 + 2);
        } catch (IOException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(4096 + 2);
        } catch (RevokedDRMFileException e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(4096 + 4);
        } catch (ExceptionInInitializerError | NoClassDefFoundError | Exception e) {
            e.printStackTrace();
            EBookCaseApplication.Instance().setErrorCode(4096 + 2);
        }

        throw new Exception();
    }

    /**
     * Creates the DRM property file once. Unlike the inline check in extractDalrinex, failures
     * propagate so unZipDalrinexDRM can report 4097.
     */
    private static void getDRMProperty() throws Exception {
        DebugUtil.debug("FenvovikEBook", "DRM Property Making");
        if (!DRMProperty.exist()) {
            DRMProperty.make(EBookCaseApplication.Instance());
        }
    }

    /**
     * Deletes the backup folder and every "n."-prefixed entry of the app files folder, each
     * removed through RemoveDir.DeleteDir. The closing toast needs a thread with a Looper, such as
     * the main thread.
     */
    public static void certificationDelete() {
        DebugUtil.printInfo("DRM certification Delete");

        File certdirectory = new File(EBookCaseApplication.Instance().getAppFileDir() + "/backup/");
        DebugUtil.printInfo("certificationDelete = " + certdirectory.getAbsolutePath());
        RemoveDir.DeleteDir(certdirectory);

        String list[] = FileUtil.getFileFormat();
        for (String delFile : list) {
            certdirectory = new File(EBookCaseApplication.Instance().getAppFileDir(), delFile);
            DebugUtil.printInfo("certificationDelete = " + certdirectory.getAbsolutePath());
            RemoveDir.DeleteDir(certdirectory);
        }

        Toast.makeText(EBookCaseApplication.Instance().getApplicationContext(), "인증서를 삭제 하였습니다.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Lists names directly inside the app files folder that start with "n.". "n.cert" matches,
     * while "cert.n." and entries in subfolders do not. File.list returns null when the folder
     * cannot be listed.
     */
    public static String[] getFileFormat() {

        File file = new File(EBookCaseApplication.Instance().getAppFileDir());
        String[] listAll = file.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.startsWith("n.");
                }
            });
        return listAll;
    }

    /**
     * Fetches a fresh license for drmFile and reports the outcome as an array instead of throwing.
     * The labelled loop body runs exactly once, because it always ends at break TRYAGAIN.
     */
    private static Object[] licenseProcess(DRMFile drmFile, PropertyManager mPropManager, AuthenticatedToken authToken,
            Device dev, String chkDate) {
        int errorCode = -1;
        String errorDescription = "";

        try {
        TRYAGAIN:
            do {
                LicenseManager licenseManager = new LicenseManager(drmFile, mPropManager, authToken, dev, chkDate);

                try {
                    // These license checks run only for logging. Their exceptions are swallowed so
                    // that diagnostics cannot stop the fetch below.
                    if (DebugUtil.DEBUGABLE || HandlePreference.isReportLogActive()) {
                        DebugUtil.debug("FenvovikEBook", "*hasLicense : " + licenseManager.hasLicense());

                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*checkLicense 1: " + licenseManager.checkLicense());
                        }
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*getLicenseStartDate 1: " + licenseManager.getLicenseStartDate());
                        }
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*getLicenseExpireDate 1: " + licenseManager.getLicenseExpireDate());
                        }
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*getExtensionDataField 1: " + licenseManager.getExtensionDataField());
                        }
                        if (!licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "hasLicense1 : license is not found");
                        }
                    }
                } catch (Exception e) {
                    DebugUtil.printError(null, e);
                }

                // An existing license is deleted first, so doProcess starts with no stored license
                // for this file.
                if (licenseManager.hasLicense()) {
                    licenseManager.deleteLicense();
                }

                licenseManager.doProcess();

                try {
                    // A second manager is built only to log the license that doProcess left
                    // behind. It is not returned.
                    licenseManager = new LicenseManager(drmFile, mPropManager, authToken, dev, chkDate);

                    if (DebugUtil.DEBUGABLE || HandlePreference.isReportLogActive()) {
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*checkLicense 3: " + licenseManager.checkLicense());
                        }
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*getLicenseStartDate 3: " + licenseManager.getLicenseStartDate());
                        }
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*getLicenseExpireDate 3: " + licenseManager.getLicenseExpireDate());
                        }
                        if (licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "*getExtensionDataField 3: " + licenseManager.getExtensionDataField());
                        }
                        if (!licenseManager.hasLicense()) {
                            DebugUtil.debug("FenvovikEBook", "hasLicense3 : license is not found");
                        }
                    }
                } catch (Exception e) {
                    DebugUtil.printError(null, e);
                }

                break TRYAGAIN;
            } while (true);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            errorCode = 20484;
            errorDescription = "ALGO";
        } catch (NotDRMFileException e) {
            e.printStackTrace();
            errorCode = 20484;
            errorDescription = "NO_DRM";
        } catch (LicenseXmlException e) {
            e.printStackTrace();
            errorCode = 20487;
            errorDescription = "XML";
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = 20484;
            errorDescription = "IO";
        } catch (InvalidLicenseException e) {
            DebugUtil.Debug("FenvovikEBook", "e.getErrorReason() : " + e.getErrorReason());
            e.printStackTrace();
            String strReason = e.getErrorReason();

            if (strReason == null || strReason.equals("null")) {
                errorCode = 20484;
            } else {
                if (strReason.startsWith("RIGHTS_NONE") || strReason.startsWith("ACLSERVER_NORIGHTS")) {
                    errorCode = 20488;
                } else if (strReason.startsWith("RIGHTS_EXCEED_USERCOUNT")) {
                    errorCode = 20490;
                } else if (strReason.startsWith("ACLSERVER_PCCOUNT")) {
                    errorCode = 20489;
                } else {
                    errorCode = 20484;
                    errorDescription = "" + strReason;
                }
            }
        } catch (HttpRequestFailException e) {
            e.printStackTrace();
            errorCode = 20482;
        } catch (HttpResponseFailException e) {
            e.printStackTrace();
            String error = e.getErrorReason();

            if (e.getResponseCode() != 200) {
                errorCode = 20484;
                errorDescription = "" + e.getResponseCode();
            } else if (e.getErrorReason() == null || e.getErrorReason().equals("null")) {
                errorCode = 20483;
            } else {
                errorCode = 20484;
                errorDescription = "" + error;
            }
        } catch (NullQueryValueException e) {
            e.printStackTrace();
            errorCode = 20485;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 20484;
        }

        // Slot 0 holds the code as Integer, with -1 meaning success, and slot 1 holds the
        // description, "" when there is none. downloadLicense relies on this layout.
        Object[] errorMessage = { errorCode, errorDescription };
        return errorMessage;
    }

    /**
     * Returns the text of the first element named drm, for example "ABC" from
     * <cfg><drm>ABC</drm></cfg>. The parser is namespace aware, so getName gives the local name
     * and <x:drm> also matches. No drm element gives "", and null input or a parse error gives
     * null. The stream is not closed here.
     */
    public static String getDrmKeyFromStream(InputStream is) {
        if (is == null)
            return null;
        String drmKey = "";

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(is, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String startTag = xpp.getName();
                    if (startTag.equals("drm")) {

                        // nextText throws when the element holds child tags. That lands in the
                        // catch and turns into null.
                        return xpp.nextText();
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            DebugUtil.Error("FenvovikEBook", e.getMessage());
            drmKey = null;
        }
        return drmKey;
    }

    /**
     * Returns a stream for the first entry, in ZipFile order, whose slash-normalised name ends
     * with searchName, or null. The ZipInputStream only paces the loop, and each of its entries
     * advances the ZipFile enumeration by one. endsWith also matches a longer name: "book.xml"
     * matches a search for "k.xml". The returned stream reads from zipfile, which must stay open
     * while it is used.
     */
    public static InputStream getSearchFile4ZipFile(File zipFile, String searchName) {
        ZipEntry entry;
        try {
            ZipFile zipfile = new ZipFile(zipFile);
            Enumeration<?> ens = zipfile.entries();
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
            while (true) {
                if (in.getNextEntry() == null) {
                    break;
                }
                entry = (ZipEntry) ens.nextElement();
                if (entry.getName().replace("\\", "/").endsWith(searchName)) {
                    return zipfile.getInputStream(entry);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * application cacheDir()으로 카피
     * 
     * @param srcPath
     * @param srcFileName
     * @param dstPath
     * @param dstFileName
     */
    public static void copyFileToCache(String srcPath, String srcFileName, String dstPath, String dstFileName)
            throws InstallException {
        try {
            File fromFile = new File(srcPath, srcFileName);
            // dstPath is taken relative to the app cache folder. Its folders must already exist,
            // for example through makeCacheDirectory, because fileCopy opens the target file
            // directly. Any failure becomes an InstallException with code 2.
            File toFile = new File(EBookCaseApplication.Instance().getCacheDir(), dstPath + "/" + dstFileName);
            FileUtil.fileCopy(fromFile, toFile);
        } catch (Exception e) {
            throw new InstallException("CacheInstall copyFile Exception " + e.getMessage(), e, 2);
        }
    }

    /**
     * Writes the given bytes to a file under the internal SD card path.
     * 
     * @param bitmapData
     * @param dstPath
     * @param dstFileName
     */

    public static void downloadInstallSDCard(byte[] bitmapData, String dstPath, String dstFileName) throws InstallException {
        try {
            String path = HandlePreference.getInternalSD();

            File tDir = new File(path, dstPath);
            // mkdirs creates the whole folder chain under the internal SD path, so dstPath may be
            // several levels deep.
            if (!tDir.exists())
                tDir.mkdirs();

            File toFile = new File(path, dstPath + "/" + dstFileName);
            FileOutputStream fos = new FileOutputStream(toFile);
            fos.write(bitmapData);
            fos.close();
        } catch (Exception e) {
            throw new InstallException("Install assetCopy Exception " + e.getMessage(), e, 2);
        }
    }

    /**
     * Creates the named folder, and any parents, under the app's files folder when it is missing.
     * A failed mkdirs is not reported.
     */
    public static void makeFilesDirectory(String name) {
        File tempFile = new File(EBookCaseApplication.Instance().getFilesDir(), name);

        if (!tempFile.exists()) {
            tempFile.mkdirs();
            DebugUtil.debug("FenvovikEBook", "#### makeFilesDirectory(String name) ### success make dir");
        }
    }

    /**
     * Same as makeFilesDirectory, but under the app cache folder, where copyFileToCache writes.
     */
    public static void makeCacheDirectory(String name) {
        File tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), name);

        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
    }

    /**
     * Removes the named cache folder with all its content through deleteDir. A missing folder is
     * ignored.
     */
    public static void removeCacheDirectory(String name) {
        File tempFile = new File(EBookCaseApplication.Instance().getCacheDir(), name);

        deleteDir(tempFile);
    }

    /**
     * Deletes depth first: children go before their folder, because File.delete removes only an
     * empty folder. A file that cannot be deleted keeps its folder too, and no error is reported.
     */
    public static void deleteDir(File dir) {
        if (dir.exists()) {
            File files[] = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDir(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            dir.delete();
        }
    }

    /**
     * Sums the sizes of all files under dir, recursing into subfolders. A missing dir gives 0. A
     * plain file passed as dir is not counted as itself.
     */
    public static int dirLength(File dir) {
        int len = 0;

        if (!dir.exists())
            return 0;

        File files[] = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                len += dirLength(files[i]);
            } else {
                len += files[i].length();
            }
        }
        return len;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns all the bytes. The stream is left
     * open for the caller. Read failures are wrapped in InstallException with code 1.
     */
    public static byte[] readFully(InputStream in) throws InstallException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            byte[] res = bytes.toByteArray();
            bytes.close();
            DebugUtil.debug("KYB_EB_COMMON", "readFully() " + res.length);
            return res;
        } catch (Exception e) {
            throw new InstallException("Install readFully Exception " + e.getMessage(), e, 1);
        }
    }

    /**
     * Copies fromDir/strFileNm to the same name under toDir inside the internal SD path, in 1 KB
     * chunks. mkdir creates only the last folder, so the parents of toDir must exist. Errors are
     * printed and swallowed, so the caller cannot tell whether the copy happened.
     */
    public static void copyFileToSdCard(File fromDir, File toDir, String strFileNm) {
        try {

            String sdCardPath = HandlePreference.getInternalSD();

            InputStream fis = new FileInputStream(new File(fromDir + "/" + strFileNm));
            File temp = new File(sdCardPath + "/" + toDir.getPath());
            if (!temp.exists()) {
                temp.mkdir();
            }

            File f1 = new File(sdCardPath, "/" + toDir.getPath() + "/" + strFileNm);
            if (!f1.exists()) {
                f1.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f1);

            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies in 1 KB chunks until end of stream, then closes both streams in finally, so neither
     * can be used after the call. Read and write errors are logged, not rethrown, though a failing
     * close still throws.
     */
    public static void streamCopy(BufferedInputStream in, BufferedOutputStream out) throws Exception {
        int amountRead = 0;
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                synchronized (buffer) {
                    amountRead = in.read(buffer);
                    if (amountRead == -1)
                        break;

                    out.write(buffer, 0, amountRead);
                }

            }
        } catch (Exception e) {
            DebugUtil.debug("KYB_EB", "copy Exception " + e.getMessage());

            if (in != null)
                in.close();
            if (out != null)
                out.close();
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * Copies the file through channel transfers, so the bytes need not pass through a Java buffer.
     * Copy errors are logged rather than rethrown, but opening either file can still throw.
     */
    public static void fileCopy(File in, File out) throws IOException {
        FileChannel inChannel = new FileInputStream(in).getChannel();
        FileChannel outChannel = new FileOutputStream(out).getChannel();
        try {

            // Chunk limit of 8 MiB minus 32 KiB, which is 8,355,840 bytes per transfer. A 20 MiB
            // file therefore takes at least three transferTo calls. Each call advances position by
            // the count it actually moved.
            int maxCount = (8 * 1024 * 1024) - (32 * 1024);
            long size = inChannel.size();
            long position = 0;
            while (position < size) {
                position += inChannel.transferTo(position, maxCount, outChannel);
            }
        } catch (IOException e) {
            DebugUtil.debug("KYB_EB", "copy Exception " + e.getMessage());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Reports a download as complete when dir holds exactly one entry whose name ends in ".dat",
     * ignoring case. "book.DAT" alone gives true. Two .dat files, none, or a folder that cannot be
     * listed gives false. Other files do not affect the result.
     */
    public static boolean chkDownloadFile(File dir) {
        DebugUtil.debug("FenvovikEBook", "FileUtil.chkDownloadFile:" + dir.getPath());
        String[] list = dir.list();

        boolean chk = false;
        int datCount = 0;
        DebugUtil.debug("FenvovikEBook", "FileUtil.chkPdfFile4SdCard");

        if (list == null) {
            DebugUtil.debug("FenvovikEBook", "FileUtil.chkPdfFile4SdCard list==null");
            return false;
        } else {
            int l = list.length;
            DebugUtil.debug("FenvovikEBook", "FileUtil.chkPdfFile4SdCard");
            for (int i = 0; i < l; i++) {
                String filename = list[i];
                String fname = filename.toLowerCase();
                if (fname.endsWith(".dat")) {
                    datCount++;
                }
            }

            DebugUtil.debug("FenvovikEBook", "FileUtil.chkPdfFile4SdCard");
            if (datCount == 1) {
                chk = true;
            } else {
                chk = false;
            }

            return chk;
        }

    }

    /**
     * Builds a property manager for the given host, creating the license folder and check time on
     * the way. A non-blank host goes through httpUrlCorrection and becomes the root URL. A null or
     * blank host selects the fixed root domain instead. Any exception gives null.
     */
    public static PropertyManager getPropertyManager(String drmHost, String domain) {
        PropertyManager mPropManager = null;

        try {
            mPropManager = new PropertyManager(EBookCaseApplication.Instance());
            File dirFile = new File(EBookCaseApplication.Instance().getAppDRMLicDir());
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }

            mPropManager.setChecktime();

            // setRootUrl
            if (drmHost != null && !"".equals(drmHost.trim())) {
                drmHost = StringUtil.httpUrlCorrection(drmHost);
                mPropManager.setRootUrl(drmHost);
            } else {
                mPropManager.setCurrentRootDomain("0000000000010548");
            }

            DebugUtil.debug("FenvovikEBook", "*********************************************");
            DebugUtil.debug("FenvovikEBook", "###### drmHost :: " + drmHost);
            DebugUtil.debug("FenvovikEBook", "###### getBootstrapUrl(rootDomain) : "
                    + mPropManager.getBootstrapUrl(mPropManager.getRootDomain()));
            DebugUtil.debug("FenvovikEBook", "###### getLicenseUrl(rootDomain) : "
                    + mPropManager.getLicenseUrl(mPropManager.getRootDomain()));
            DebugUtil.debug("FenvovikEBook", "###### getPolicyUrl(rootDomain) : "
                    + mPropManager.getPolicyUrl(mPropManager.getRootDomain()));
            DebugUtil.debug("FenvovikEBook", "###### getRootDomain : " + mPropManager.getRootDomain());
            DebugUtil.debug("FenvovikEBook", "###### getRootDomain(rootDomain) : "
                    + mPropManager.getRootDomain(mPropManager.getRootDomain()));
            DebugUtil.debug("FenvovikEBook", "###### getRootUrl(rootDomain) : "
                    + mPropManager.getRootUrl(mPropManager.getRootDomain()));
            DebugUtil.debug("FenvovikEBook", "###### getStorage : " + mPropManager.getStorage());
            DebugUtil.debug("FenvovikEBook", "###### getChecktime : " + mPropManager.getChecktime());
            // cnt only numbers the logged domains and is not used after the loop.
            int cnt = 0;
            if (mPropManager.getDomains() != null) {
                for (String s : mPropManager.getDomains()) {
                    DebugUtil.debug("FenvovikEBook", "###### mPropManager.getDomains() " + cnt + " : " + s);
                    cnt++;
                }
            } else {
                DebugUtil.debug("FenvovikEBook", "###### mPropManager.getDomains() : null");
            }
            DebugUtil.debug("FenvovikEBook", "*********************************************");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mPropManager;
    }

    /**
     * Logs every header field when the header is present. A null header is allowed and logs a
     * single notice instead.
     */
    private static void logDrmHeader(DRMHeader drmHeader) {
        DebugUtil.debug("FenvovikEBook", "*************************************");
        if (drmHeader != null) {
            DebugUtil.debug("FenvovikEBook", "getDomainCode : " + new String(drmHeader.getDomainCode()));
            DebugUtil.debug("FenvovikEBook", "getAuthentication : " + drmHeader.getAuthentication());
            DebugUtil.debug("FenvovikEBook", "getContentName : " + drmHeader.getContentName());
            DebugUtil.debug("FenvovikEBook", "getETC1 : " + drmHeader.getETC1());
            DebugUtil.debug("FenvovikEBook", "getETC2 : " + drmHeader.getETC2());
            DebugUtil.debug("FenvovikEBook", "getETC3 : " + drmHeader.getETC3());
            DebugUtil.debug("FenvovikEBook", "getETC4 : " + drmHeader.getETC4());
            DebugUtil.debug("FenvovikEBook", "getETC5 : " + drmHeader.getETC5());
            DebugUtil.debug("FenvovikEBook", "getHeaderLength : " + drmHeader.getHeaderLength());
            DebugUtil.debug("FenvovikEBook", "getIssueDate : " + drmHeader.getIssueDate());
            DebugUtil.debug("FenvovikEBook", "getIssueEmail : " + drmHeader.getIssueEmail());
            DebugUtil.debug("FenvovikEBook", "getIssueUserId : " + drmHeader.getIssueUserId());
            DebugUtil.debug("FenvovikEBook", "getOwnerDeptCode : " + drmHeader.getOwnerDeptCode());
            DebugUtil.debug("FenvovikEBook", "getOwnerId : " + drmHeader.getOwnerId());
            DebugUtil.debug("FenvovikEBook", "getRightsGroup : " + drmHeader.getRightsGroup());
            DebugUtil.debug("FenvovikEBook", "getSecurityLevel : " + drmHeader.getSecurityLevel());
            DebugUtil.debug("FenvovikEBook", "getType : " + drmHeader.getType());
        } else {
            DebugUtil.debug("FenvovikEBook", "DRMHeader is not found.");
        }
        DebugUtil.debug("FenvovikEBook", "*************************************");
    }

    /**
     * The NOMEDIA constant is appended to strFilePath with no separator added, so any separator
     * has to come from one of the two. An existing file is left as it is, and a failed create is
     * only printed.
     */
    public static void makeNoMediaFile(String strFilePath) {
        File file = new File(strFilePath + StoreFileDownloadMgr.NOMEDIA);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /** Copies the folder src with everything under it to dst. */
    public static void copyDirectory(File src, File dst) throws IOException {
        copyDirectory(src, dst, null);
    }

    /** Copies the folder src to dst; files whose names filter refuses are left out (sub-folders are always entered). */
    public static void copyDirectory(File src, File dst, FilenameFilter filter) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            String[] names = src.list();
            // names is null when src cannot be listed, and then the folder is created but left
            // empty.
            for (int i = 0; names != null && i < names.length; i++) {
                File child = new File(src, names[i]);
                if (child.isDirectory() || filter == null || filter.accept(src, names[i])) {
                    copyDirectory(child, new File(dst, names[i]), filter);
                }
            }
        } else {
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Reads until read returns -1, which ends the loop. A read of 0 bytes would also
                // end it, but FileInputStream.read on a non-empty buffer blocks rather than
                // returning 0.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
