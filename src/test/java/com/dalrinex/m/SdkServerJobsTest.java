/*
 * Runs SDK jobs that talk to a server against a DrmServerStub, and expects each one to be refused.
 * setUp applies the stub to the app's shared preferences, makes the DRM properties, points the
 * root URL at the stub, and builds a device, a token carrying that device, a DCF file from
 * SdkLocalJobsTest.dcf and a plain file with no DCF header. Every check goes through refused,
 * which runs one call and hands back the exception it expects, so a test can then assert on that
 * exception's code or reason. tearDown stops the stub that setUp started.
 */
package com.dalrinex.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.authenticate.AuthenticatedTokenManager;
import com.dalrinex.m.bootstrap.BootstrapManager;
import com.dalrinex.m.content.ContentManager;
import com.dalrinex.m.dcf.DCFFile;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.dns.FMGServerManager;
import com.dalrinex.m.drm.DRMFile;
import com.dalrinex.m.drm.DRMFileInitializeException;
import com.dalrinex.m.drm.DRMManager;
import com.dalrinex.m.fse.FSEUserManager;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.io.DCFFileInitializeException;
import com.dalrinex.m.license.LicenseManager;
import com.dalrinex.m.policy.PolicyManager;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.usage.UnsupportedException;
import com.dalrinex.m.usage.UsageJSONManager;
import com.dalrinex.m.users.UserInfoJSONManager;
import com.dalrinex.m.web.policy.WebPolicyManager;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMProperty;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.drmserver.DrmServerStub;

/** DRM SDK jobs that ask a server: each ends in the refusal its code computes. */
@RunWith(RobolectricTestRunner.class)
public class SdkServerJobsTest {
    private DrmServerStub server;
    private PropertyManager prop;
    private Device dev;
    private AuthenticatedToken token;
    private File dcf;
    private File protectedFile;

