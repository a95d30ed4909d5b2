/*
 * Brings the device key store up to date. It decides whether a refresh is needed, runs the
 * BootstrapHttp exchange, checks the returned certificates against the CA and stores them through
 * KeyStoreManager. doProcess does all of this in one call. Alternatively, a caller can send the
 * HttpData from getHttpInitQuery and then from getHttpKeyRequestQuery itself, and pass the final
 * reply to setHttpKeyResponse. mPassword links the steps: it is generated before the key request
 * and used to store the private key, so the reply must go back to the same instance after that
 * step.
 */
package com.dalrinex.m.bootstrap;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.crypto.certificate.CertificateDecodeException;
import com.dalrinex.m.crypto.certificate.CertificateNotYetValidException;
import com.dalrinex.m.crypto.certificate.CertificateSignatureException;
import com.dalrinex.m.crypto.certificate.X509Certificate;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpData;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.DataConvert;
import com.dalrinex.m.util.FmgLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

public class BootstrapManager {
    private BootstrapHttp mBootHttp = null;
    private PropertyManager mProp = null;
    private AuthenticatedToken mAuthToken = null;
    private Device mDeviceInfo = null;
    private String mUrl = null;
    /**
     * Random hex password that protects the stored private key; it is set by
     * getHttpKeyRequestQuery or doProcess and read by setHttpKeyResponse.
     */
    private String mPassword = null;

    public BootstrapManager (PropertyManager prop, AuthenticatedToken tok, Device dev) throws MalformedURLException, NoSuchAlgorithmException {
        mProp = prop;
        mAuthToken = tok;
        mDeviceInfo = dev;
        // The bootstrap URL is read once and used for every HttpData built here.
        mUrl = mProp.getBootstrapUrl(null);
        mBootHttp = new BootstrapHttp(mUrl);
    }

    public HttpData getHttpInitQuery() {
        String reqQuery;
        reqQuery = mBootHttp.getInitRequestQuery();
        return new HttpData(mUrl, reqQuery);
    }

    /**
     * Each call replaces mPassword with 16 random bytes in hex, so only the reply to the latest
     * key request can be stored with a matching password.
     */
    public HttpData getHttpKeyRequestQuery(String response) throws NoSuchAlgorithmException,
            HttpResponseFailException, PasswordEncryptFailException, IOException, NullQueryValueException {
        String reqQuery;
        SecureRandom random = new SecureRandom();
        byte[] keypwBytes = new byte[16];
        random.nextBytes(keypwBytes);
        mPassword = DataConvert.byteToHexString(keypwBytes);

        reqQuery = mBootHttp.getKeyRequestQuery(mAuthToken, mDeviceInfo.getDeviceId(), mPassword, response);
        return new HttpData(mUrl, reqQuery);
    }

    public void setHttpKeyResponse(String response) throws IOException, HttpResponseFailException,
            NoSuchAlgorithmException, CertificateDecodeException, CertificateSignatureException {
        // The raw list from convertKeyResponse is assigned to a typed list without a check.
        ArrayList<byte[]> keys = mBootHttp.convertKeyResponse(response);
        byte[] hashOfDevCert;
        byte[] hashOfLicCert;
        byte[] hashOfCaCert;

        // keys: 0 = device key, 1 = device cert, 2 = CA cert, 3 = license cert
        X509Certificate deviceCert = new X509Certificate(keys.get(1));
        X509Certificate caCert = new X509Certificate(keys.get(2));
        X509Certificate licCert = new X509Certificate(keys.get(3));

        // The license and device certificates must both verify against the CA certificate; on a
        // signature failure all three are released before rethrowing.
        try {
            licCert.verify(caCert);
            deviceCert.verify(caCert);
        } catch (CertificateSignatureException e) {
            deviceCert.release();
            caCert.release();
            licCert.release();
            throw e;
        }

        try {
            KeyStoreManager keyMgr = new KeyStoreManager(mProp);
            hashOfDevCert = deviceCert.getDigest();

            // If the store's current private key does not match this device cert digest, it is
            // moved to "old" first, so the new one becomes the current entry.
            if (!keyMgr.existRecentPrivateKey(hashOfDevCert)) {
                keyMgr.changeRecentPrivateKeyToOld();
            }
            // The private key is stored under mPassword and the device secret, keyed by the device
            // cert digest.
            keyMgr.addPrivateKey(keys.get(0), mPassword,
                    hashOfDevCert, mDeviceInfo.getDeviceSecret().getBytes());

            if (!keyMgr.existRecentMyCertificate(hashOfDevCert)) {
                keyMgr.changeRecentMyCertificateToOld();
            }
            keyMgr.addMyCertificate(keys.get(1), hashOfDevCert,
                    mDeviceInfo.getDeviceSecret().getBytes());

            hashOfLicCert = licCert.getDigest();
            if (!keyMgr.existRecentLicenseCertificate(hashOfLicCert)) {
                keyMgr.changeRecentLicenseCertificateToOld();
            }
            keyMgr.addLicenseCertificate(keys.get(3), hashOfLicCert,
                    mDeviceInfo.getDeviceSecret().getBytes());

            hashOfCaCert = caCert.getDigest();
            if (!keyMgr.existRecentCACertificate(hashOfCaCert)) {
                keyMgr.changeRecentCACertificateToOld();
            }
            keyMgr.addCACertificate(keys.get(2), hashOfCaCert,
                    mDeviceInfo.getDeviceSecret().getBytes());

            // The check time is recorded only after all four items have been stored.
            mProp.setChecktime();
        } catch (IOException e) {
            deviceCert.release();
            caCert.release();
            licCert.release();
            throw e;
        }
    }

