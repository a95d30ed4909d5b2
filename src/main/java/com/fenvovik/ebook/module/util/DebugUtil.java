/*
 * Writes logcat messages at debug, error and info level, each prefixed with the calling location.
 * Every method except info logs when DEBUGABLE is true. Otherwise it logs only when
 * HandlePreference reports both the report-log and CS UI settings active. info depends on
 * DEBUGABLE alone. The gated methods create a new Throwable in their own body and pass it to
 * getCallStackTrace, which reads the caller's frame from it, so the prefix names the code that
 * called into this class.
 */
package com.fenvovik.ebook.module.util;

import android.util.Log;

import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;

/**
 * DebugUtil
 * <p/>
 * 디버깅용 로그를 출력하게 능력을 제공한다.
 */
public class DebugUtil {

    /**
     * Public and not final, so it can be switched at run time; with it false, the gated methods
     * fall back to the two preference checks.
     */
    public static boolean DEBUGABLE = true;


    /**
     * A null message becomes empty so the output never carries the literal text null; Debug and
     * debug behave the same.
     */
    public static void Debug(String tag, String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            // The Throwable must be created here, not in a helper: its frame 0 is this method, so
            // frame 1 is the caller that getCallStackTrace reports.
            String trace = getCallStackTrace(new Throwable());
            Log.d(tag, "[" + trace + "] " + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());
            Log.d(tag, "[" + trace + "] " + msg);
        }
    }

    public static void Error(String tag, String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());
            Log.e(tag, "[" + trace + "] " + msg);
        }

    }

    public static void error(String tag, String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());
            Log.e(tag, "[" + trace + "] " + msg);
        }
    }

    // 긴 메시지는 2000자 단위로 나누어 출력한다.
    public static void info(String tag, String msg) {
        // Unlike the other methods, this one ignores the preference flags and adds no caller
        // prefix.
        if (DebugUtil.DEBUGABLE) {

            tag = (tag == null) ? "" : tag;
            msg = (msg == null) ? "" : msg;

            if (msg.length() > 2000) {

                // For a 4500-character message count is 2, so the loop runs for i = 0, 1, 2 and
                // logs characters 0-2000, 2000-4000 and then the remaining 500 from 4000.
                int count = msg.length() / 2000;

                for (int i = 0; i <= count; i++) {

                    int next = (i + 1) * 2000;

                    if (next >= msg.length()) {

                        Log.i(tag, msg.substring(i * 2000));
                    } else {

                        Log.i(tag, msg.substring(i * 2000, next));
                    }
                }
            } else {

                Log.i(tag, msg);
            }
        }
    }

    public static final String APP_TAG = "KYB_EB";

    public static final String APP_COMMON_TAG = APP_TAG + "_COMMON";

    public static final String APP_READER = APP_TAG + "_READER";
    public static final String APP_STORE_TAG = APP_TAG + "_STORE";

    public static final String EXCEPTION_TAG = APP_TAG + "_Exception";

    /**
     * Same gate as Debug, but always logs under LOGTAG instead of a tag given by the caller.
     */
    public static void printDebug(String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());
            Log.d(LOGTAG, "[" + trace + "] " + msg);
        }
    }

    public static final String LOGTAG = "FenvovikEBook";

    public static void printInfo(String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());
            Log.i(LOGTAG, "[" + trace + "] " + msg);
        }

    }

    public static void printError(String msg) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());
            Log.e(LOGTAG, "[" + trace + "] " + msg);
        }
    }

    /**
     * Appends the full stack trace of tr on the line after the message.
     */
    public static void printError(String msg, Throwable tr) {
        if (DebugUtil.DEBUGABLE || (!DebugUtil.DEBUGABLE && HandlePreference.isReportLogActive() && HandlePreference.isCSUIActive())) {
            msg = (msg == null) ? "" : msg;
            String trace = getCallStackTrace(new Throwable());

            Log.e(LOGTAG, "[" + trace + "] " + msg + '\n'
                    + Log.getStackTraceString(tr));
        }
    }


    /**
     * Returns "File:method:line" for element 1 of tr's stack, e.g. "Reader:open:42" when the file
     * is Reader.java. It returns an empty string when tr is null, when the stack has fewer than
     * two elements, or when reading it throws; in the last case the exception is printed.
     */
    private static String getCallStackTrace(Throwable tr) {
        try {

            if (tr == null) {

                return "";
            }

            StackTraceElement[] arr = tr.getStackTrace();
            if (arr != null && arr.length > 1) {

                String methodName = arr[1].getMethodName();
                String fileName = arr[1].getFileName();
                int lineNumber = arr[1].getLineNumber();

                // Only the text from the last dot is dropped, so "A.b.java" becomes "A.b".
                if (fileName.contains(".")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }

                String trace = fileName + ":" + methodName + ":" + lineNumber;
                return trace;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return "";
    }

}
