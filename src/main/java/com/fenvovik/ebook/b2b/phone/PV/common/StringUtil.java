/*
 * Static string helpers: a non-blank check, conditional replacement, decimal rounding, red
 * highlighting of a search term, and URL scheme completion.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;

public class StringUtil {

    public static final boolean getStringCheck(String _s) {
        // True only for non-null text with at least one non-whitespace character that is not
        // exactly "null". The "null" test is not trimmed, so " null" passes.
        if (null != _s && 0 < _s.trim().length() && _s.length() > 0 && !_s.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 대상 문자열이 toStr을 포함할 때 fromStr을 toStr로 변경
     *
     * @param targetStr 문자열
     * @param fromStr 변경전 문자열
     * @param toStr 변경후 문자열
     * @return
     */
    public static final String changeMsg(String targetStr, String fromStr, String toStr) {

        // Replaces only when targetStr already contains toStr. replaceAll reads fromStr as a
        // regular expression and toStr as a replacement pattern, so characters such as ".", "$"
        // and "\" act as special characters.
        if (getStringCheck(targetStr) && targetStr.contains(toStr)) {
            targetStr = targetStr.replaceAll(fromStr, toStr);
        }

        return targetStr;
    }

    /**
     * 지정 자리수로 반올림/내림/올림/절삭
     *
     * @param num
     * @param size
     * @param addition
     * @return
     */
    public static final double getBigDecimal4Double(double num, int size, String addition) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 with size 2 and "U" gives
        // 2.67. For -1.25 with size 1, "F" gives -1.3 but the default branch gives -1.2. A null
        // addition throws NullPointerException.
        BigDecimal returnData;
        if (addition.equalsIgnoreCase("U")) { // 반올림
            returnData = new BigDecimal(num).setScale(size, BigDecimal.ROUND_HALF_UP);
        } else if (addition.equalsIgnoreCase("F")) { // 내림
            returnData = new BigDecimal(num).setScale(size, BigDecimal.ROUND_FLOOR);
        } else if (addition.equalsIgnoreCase("C")) { // 올림
            returnData = new BigDecimal(num).setScale(size, BigDecimal.ROUND_CEILING);
        } else { // 절삭
            returnData = new BigDecimal(num).setScale(size, BigDecimal.ROUND_DOWN);
        }

        double returnValue = Double.parseDouble(returnData.toString());

        return returnValue;
    }

    /**
     * String Text 내의 keySearch String을 red 색상으로 변경
     *
     * @param strText
     * @param lightChar
     * @return
     */
    public static final CharSequence highlightText(String strText, String lightChar) {
        SpannableString sb = new SpannableString(strText);
        CharSequence color = sb;

        int start = strText.indexOf(lightChar);
        int end = start + lightChar.length();

        // An empty term or no match returns the plain String with no spans.
        if (start >= 0 && !lightChar.equals("")) {
            do {
                if (strText.length() > 0) {
                    // Matches do not overlap: in "aaa" with "aa", only the first two characters
                    // are colored.
                    start = strText.indexOf(lightChar, start);

                    if (start >= 0) {
                        int lstart = start;
                        end = lstart + lightChar.length();

                        sb.setSpan(new ForegroundColorSpan(Color.RED), lstart, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        start = end;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } while (strText.length() > end);
        } else {
            color = strText;
        }

        return color;
    }

    public static String httpUrlCorrection(String httpUrl) {
        if (httpUrl == null) {
            httpUrl = null;
        } else if (httpUrl.startsWith("http://") == false && httpUrl.startsWith("https://") == false) {
            httpUrl = "http://" + httpUrl;
        }
        return httpUrl;
    }

}
