/*
 * Holds one watermark description read from a policy, either text with placeholder tokens or an
 * image. The string position and alignment are mapped to integer constants, and the transparency
 * and size values are converted for rendering. Image data can arrive as base64 text in pieces and
 * is decoded once, when first requested.
 */
package com.dalrinex.m.policy;

import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.io.Serializable;

public class Watermark implements Serializable {
    public static final String WATERMARK_ORIGIN_FILENAME = "#ORIGIN_FILENAME";
    public static final String WATERMARK_CUR_FILENAME = "#CUR_FILENAME";
    public static final String WATERMARK_USER_EMAIL = "#USER_EMAIL";
    public static final String WATERMARK_USER_ID = "#USER_ID";
    public static final String WATERMARK_USER_NAME = "#USER_NAME";
    public static final String WATERMARK_DEPT_NAME = "#DEPT_NAME";
    /**
     * Placeholder tokens for text watermarks, named by the values they are meant to be replaced
     * with.
     */
    public static final String WATERMARK_CUR_TIME = "#CUR_TIME";

    private static final long serialVersionUID = 12L;

    public static final int POSITION_TOP = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_BOTTOM = 2;

    public static final String STRING_POSITION_TOP = "top";
    public static final String STRING_POSITION_CENTER = "center";
    public static final String STRING_POSITION_BOTTOM = "bottom";

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public static final String STRING_ALIGN_LEFT = "left";
    public static final String STRING_ALIGN_CENTER = "center";
    public static final String STRING_ALIGN_RIGHT = "right";

    /**
     * Watermark type, "image" for an image watermark, otherwise text
     */
    private String mType;

    /**
     * Text Location Area. top, bottom, center
     */
    private String mPosition;

    /**
     * Text Location Align. left, center, right
     */
    private String mAlign;

    /**
     * Transparency in percent
     */
    private int mTransparency;

    /**
     * Image type, used as the image file extension
     */
    private String mImageType;


    /**
     * Contents of Watermark
     */
    private String mWatermarkText;


    /**
     * Digest
     */
    private String mDigestAlgorithm;

    private byte[] mDigestValue;

    private byte[] mWatermarkImage;

    private String mBase64WatermarkImage;

    /**
     * Used only for image watermarks; setSize overwrites it as a ratio.
     */
    private float mImageScale = 2f; // image default size

    private int mFontSize = 24;     // text default size


    /**
     * Constructors
     */
    public Watermark() {
    }

    /**
     * Public methods
     */
    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setWatermarkText(String text) {
        mWatermarkText = text;
    }

    public String getWatermarkText() {
        return mWatermarkText;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    /**
     * Any value other than top or center, including an unrecognised one, maps to bottom. A null
     * position throws NullPointerException, so setPosition must come first.
     */
    public int getPosition() {
        int position;

        if (mPosition.equalsIgnoreCase(STRING_POSITION_TOP)) {
            position = POSITION_TOP;
        } else if (mPosition.equalsIgnoreCase(STRING_POSITION_CENTER)) {
            position = POSITION_CENTER;
        } else {
            position = POSITION_BOTTOM;
        }

        return position;
    }

    public void setAlign(String align) {
        mAlign = align;
    }

    /**
     * Anything other than left or center falls back to right; like getPosition, this requires a
     * non-null value.
     */
    public int getAlign() {
        int align;

        if (mAlign.equalsIgnoreCase(STRING_ALIGN_LEFT)) {
            align = ALIGN_LEFT;
        } else if (mAlign.equalsIgnoreCase(STRING_ALIGN_CENTER)) {
            align = ALIGN_CENTER;
        } else {
            align = ALIGN_RIGHT;
        }

        return align;
    }

    public String getAlignString() {
        return mAlign;
    }

    public void setTransparency(int transparency) {
        mTransparency = transparency;
    }

    /**
     * Converts a percentage to a 0–255 alpha with integer division, e.g. 50 gives 12750 / 100 =
     * 127.
     */
    public int getTransparency() {
        return (mTransparency * 255) / 100;
    }

    public void setImageType(String imageType) {
        mImageType = imageType;
    }

    public String getImageType() {
        return mImageType;
    }

    public void setDigestAlgorithm(String algorithm) {
        mDigestAlgorithm = algorithm;
    }

    public String getDigestAlgorithm() {
        return mDigestAlgorithm;
    }

    public void setDigestValue(byte[] digest) {
        mDigestValue = digest;
    }

    public byte[] getDigestValue() {
        return mDigestValue;
    }

    /**
     * Appends successive calls, so text a parser delivers in several chunks is joined before
     * decoding.
     */
    public void setImageData(String imageTexts) {
        if (mBase64WatermarkImage == null) {
            mBase64WatermarkImage = imageTexts;
        } else {
            mBase64WatermarkImage += imageTexts;
        }
    }

    public void setImageData(byte[] imageBytes) {
        mWatermarkImage = imageBytes;
    }

    /**
     * Decodes lazily once and caches the result; if decoding fails, the stack trace is printed and
     * null is returned, and the next call tries again.
     */
    public byte[] getImageData() {
        if (mWatermarkImage != null) {
            return mWatermarkImage;
        } else {
            try {
                mWatermarkImage = Base64.decode(mBase64WatermarkImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mWatermarkImage;
        }
    }

    public float getImageScale() {
        return mImageScale;
    }

    public int getFontSize() {
        return mFontSize;
    }

    /**
     * For image watermarks the size is a percentage, e.g. 150 gives a scale of 1.5; otherwise it
     * is the font size. mType must be set before this call.
     */
    public void setSize(int size) {
        if (mType.equalsIgnoreCase("image")) {
            mImageScale = (float) (size / 100.0f);
        } else {
            mFontSize = size;
        }
    }

    @Override
    public String toString() {
        // The two byte arrays are shown as "..." instead of their contents.
        return "Watermark " +
                "\n[mType=" + mType +
                ", mPosition=" + mPosition +
                ", mAlign=" + mAlign +
                ", mTransparency=" + mTransparency +
                ", mImageType=" + mImageType +
                ", mWatermarkText=" + mWatermarkText +
                ", mDigestAlgorithm=" + mDigestAlgorithm +
                ", mDigestValue=..." +
                ", mWatermarkImage=..." +
                ", mBase64WatermarkImage=" + mBase64WatermarkImage +
                ", mImageScale=" + mImageScale +
                ", mFontSize=" + mFontSize +
                "]";
    }
}
