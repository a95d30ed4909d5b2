/*
 * Tracks where a streaming XML parser currently is inside a policy document, with one boolean per
 * element of interest. Each start or end tag passed to doTagProcess sets or clears the matching
 * flag. The parser queries the getters to decide which field the current text belongs to. Nested
 * flags change only while their parent element is open, so the same tag name, such as VALUE, is
 * attributed by context.
 */
package com.dalrinex.m.policy;

public class PolicyXmlChecker {

    public static final String WATERMARK = "WATERMARK";
    private static final String EXTFILES = "EXTFILES";
    private static final String SIGNATURE = "SIGNATURE";
    private static final String USAGE = "USAGE";
    private static final String VALUE = "VALUE";
    private static final String ID = "ID";
    private static final String IMAGEDATA = "IMAGEDATA";
    private static final String DIGEST = "DIGEST";

    public PolicyXmlChecker() {
        setAllFalse();
    }

    /**
     * Tags match case-insensitively. The LOCATION chain and the second chain are independent
     * if-blocks, so both are checked for every tag.
     */
    public void doTagProcess(String tag, boolean isStartTag) {
        if (tag.equalsIgnoreCase("LOCATION")) {
            mLocation = isStartTag;

        } else if (mLocation && tag.equalsIgnoreCase("LAT")) {
            mIsLat = isStartTag;

        } else if (mLocation && tag.equalsIgnoreCase("LNG")) {
            mIsLng = isStartTag;

        } else if (mLocation && tag.equalsIgnoreCase("RADIUS")) {
            mIsRadius = isStartTag;

        }

        if (tag.equalsIgnoreCase("WATERMARKS")) {
            mIsWatermarks = isStartTag;

        } else if (mIsWatermarks && tag.equalsIgnoreCase(WATERMARK)) {
            mIsWatermark = isStartTag;

        } else if (mIsWatermarks && mIsWatermark && tag.equalsIgnoreCase(DIGEST)) {
            mIsWmDigest = isStartTag;

        } else if (mIsWatermarks && mIsWatermark
                && mIsWmDigest && tag.equalsIgnoreCase(VALUE)) {
            mIsWmDigestValue = isStartTag;

        } else if (mIsWatermarks && mIsWatermark && tag.equalsIgnoreCase(IMAGEDATA)) {
            mIsWmImageData = isStartTag;

        } else if (tag.equalsIgnoreCase(SIGNATURE)) {
            mIsSignature = isStartTag;

        } else if (mIsSignature && tag.equalsIgnoreCase(ID)) {
            mIsSignatureId = isStartTag;

        } else if (mIsSignature && tag.equalsIgnoreCase(VALUE)) {
            mIsSignatureVal = isStartTag;

        } else if (tag.equalsIgnoreCase(EXTFILES)) {
            mIsExtFiles = isStartTag;
        } else if (tag.equalsIgnoreCase(USAGE)) {
            mIsUsage = isStartTag;
        } else if (tag.equalsIgnoreCase("ROOTEDDEVICE")) {
            mRootedDevice = isStartTag;
        }
    }

    /** Variables **/

    private boolean mIsApplicationType;

    private boolean mLocation;
    private boolean mIsLat;
    private boolean mIsLng;
    private boolean mIsRadius;

    private boolean mIsWmDigestValue;
    private boolean mIsWmDigest;
    private boolean mIsWmImageData;
    private boolean mIsWatermarks;

    private boolean mRootedDevice;

    private boolean mIsSignatureId;
    private boolean mIsSignatureVal;

    private boolean mIsExtFiles;
    private boolean mIsUsage;

    private boolean mIsWatermark;
    private boolean mIsSignature;


    /** Public methods **/
    public boolean isApplicationType() {
        return mIsApplicationType;
    }

    public boolean isLocation() {
        return mLocation;
    }

    public boolean issLat() {
        return mIsLat;
    }

    public boolean isLng() {
        return mIsLng;
    }

    public boolean isRadius() {
        return mIsRadius;
    }

    public boolean isRootedDevice() { return mRootedDevice; }

    public boolean isWmDigestValue() {return mIsWmDigestValue; }

    public boolean isWmImageData() {return mIsWmImageData; }

    public boolean isSignatureId() {return mIsSignatureId; }

    public boolean isSignatureVal() {return mIsSignatureVal; }

    public boolean isExtFiles() {return mIsExtFiles; }
    public boolean isUsage() {return mIsUsage; }

    public boolean isWatermark() {return mIsWatermark; }


    /**
     * Resets only four flags; the others rely on the Java default of false for a new instance.
     */
    private void setAllFalse(){
        mIsExtFiles = false;
        mIsSignature = false;
        mIsWatermark = false;
        mIsWatermarks = false;
    }

}