    /**
     * Lambda type whose body may throw checked exceptions, which Runnable cannot.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the caught exception cast to the expected type, so callers can read its reason or
     * code. A different Exception is wrapped as the cause of an AssertionError. A call that
     * returns normally also fails. Errors are not caught and pass straight through.
     */
    static <T extends Exception> T refused(Class<T> type, Call call) {
        try {
            call.run();
        } catch (Exception e) {
            if (type.isInstance(e)) return type.cast(e);
            throw new AssertionError("expected " + type.getSimpleName(), e);
        }
        throw new AssertionError("expected " + type.getSimpleName() + ", got none");
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = new DrmServerStub();
        // The stub is applied to the app's preferences before DRMProperty.make and PropertyManager
        // run.
        server.apply(app.getSharedPreferences("dalrinexMobileDRMPref", 0));
        DRMProperty.make(app);
        prop = new PropertyManager(app);
        // No root domain and a root URL pointing at the stub, so every URL the jobs build leads to
        // it.
        prop.setCurrentRootDomain(null);
        prop.setRootUrl(server.getUrl());
        dev = new Device((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE), DRMCommon.getDeviceID(), false, prop);
        token = new AuthenticatedToken("user1", "token1");
        // Jobs take both the token and the device, and the token carries the same device.
        token.setDevice(dev);
        dcf = new File(app.getFilesDir(), "book.dcf");
        // Six fields and no license issuer URL.
        Files.write(dcf.toPath(), SdkLocalJobsTest.dcf(-1, "CID-1", "Book", SdkLocalJobsTest.DOMAIN, "", "", "CEK"));
        protectedFile = new File(app.getFilesDir(), "book.drm");
        // No "fmdr" magic, so the content managers cannot read this file as DCF.
        Files.write(protectedFile.toPath(), "DRMONE-protected-content".getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginAndBootstrapAreRefused() throws Exception {
        // The refused login surfaces with the error reason "-1".
        assertEquals("-1", refused(HttpResponseFailException.class, () -> new AuthenticatedTokenManager(prop).doProcess("user1", "user1", 1)).getErrorReason());
        refused(HttpResponseFailException.class, () -> new AuthenticatedTokenManager(prop).doAgentTokenProcess(server.getUrl(), SdkLocalJobsTest.DOMAIN, "n"));
        BootstrapManager boot = new BootstrapManager(prop, token, dev);
        refused(HttpResponseFailException.class, boot::doProcess);
        // A refused bootstrap leaves no key store behind.
        assertEquals(false, boot.hasKeyStore());
        // Every request path seen by the stub ended in auth.do or webauth.do.
        assertTrue(server.getRequestedPaths().toString(), server.getRequestedPaths().stream().allMatch(p -> p.endsWith("/auth.do") || p.endsWith("/webauth.do")));
    }

    @Test
    public void licenceNeedsTheDeviceCertificates() throws Exception {
        LicenseManager lm = new LicenseManager(new DCFFile(dcf), prop, token, dev, "etc1=user1");
        // Without the device certificates a refused bootstrap would have stored, no licence request is built.
        assertEquals("Dev Certificate is not exist.", refused(NullQueryValueException.class, () -> lm.doProcess(LicenseManager.PURPOSE_READ)).getMessage());
        // The failed request leaves no licence behind.
        assertEquals(false, lm.hasLicense());
    }

    @Test
    public void decryptingForReadingIsRefused() throws Exception {
        DRMManager drm = new DRMManager(prop, token, dev, "etc1=user1");
        refused(DRMFileInitializeException.class, () -> drm.getDCFInputStream(new DRMFile(protectedFile), true));
        // ContentManager reports error code 101 for the file with no DCF header.
        assertEquals(101, refused(DCFFileInitializeException.class, () -> new ContentManager(prop, token, dev, "").getDCFInputStream(protectedFile)).getErrorCode());
    }

    @Test
    public void policiesNeedTheLicenceCertificate() throws Exception {
        // Without a licence certificate, no policy request query can be built.
        refused(NullQueryValueException.class, () -> new PolicyManager(prop, token, dev).doProcess(1));
        WebPolicyManager web = new WebPolicyManager(server.getUrl(), server.getUrl(), SdkLocalJobsTest.DOMAIN);
        // A refused domain policy comes back as a policy object with no watermark, not as an
        // exception.
        assertFalse("a refused domain policy brings no watermark", web.domainPolicyProcess().hasWatermark());
        refused(NullQueryValueException.class, () -> web.requestWebPolicy(token, dev, prop));
    }

    @Test
    public void usageUserInfoRegistrationAndLookupAreRefused() throws Exception {
        // With a token built without 1.4f, UsageJSONManager refuses as unsupported. A token built
        // with 1.4f gets past that check and fails on the file instead.
        refused(UnsupportedException.class, () -> new UsageJSONManager(token, prop, new DRMFile(protectedFile)));
        AuthenticatedToken newer = new AuthenticatedToken(1.4f, "user1", "token1");
        newer.setDevice(dev);
        refused(DRMFileInitializeException.class, () -> new UsageJSONManager(newer, prop, new DRMFile(protectedFile)));
        refused(HttpResponseFailException.class, () -> new UserInfoJSONManager().getUserInfo(token, prop));
        // A refused lookup stores nothing, so loading the user info afterwards gives null.
        assertNull("nothing stored", new UserInfoJSONManager().loadUserInfo(token, prop));
        FSEUserManager fse = new FSEUserManager(prop, dev, Locale.KOREAN);
        refused(HttpResponseFailException.class, () -> fse.requestUserRegister("a@b.example", "pw"));
        refused(HttpResponseFailException.class, () -> fse.requestDeviceRegister("a@b.example"));
        // Server lookup for the domain ends with the reason ERROR_SERVER_ADDRESS_NULL.
        assertEquals("ERROR_SERVER_ADDRESS_NULL", refused(HttpResponseFailException.class, () -> new FMGServerManager().requestServerInfo(SdkLocalJobsTest.DOMAIN)).getErrorReason());
    }
}
