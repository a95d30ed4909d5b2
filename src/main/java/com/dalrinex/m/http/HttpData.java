/*
 * Holds a URL and a request query string, set by the two-argument constructor or the setters; both
 * are null until one of these sets them.
 */
package com.dalrinex.m.http;

public class HttpData {
    private String mUrl;
    private String mReqQuery;
    
    public HttpData() {
        super();
    }
    
    public HttpData(String url, String reqQuery) {
        mUrl = url;
        mReqQuery = reqQuery;
    }

    

    public String getUrl() {
        return mUrl;
    }
    
    public String getRequest() {
        return mReqQuery;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
    
    public void setRequest(String reqQuery) {
        mReqQuery = reqQuery;
    }
}