    public boolean hasKeyStore () {
        KeyStoreManager keyMgr = new KeyStoreManager(mProp);
        return keyMgr.exist();
    }

    public boolean checkKeyStore() throws CertificateDecodeException, CertificateNotYetValidException {
        KeyStoreManager keyMgr = new KeyStoreManager(mProp);
        // Returns true when checkUpdate reports that no update is needed.
        return !keyMgr.checkUpdate(mDeviceInfo.getDeviceSecret());
    }

    public void doProcess() throws MalformedURLException,
            HttpRequestFailException,
            HttpResponseFailException,
            IOException,
            NoSuchAlgorithmException,
            PasswordEncryptFailException,
            NullQueryValueException,
            CertificateNotYetValidException, CertificateDecodeException, CertificateSignatureException {
        // need stays true only when the store exists, checkKeyStore returns true and no decode
        // error occurs; in that case the method returns early. Any other case falls through to a
        // new bootstrap.
        if (hasKeyStore()) {
            boolean need = true;
            try {
                if (!checkKeyStore()) {
                    need = false;
                }
            } catch (CertificateDecodeException e) {
                need = false;
                FmgLog.d("FMDRM::" + this.toString(), "Certificate is damaged. Request new one.");
            }
            if (need) {
                FmgLog.d("FMDRM::" + this.toString(), "Key Store is available.");
                return;
            }
            FmgLog.d("FMDRM::" + this.toString(), "Key Store is not available.");
        } else {
            FmgLog.d("FMDRM::" + this.toString(), "Key Store does not exit.");
        }
        // The URL is re-read and a new BootstrapHttp is made, so this path does not use
        // mBootHttp's query state.
        String url = mProp.getBootstrapUrl(null);
        BootstrapHttp req = new BootstrapHttp(url);
        FmgLog.d("FMDRM::" + this.toString(), "Init Bootstrap with URL, " + url);

        // A fresh password is generated for each run and overwrites any earlier mPassword before
        // setHttpKeyResponse uses it.
        SecureRandom random = new SecureRandom();
        byte[] keypwBytes = new byte[16];
        random.nextBytes(keypwBytes);
        mPassword = DataConvert.byteToHexString(keypwBytes);
        FmgLog.d("FMDRM::" + this.toString(), "Generated password to encrypt private key.");

        String response = req.request(mAuthToken, mDeviceInfo.getDeviceId(), mPassword);
        setHttpKeyResponse(response);
    }

    /**
     * Static, so it can run without a token or device; it works only through the PropertyManager.
     */
    public static void deleteAllCertificates(PropertyManager prop) {
        KeyStoreManager dalrinexKeyStore = new KeyStoreManager(prop);
        dalrinexKeyStore.removeAllCertificates();
    }

    public static int getCertificatesCount(PropertyManager prop) {
        KeyStoreManager dalrinexKeyStore = new KeyStoreManager(prop);
        return dalrinexKeyStore.getCountCerts();
    }
}
