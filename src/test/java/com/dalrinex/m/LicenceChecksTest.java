/*
 * Robolectric tests that drive the DRM SDK's LicenseManager, PolicyManager and DCFInputStream
 * against a generated book file and hand-written licence and policy XML. setUp writes book.dcf
 * through SdkLocalJobsTest.dcf, builds a LicenseManager for user1 and content CID-1, deletes all
 * stored licences and creates the licence storage folder. Each test then writes the licence it
 * needs straight into the stored file. The root URL points at port 1 on the local host rather than
 * at a server.
 */
package com.dalrinex.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.dcf.DCFFile;
import com.dalrinex.m.dcf.DCFHeader;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.io.DCFFileInitializeException;
import com.dalrinex.m.io.DCFInputStream;
import com.dalrinex.m.license.ExpiredLicenseException;
import com.dalrinex.m.license.InvalidLicenseException;
import com.dalrinex.m.license.License;
import com.dalrinex.m.license.LicenseManager;
import com.dalrinex.m.license.NotStartedLicenseException;
import com.dalrinex.m.policy.Policy;
import com.dalrinex.m.policy.PolicyManager;
import com.dalrinex.m.policy.PolicySignatureException;
import com.dalrinex.m.properties.PropertyManager;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMProperty;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence and policy checks stay in force: a refused licence is not stored, expired or not-started rights refuse, rights are
 * never granted, decrypting needs the keys and rights, a policy's signature and location rights refuse. */
