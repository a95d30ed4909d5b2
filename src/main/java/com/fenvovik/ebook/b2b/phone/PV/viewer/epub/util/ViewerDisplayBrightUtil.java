package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.app.Activity;
import android.view.WindowManager;

public class ViewerDisplayBrightUtil {
    
    /**
     * 뷰어의 밝기를 조절하는 메소드
     * 
     * @param activity
     * @param bright - 조절할 밝기 (1.0f = 100% , 0.1f = 10%)
     */ 
    public static void setUpDisplayBright(Activity activity, float bright) {
        
        // getAttributes returns params that take effect only once they are passed back to
        // setAttributes. The brightness applies to this window only.
        WindowManager.LayoutParams laypam = activity.getWindow().getAttributes(); 
        // Range 0 to 1, e.g. 0.5f = half brightness. A negative value hands control back to the
        // system setting.
        laypam.screenBrightness = bright;
        activity.getWindow().setAttributes(laypam);
    }
}
