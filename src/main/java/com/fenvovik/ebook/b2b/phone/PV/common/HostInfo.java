/*
 * Holds one host's code, name, URL, DRM host, auth id and push setting as a Y/N string. A separate
 * boolean push flag is set only through setPushSupport, never from the string.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Date;

public class HostInfo {
    public String mCode;
    public String mName;
    public String mUrl;
    public Date import_date;
    public String mDrmHost;
    public String mAuthId;
    public String mPushYn;
    /**
     * Independent of mPushYn; neither constructor sets it, and it stays false until setPushSupport
     * runs.
     */
    public boolean isPushSupport = false;
    public long oid;

    /**
     * Starts every string as empty, so only oid (0) and the push flag (false) keep language
     * defaults.
     */
    public HostInfo () {
        mCode = "";
        mName = "";
        mUrl = "";
        // Records the creation time, not a time passed in by the caller.
        import_date = new Date(System.currentTimeMillis());
        mDrmHost = "";
        mAuthId = "";
        mPushYn = "";
    }

    public HostInfo (String libCode, String libName, String libUrl, String drmHost, String authId, String pushYn) {
        mCode = libCode;
        mName = libName;
        mUrl = libUrl;
        import_date = new Date(System.currentTimeMillis());

        //drm 정보 저장
        mDrmHost = drmHost;

        mAuthId = authId;

        //PUSH지원여부 정보 저장 - Y or N
        mPushYn = pushYn;
    }

    public boolean getPushSupport() {
        return isPushSupport;
    }

    public void setPushSupport(boolean isPush) {
        isPushSupport = isPush;
    }
}
