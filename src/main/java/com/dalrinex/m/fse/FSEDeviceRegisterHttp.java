/*
 * Sends device-registration requests through the inherited HttpManager state. request asks the
 * server to register the device for a user id (requestType 1), and validate submits the code that
 * confirms the link (requestType 3). Both set the URL, version "1.4" and query values, post once,
 * parse the reply as a query string, and succeed only when resultCode is exactly "0".
 */
package com.dalrinex.m.fse;

import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;

import java.io.IOException;

public class FSEDeviceRegisterHttp extends HttpManager {
    private static final String KEY_CLIENT_TYPE = "clientType";
    private static final String KEY_VALIDATION = "checkValidation";

    private String mUrl;
    private String mDevice;

    /**
     * FSEUserManager creates a fresh instance for each call, so the URL and device id here serve a
     * single request.
     */
    public FSEDeviceRegisterHttp(String url, String device) {
        mUrl = url;
        mDevice = device;
    }

    public void request(
            String userEmail)
            throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        super.setServerUrl(mUrl);
        super.addQuery("requestType", "1");
        super.setVersion("1.4");
        super.addQuery(KEY_CLIENT_TYPE, "V");
        super.addQuery("userId", userEmail);
        super.addQuery("deviceId", mDevice);

        // The reply bytes are turned into a String with the platform default charset before being
        // parsed as key=value pairs.
        byte [] data = super.request(true);

        QueryString query = new QueryString(new String(data));
        String code = query.getValue("resultCode");

        // A missing resultCode fails too, and then the exception carries a null code. For example,
        // "0" passes, while "00" or an absent key throws.
        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("server error returned", code);
        }
    }

    public void validate(
            String validationCode)
            throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        // Unlike request, validate sends no clientType and no userId; the device id and the
        // validation code are enough for the server to match the pending link.
        super.setServerUrl(mUrl);
        super.addQuery("requestType", "3");
        super.setVersion("1.4");
        super.addQuery("deviceId", mDevice);
        super.addQuery(KEY_VALIDATION, validationCode);

        byte [] data = super.request(true);

        QueryString query = new QueryString(new String(data));
        String code = query.getValue("resultCode");

        if (code == null || !code.equals("0")) {
            throw new HttpResponseFailException("server error returned", code);
        }	
    }
    
}