@RunWith(RobolectricTestRunner.class)
public class LicenceChecksTest {
    /**
     * One day in milliseconds, used to place rights periods before or after the current time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private PropertyManager prop;
    private LicenseManager licences;
    private File stored;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DRMProperty.make(app);
        prop = new PropertyManager(app);
        prop.setCurrentRootDomain(null);
        prop.setRootUrl("http://127.0.0.1:1");
        Device dev = new Device((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE), DRMCommon.getDeviceID(), false, prop);
        File dcf = new File(app.getFilesDir(), "book.dcf");
        Files.write(dcf.toPath(), SdkLocalJobsTest.dcf(-1, "CID-1", "Book", SdkLocalJobsTest.DOMAIN));
        licences = new LicenseManager(new DCFFile(dcf), prop, new AuthenticatedToken("user1", "token1"), dev, "etc1=user1");
        // Clears licences left by earlier runs, so hasLicense starts out false.
        LicenseManager.deleteAllLicense(prop);
        // The name joins the token's user and the content ID written into the DCF, and writing
        // this file makes hasLicense report a stored licence, as the expiry test checks.
        stored = new File(prop.getLicenseStorageAbsolutePath(), "user1_CID-1.xml");
        stored.getParentFile().mkdirs();
    }

    /**
     * Formats a time in GMT as HH:mm:ss yyyy-MM-dd, the form the licence carries in its until and
     * time attributes and in its FROM and UNTIL elements.
     */
    static String time(long at) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(at));
    }

    /** A licence as the server issues it, with its rights period. */
    static String licence(String type, long until, long from, long to) {
        // until is the licence's own expiry, while from and to bound the VIEW period. The IDs and
        // the signature value are fixed short Base64 strings, not computed from the content.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><License type=\"" + type + "\" version=\"1.0\" result=\"success\" until=\""
                + time(until) + "\" time=\"" + time(System.currentTimeMillis()) + "\"><CryptographyInformation><ID>AAE=</ID>"
                + "</CryptographyInformation><CONTENTS><ID>CID-1</ID></CONTENTS><VIEW maxcount=\"0\"><TIME><FROM>" + time(from)
                + "</FROM><UNTIL>" + time(to) + "</UNTIL></TIME></VIEW><STATUS><CODE>SUCCESS</CODE><MESSAGE/></STATUS>"
                + "<EXTDATA>etc1=user1</EXTDATA><SIGNATURE><ID>AAI=</ID><DIGEST><ALGORITHM>SHA1</ALGORITHM></DIGEST><VALUE>AA==</VALUE></SIGNATURE></License>";
    }

    @Test
    public void refusedLicenceIsNotStored() throws Exception {
        // A result="fail" reply must throw InvalidLicenseException whose reason is the STATUS
        // CODE.
        InvalidLicenseException refused = SdkServerJobsTest.refused(InvalidLicenseException.class, () -> licences.setHttpLicenseResponse(
                "<License version=\"1.0\" result=\"fail\"><STATUS><CODE>RIGHTS_NONE</CODE><MESSAGE>no rights</MESSAGE></STATUS></License>"));
        assertEquals("RIGHTS_NONE", refused.getErrorReason());
        // A resultCode=7 reply fails with reason "7", and text that is not a licence also fails
        // with HttpResponseFailException.
        assertEquals("7", SdkServerJobsTest.refused(HttpResponseFailException.class, () -> licences.setHttpLicenseResponse("resultCode=7")).getErrorReason());
        SdkServerJobsTest.refused(HttpResponseFailException.class, () -> licences.setHttpLicenseResponse("not a licence"));
        // None of the refused replies left a licence behind.
        assertFalse(licences.hasLicense());
    }

    @Test
    public void expiredAndNotStartedRightsRefuse() throws Exception {
        long now = System.currentTimeMillis();
        // First case: an off-line licence valid for another day whose VIEW period ended a day ago,
        // so it is present but refused as expired.
        Files.write(stored.toPath(), licence("off-line", now + DAY, now - 2 * DAY, now - DAY).getBytes());
        assertTrue(licences.hasLicense());
        assertFalse(licences.checkLicense());
        SdkServerJobsTest.refused(ExpiredLicenseException.class, licences::getLicense);

        // Second case: the VIEW period is current, but the on-line licence's own until passed a
        // day ago, which is enough to refuse it.
        Files.write(stored.toPath(), licence("on-line", now - DAY, now - DAY, now + DAY).getBytes());
        assertFalse("an on-line licence past its until", licences.checkLicense());
        SdkServerJobsTest.refused(ExpiredLicenseException.class, licences::getLicense);

        // Third case: the VIEW period starts tomorrow, so getLicense reports not started rather
        // than expired.
        Files.write(stored.toPath(), licence("off-line", now + DAY, now + DAY, now + 2 * DAY).getBytes());
        SdkServerJobsTest.refused(NotStartedLicenseException.class, licences::getLicense);
    }

    @Test
    public void licenceInItsPeriodStillGrantsNoRights() throws Exception {
        long now = System.currentTimeMillis();
        // Everything is within its period, so the licence loads and its EXTDATA reads back, yet
        // VIEW is still not granted.
        Files.write(stored.toPath(), licence("off-line", now + DAY, now - DAY, now + DAY).getBytes());
        assertEquals("etc1=user1", licences.getExtensionDataField());
        License lic = licences.getLicense();
        assertFalse(lic.hasRights(License.Rights.VIEW));
        // deleteLicense removes the stored licence, so hasLicense turns false.
        licences.deleteLicense();
        assertFalse(licences.hasLicense());
    }

    @Test
    public void policyIsParsedButItsSignatureAndLocationRefuse() throws Exception {
        // The watermark text travels Base64 encoded inside the policy XML, and getWatermarkText
        // must return it decoded.
        String text = android.util.Base64.encodeToString("#USER_ID".getBytes(), android.util.Base64.NO_WRAP);
        // The policy prevents screen capture and disallows rooted devices. It requires location
        // rights: a whole-area VIEW DENY and an office area allowing VIEW within radius 1000 of
        // latitude 37.5, longitude 127.0.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><policy version=\"1.2\" revision=\"3\" until=\"23:59:59 2999-12-31\">"
                + "<LOGIN timeout=\"30\" isAllowAutoLogin=\"true\" autoLoginPeriod=\"7\"/><WATERMARKS><WATERMARK type=\"text\" position=\"1\""
                + " align=\"1\" transparency=\"80\" size=\"20\">" + text + "</WATERMARK></WATERMARKS><ROOTEDDEVICE doc-use-enable=\"false\"/>"
                + "<GPS enable=\"true\"/><SCREENCAPTURE prevent=\"on\"/><RIGHTSOFLOCATIONS required=\"yes\"><LOCATION type=\"whole-area\"><RIGHTS><VIEW use=\"DENY\"/></RIGHTS></LOCATION>"
                + "<LOCATION type=\"office\">"
                + "<LAT>37.5</LAT><LNG>127.0</LNG><RADIUS>1000</RADIUS><RIGHTS><VIEW use=\"ALLOW\"/></RIGHTS></LOCATION></RIGHTSOFLOCATIONS>"
                + "<SIGNATURE><ID>AAI=</ID><VALUE>AA==</VALUE></SIGNATURE></policy>";
        Context app = RuntimeEnvironment.getApplication();
        Device dev = new Device((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE), DRMCommon.getDeviceID(), false, prop);
        AuthenticatedToken token = new AuthenticatedToken("user1", "token1");
        // The policy is stored through one PolicyManager and read through a fresh one, which
        // checks that it was persisted.
        new PolicyManager(prop, token, dev).setHttpPolicyResponse(xml);

        PolicyManager stored = new PolicyManager(prop, token, dev);
        assertTrue(stored.hasPolicy());
        // The fixed signature value does not verify, yet getPolicy still parses the stored
        // document.
        SdkServerJobsTest.refused(PolicySignatureException.class, stored::loadPolicyWithVerifying);
        Policy policy = stored.getPolicy();
        assertTrue(policy.isScreenCapture());
        assertFalse(policy.isAllowRootedPhone());
        assertEquals("#USER_ID", policy.getWatermarks().get(0).getWatermarkText());
        // 35.0, 129.0 lies far outside the office radius, so only the whole-area DENY applies.
        assertFalse("outside every allowing area", policy.hasRights(License.Rights.VIEW, 35.0, 129.0));
        // 0, 0 must be refused too, since the policy marks a position as required.
        assertFalse("no position where one is required", policy.hasRights(License.Rights.VIEW, 0, 0));
    }

    @Test
    public void decryptNeedsTheKeysAndIsRefusedWithoutRights() throws Exception {
        // Reads back the header of the book.dcf written in setUp.
        DCFHeader header = new DCFFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.dcf")).getDCFHeader();
        // All times are 0, so every period of this licence lies long in the past.
        byte[] lic = licence("off-line", 0, 0, 0).getBytes();
        // The device ID bytes are passed as the secret argument.
        byte[] secret = DRMCommon.getDeviceID().getBytes();
        // With the fifth argument null, the constructor refuses with error code 1.
        assertEquals(1, SdkServerJobsTest.refused(DCFFileInitializeException.class,
                () -> new DCFInputStream(header, null, lic, lic, null, new byte[1], "user1", secret, null)).getErrorCode());
        // Once the fifth argument is supplied as well, the refusal moves on to code 304, the
        // missing-rights case the assertion message names.
        assertEquals("no rights", 304, SdkServerJobsTest.refused(DCFFileInitializeException.class,
                () -> new DCFInputStream(header, null, lic, lic, new byte[1], new byte[1], "user1", secret, null)).getErrorCode());
    }
}
