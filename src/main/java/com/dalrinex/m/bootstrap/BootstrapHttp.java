/*
 * Builds the queries for a two-step bootstrap exchange on top of HttpManager's query buffer and
 * sends them. The init query has request type 1. The server's reply carries a Base64 certificate,
 * from which the key query (type 3) is built: a fresh 16-byte AES key encrypted with that
 * certificate, and the password encrypted with that key. convertKeyResponse decodes the final
 * reply into four byte arrays in a fixed order. Each builder clears the shared buffer first, and
 * request() relies on super.request(false) sending whatever query was built last.
 */
package com.dalrinex.m.bootstrap;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.crypto.asymmetric.AsymmetricCipher;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BootstrapHttp extends HttpManager {
    protected static final String DEVICE_KEY_NAME = "deviceKey";
    protected static final String DEVICE_CERT_NAME = "deviceCert";
    protected static final String CA_CERT_NAME = "caCert";
    protected static final String LICENSE_CERT_NAME = "licenseCert";

    public BootstrapHttp(String url) throws MalformedURLException {
        super(url);
    }

    /**
     * The setters declare NullQueryValueException; it is printed and swallowed here, so the method
     * throws nothing checked and returns whatever query was built.
     */
    public String getInitRequestQuery () {
        super.clearQuery();
        try {
            super.setRequestType(1);
            super.setVersion(1);
        } catch (NullQueryValueException e) {
            e.printStackTrace();
        }

        return super.getFullQuery();
    }

    public String getKeyRequestQuery (AuthenticatedToken auth, String deviceId,
            String password, String response) throws HttpResponseFailException,
            PasswordEncryptFailException, IOException, NullQueryValueException {

        HttpManager.QueryString resQuery = new HttpManager.QueryString(response);
        String code = resQuery.getValue("resultCode");
        // Only a result code of exactly "0" is accepted; a missing code reaches the exception as
        // null.
        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("server error returned",code);
        }
        byte[] cert = Base64.decode(resQuery.getValue("cert"));

        // The buffer is cleared only after the reply has been checked, so a failed check leaves
        // the previous query in place.
        super.clearQuery();
        super.setRequestType(3);
        super.setVersion(1);
        super.addQuery("deviceId", deviceId);
        super.addQuery("userId",auth.getUserId());
        if (auth.getAuthToken() != null) {
            super.addQuery("authToken",auth.getAuthToken());
        } else {
            super.addQuery("authToken","garbage");
        }
        // 16 random bytes give an AES-128 key, which is new on every call.
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[16];
        random.nextBytes(key);
        // encrypt this key with public key
        byte[] encedKey = AsymmetricCipher.encrypt(cert, key);
        super.addQuery("KEK", encedKey);
        // encrypt password with this key
        byte[] passwd = password.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        // CBC needs a 16-byte IV, one AES block; the IV is not added to the query.
        IvParameterSpec ivSpec = new IvParameterSpec(
                new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 });
        byte[] encedPasswd;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // With PKCS5 padding the output is rounded up to the next full 16-byte block, so a
            // 20-byte password yields 32 bytes and a 32-byte one yields 48.
            encedPasswd = cipher.doFinal(passwd);
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw (new PasswordEncryptFailException("NoSuchAlgorithmException"));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw (new PasswordEncryptFailException("NoSuchPaddingException"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw (new PasswordEncryptFailException("InvalidKeyException"));
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw (new PasswordEncryptFailException("InvalidAlgorithmParameterException"));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw (new PasswordEncryptFailException("IllegalBlockSizeException"));
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw (new PasswordEncryptFailException("BadPaddingException"));
        }
        super.addQuery("password", encedPasswd);
        return super.getFullQuery();
    }

    /**
     * Returns a raw list in a fixed order: 0 device key, 1 device cert, 2 CA cert, 3 license cert.
     * BootstrapManager.setHttpKeyResponse indexes by this order.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList convertKeyResponse(String response) throws HttpResponseFailException, IOException {
        ArrayList<byte[]> keys = new ArrayList<byte[]>();
        HttpManager.QueryString que = new HttpManager.QueryString(response);
        String code = que.getValue("resultCode");
        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("server error returned",code);
        } else {
            keys.add(0, Base64.decode(que.getValue(DEVICE_KEY_NAME)));
            keys.add(1, Base64.decode(que.getValue(DEVICE_CERT_NAME)));
            keys.add(2, Base64.decode(que.getValue(CA_CERT_NAME)));
            keys.add(3, Base64.decode(que.getValue(LICENSE_CERT_NAME)));
        }
        return keys;
    }

    /**
     * Makes both round trips in sequence and returns the key reply undecoded. The builders' return
     * values are ignored because the query they leave in the buffer is what gets sent. The replies
     * are decoded with the default charset.
     */
    public String request(AuthenticatedToken auth, String deviceId, String password) throws
    HttpRequestFailException, HttpResponseFailException,
    PasswordEncryptFailException, IOException, NullQueryValueException {
        getInitRequestQuery();
        byte[] data = super.request(false);
        String response = new String(data);

        getKeyRequestQuery(auth, deviceId, password, response);
        byte[] keyData = super.request(false);
        String keyResponse = new String(keyData);
        return keyResponse;
    }
}
