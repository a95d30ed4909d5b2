/*
 * Sends password-change requests through HttpManager. request posts requestType 1 with the user
 * and device ids to the password URL to start a change. requestChangePassword first calls the
 * bootstrap URL to get a certificate and a nonce, then creates a random 16-byte AES key and sends
 * it as KEK, encrypted with AsymmetricCipher under that certificate. It encrypts the nonce
 * followed by the new password with AES/CBC/PKCS5Padding under that key and the class IV, and
 * posts both with the validation code, user and device as requestType 3. Each reply must carry
 * resultCode "0", and both methods return null on success.
 */
package com.dalrinex.m.fse;

import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.crypto.asymmetric.AsymmetricCipher;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FSEUserPasswordHttp extends HttpManager {
    private static final String KEY_CLIENT_TYPE = "clientType";
    private static final String KEY_VALIDATION = "checkValidation";

    /**
     * Static, so the same IV bytes are shared by every instance; each instance wraps them in its
     * own ivSpec.
     */
    private static byte[] iv = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};
    private IvParameterSpec ivSpec = new IvParameterSpec(iv);

    private String mInitUrl;
    private String mPasswordUrl;
    private String mDevice;

    public FSEUserPasswordHttp(String initUrl, String passwordUrl, String device) {
        mInitUrl = initUrl;
        mPasswordUrl = passwordUrl;
        mDevice = device;
    }

    /**
     * On success the method returns null, so callers learn of success only because no exception
     * was thrown.
     */
    public QueryString request(String userEmail)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        super.setServerUrl(mPasswordUrl);
        super.addQuery("requestType", "1");
        super.setVersion("1.4");
        super.addQuery(KEY_CLIENT_TYPE, "V");
        super.addQuery("userId", userEmail);
        super.addQuery("deviceId", mDevice);

        byte[] data = super.request(true);

        QueryString query = new QueryString(new String(data));
        String code = query.getValue("resultCode");

        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("server error returned", code);
        }

        return null;
    }

    public QueryString requestChangePassword(
            String userEmail,
            String password,
            String validationCode)
            throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        // Bootstrap request, with the version given as the integer 1 rather than the string "1.4".
        // It must come first because its cert and nonce feed the encryption below.
        super.setServerUrl(mInitUrl);
        super.addQuery("requestType", "1");
        super.setVersion(1);
        byte[] data = super.request(true);

        QueryString query = new QueryString(new String(data));
        String code = query.getValue("resultCode");
        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("server error returned", code);
        }

        // cert and nonce are the only values carried from the bootstrap reply into the second
        // request.
        byte[] cert = Base64.decode(query.getValue("cert"));
        byte[] nonce = Base64.decode(query.getValue("nonce"));

        // The same HttpManager instance is pointed at the password URL for the second post.
        super.setServerUrl(mPasswordUrl);
        super.addQuery("requestType", "3");
        super.setVersion("1.4");

        // encrypt KEK
        SecureRandom random = new SecureRandom();
        // 16 random bytes make an AES-128 key, created fresh for each password change.
        byte[] key = new byte[16];
        random.nextBytes(key);

        // Sent as KEK so the holder of the certificate's private key can recover the AES key used
        // below.
        byte[] encedKey = AsymmetricCipher.encrypt(cert, key);
        super.addQuery("KEK", encedKey);

        // encrypt password
        byte[] passwd = password.getBytes();
        // Layout is the nonce bytes followed by the password bytes. For example, a 16-byte nonce
        // and an 8-byte password give 24 bytes, which PKCS5 padding raises to 32 bytes of
        // ciphertext.
        byte[] concat = new byte[nonce.length + passwd.length];
        System.arraycopy(nonce, 0, concat, 0, nonce.length);
        System.arraycopy(passwd, 0, concat, nonce.length, passwd.length);

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        byte[] encedPasswd = null;
        // Each JCE failure prints its stack trace and is rethrown as PasswordEncryptFailException
        // named after the original exception class; the original exception is not attached as a
        // cause.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encedPasswd = cipher.doFinal(concat);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new PasswordEncryptFailException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new PasswordEncryptFailException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new PasswordEncryptFailException("InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new PasswordEncryptFailException("InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new PasswordEncryptFailException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new PasswordEncryptFailException("BadPaddingException");
        }

        // The encrypted password goes out together with the validation code from the first
        // password-change step and the user and device ids.
        super.addQuery("password", encedPasswd);
        super.addQuery(KEY_VALIDATION, validationCode);
        super.addQuery("userId", userEmail);
        super.addQuery("deviceId", mDevice);

        // Only resultCode is read from this reply. Its message, "Server error returned" with a
        // capital S, tells it apart from the bootstrap failure above.
        byte[] sessionIdData = super.request(true);
        QueryString sessionQuery = new QueryString(new String(sessionIdData));
        code = sessionQuery.getValue("resultCode");
        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("Server error returned", code);
        }
        return null;
    }
}
