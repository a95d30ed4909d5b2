/*
 * Static screen helpers for activities. They read display size and density, size LayoutParams as
 * fractions of the screen, find the top offset of the content area, and convert dp values to
 * pixels. Only getHandleContentViewTop keeps state, caching its measured offset through
 * HandlePreference so later calls skip the measurement. The width and height getters cast the
 * given Context to Activity, so they need an activity context.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ScreenManager {

    /**
     * Modes for getRatioViewGroupParams. SMALL scales by the screen's shorter side and LARGE by
     * the longer side. FULL uses fixed margins on phones and the shorter side on tablets.
     */
    public static final int PARAMS_RATIO_SMALL = 0;
    public static final int PARAMS_RATIO_LARGE = 1;
    public static final int PARAMS_RATIO_FULL = 2;

    /**
     * 기기의 dpi 값을 반환
     *
     * @param _activity
     * @return dpi
     */
    public static int getDeviceDensity(Activity _activity) {
        // densityDpi is the bucketed dots-per-inch value, such as 480 on an xxhdpi screen, not the
        // scale factor.
        WindowManager wm = _activity.getWindowManager();
        Display dp = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dp.getMetrics(metrics);

        return metrics.densityDpi;
    }

    /**
     * 기기 세로 길이 값 구하기
     *
     * @param _context
     * @return
     */
    public static int getDeviceHeight(Context _context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A non-Activity context makes this cast throw ClassCastException.
        Activity temp = (Activity) _context;
        temp.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * 기기 가로 길이 값 구하기
     *
     * @param _context
     * @return
     */
    public static int getDeviceWidth(Context _context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity temp = (Activity) _context;
        temp.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * LayoutParams 비율 설정하기
     * LayoutParams의 폭비율에 따라 자동으로 비율 적용
     *
     * @param _context
     * @param _params
     * @return
     */
    public static ViewGroup.LayoutParams getRatioViewGroupParams(Context _context, ViewGroup.LayoutParams _params, int _limitRatio) {
        // Passing -1 for all four ratios leaves both ratios at 0, so every size computed from
        // sizeTarget comes out as 0.
        return getRatioViewGroupParams(_context, _params, _limitRatio, -1, -1, -1, -1);
    }

    /**
     * LayoutParams 비율 설정하기
     * 직접 비율값을 대입하여 적용
     *
     * @param _context
     * @param _params
     * @param _limitRatio
     * @param _widthRatio
     * @param _heightRatio
     * @return
     */
    public static ViewGroup.LayoutParams getRatioViewGroupParams(Context _context, ViewGroup.LayoutParams _params, int _limitRatio, float _widthRatio, float _heightRatio) {
        // Tablet ratios set to -1 make the phone ratios apply on tablets too.
        return getRatioViewGroupParams(_context, _params, _limitRatio, _widthRatio, _heightRatio, -1.f, -1.f);
    }

    /**
     * Example for SMALL on a 1080x1920 portrait phone with ratios 0.8 and 0.5: sizeTarget is 1080,
     * so width is 864 and height is 540. Any exception, including a non-Activity context, is
     * logged and the params come back unchanged, or null if null was passed in.
     */
    public static ViewGroup.LayoutParams getRatioViewGroupParams(Context _context, ViewGroup.LayoutParams _params, int _limitRatio, float _widthRatio_P, float _heightRatio_P, float _widthRatio_T, float _heightRatio_T) {
        try {
            float widthRatio = 0;
            float heightRatio = 0;

            // -1 in both tablet ratios, with phone ratios given, means the phone ratios apply on every device.
            if (_widthRatio_T == -1 && _heightRatio_T == -1 && !(_widthRatio_P == -1 && _heightRatio_P == -1)) {
                widthRatio = _widthRatio_P;
                heightRatio = _heightRatio_P;
            } else if (_widthRatio_P == -1 && _heightRatio_P == -1 && _widthRatio_T == -1 && _heightRatio_T == -1) {

            } else {
                // Reached when the tablet ratios are given; phones then still use the phone
                // ratios.
                if (ConfigurationConst.isTablet()) {
                    widthRatio = _widthRatio_T;
                    heightRatio = _heightRatio_T;
                } else {
                    widthRatio = _widthRatio_P;
                    heightRatio = _heightRatio_P;
                }
            }

            int width, height = 0;
            int sizeTarget = 0;

            // On phones, FULL ignores the ratios and takes the screen less scaled margins of 50
            // and 80. In landscape, the short side minus 80 becomes the width and the long side
            // minus 50 the height, so the result stays portrait-shaped.
            if (_limitRatio == PARAMS_RATIO_FULL) {
                if (getDeviceHeight(_context) > getDeviceWidth(_context)) {
                    width = getDeviceWidth(_context) - pixelToDip(_context, 50);
                    height = getDeviceHeight(_context) - pixelToDip(_context, 80);
                } else {
                    width = getDeviceHeight(_context) - pixelToDip(_context, 80);
                    height = getDeviceWidth(_context) - pixelToDip(_context, 50);
                }

                // On tablets, the ratio-based size replaces the margin-based size computed above.
                if (ConfigurationConst.isTablet()) {
                    if (getDeviceHeight(_context) > getDeviceWidth(_context))
                        sizeTarget = getDeviceWidth(_context);
                    else
                        sizeTarget = getDeviceHeight(_context);

                    if (getDeviceHeight(_context) > getDeviceWidth(_context)) {
                        width = (int) (sizeTarget * widthRatio);
                        height = (int) (sizeTarget * heightRatio);
                    } else {
                        width = (int) (sizeTarget * widthRatio);
                        height = (int) (sizeTarget * heightRatio);
                    }
                }
            } else {
                if (_limitRatio == PARAMS_RATIO_LARGE) {
                    if (getDeviceHeight(_context) > getDeviceWidth(_context))
                        sizeTarget = getDeviceHeight(_context);
                    else
                        sizeTarget = getDeviceWidth(_context);
                } else if (_limitRatio == PARAMS_RATIO_SMALL) {
                    if (getDeviceHeight(_context) > getDeviceWidth(_context))
                        sizeTarget = getDeviceWidth(_context);
                    else
                        sizeTarget = getDeviceHeight(_context);
                }

                // Both orientations use the same multiplication; orientation matters only in
                // choosing sizeTarget. Values are truncated toward zero by the int cast.
                if (getDeviceHeight(_context) > getDeviceWidth(_context)) {
                    width = (int) (sizeTarget * widthRatio);
                    height = (int) (sizeTarget * heightRatio);
                } else {
                    width = (int) (sizeTarget * widthRatio);
                    height = (int) (sizeTarget * heightRatio);
                }
            }

            // A null _params gets a new object; otherwise the caller's object is changed in place
            // and returned.
            if (_params == null)
                _params = new ViewGroup.LayoutParams(width, height);
            else {
                _params.width = width;
                _params.height = height;
            }

        } catch (Exception e) {
            DebugUtil.printError(null, e);
        }

        return _params;
    }

    /**
     * 화면 캡쳐/녹화를 방지
     */
    public static void setFlagSecure(Activity _act) {
        _act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 태블릿 여부 .
     *
     * @return
     * @throws Exception
     */
    public static boolean isTablet() throws Exception {
        // Uses the application instance, so it works without an activity. The answer comes from
        // the isTablet boolean resource, which varies with resource qualifiers.
        return isTablet(EBookCaseApplication.Instance());
    }

    public static boolean isTablet(Context context) throws Exception {
        return context.getResources()
                .getBoolean(R.bool.isTablet);
    }

    public static int getContentViewTop(Activity activity) {
        int result = -1;

        try {
            // Returns -1 when the content view cannot be found or read.
            result = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        }
        catch (Exception e) {
        }

        return result;
    }

    public static int getContentViewRectTop(Activity activity) {
        int result = 0;

        try {
            Rect rect = new Rect();
            // The visible display frame's top usually equals the status bar height when the bar is
            // shown.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            result = rect.top;
        }
        catch (Exception e) {
            // Falls back to the content view's top, which itself may be -1.
            result = getContentViewTop(activity);
        }
        return result;
    }

    public static int getStatusBarHeightPx(Context context) {
        int result = -1;

        try {
            if (context == null) {
                // A null context is replaced by the application context, so callers may pass null.
                context = EBookCaseApplication.Instance()
                        .getApplicationContext();
            }

            // Looks up the platform dimension by name; a missing resource gives 0, leaving the
            // result at -1.
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                result = context.getResources()
                        .getDimensionPixelSize(resourceId);
            }
        }
        catch (Exception e) {
        }

        return result;
    }

    public static int getHandleContentViewTop(Activity activity) {
        // -1 from the preference means no value has been cached yet.
        int marginTop = HandlePreference.getContentMarginTop();

        if (marginTop == -1) {

            marginTop = getContentViewTop(activity);

            // 0 or -1 usually means layout has not placed the content yet, so the visible frame's
            // top is tried instead.
            if (marginTop == 0 || marginTop == -1) {
                marginTop = getContentViewRectTop(activity);
            }

            // Tablets cache any value of 0 or more. Phones cache only positive values, so a phone
            // that measured 0 measures again on the next call.
            if (ConfigurationConst.isTablet()) {
                if (marginTop > -1) {
                    HandlePreference.setContentMarginTop(marginTop);
                }
            } else {
                if (marginTop > 0) {
                    HandlePreference.setContentMarginTop(marginTop);
                }
            }
        }

        // Example: on a phone with nothing cached whose content top and frame top both read 0, the
        // status bar height, say 72, is returned. If that lookup also fails with -1, the result
        // becomes 0.
        if (marginTop <= 0) {
            if (ConfigurationConst.isTablet())
                marginTop = 0;
            if (!ConfigurationConst.isTablet())
                marginTop = getStatusBarHeightPx(activity);
        }
        if (marginTop == -1)
            marginTop = 0;

        return marginTop;
    }

    public static boolean isStatusBarOnTop(Activity activity) {
        int marginTop = getHandleContentViewTop(activity);

        // Any non-zero offset counts as a status bar at the top.
        if (marginTop == 0) {
            return false;
        }
        return true;
    }

    public static int pixelToDip(Context context, int px) {
        // Treats px as measured on a 1.5-density screen and rescales it to this screen. At density
        // 3.0, 30 becomes 20 dp and then 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px / 1.5f, context.getResources()
                .getDisplayMetrics());
    }

    public static int pixelToDip(Context context, double px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) px / 1.5f, context.getResources()
                .getDisplayMetrics());
    }


    /**
     * dp 를 pixel로
     * @param mContext
     * @param dp
     * @return
     */
    public static int dpToPixel(Context mContext, int dp) {
        // Multiplies by the display density and truncates; at density 2.0, 16 dp gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
