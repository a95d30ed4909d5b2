package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.History;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ViewerEpubMainActivity extends Activity implements Runnable {


    public static ViewerContainer mViewer;
    private final String TAG = ViewerEpubMainActivity.class.getSimpleName();

	private ImageButton mNavigatorArrowNext;
	private ImageButton mNavigatorArrowPrev;

    private History mMoveHistory;

    Toast mLockScreenToast;
    private int speechPosition;

    private TTSManager ttsManager;

    private boolean isPlayMenu;

    private TTSPopupView popupWindowTTS;

    /**
     * Moves one step forward in the move history and jumps to that bookmark. Returns true whenever
     * no exception is thrown, even if there is no next entry to show.
     */
    public boolean goHistoryNext() {
        boolean isOperate = false;
        try {
            ViewerDebug.info(TAG, "goHistoryNext");
            int index = mMoveHistory.getCurrentIndex();
            DebugUtil.printDebug(" size :" + mMoveHistory.getSize() + ", index : " + index);

            // The index advances before the entry is checked, so it moves even when no bookmark
            // exists at the new position.
            mMoveHistory.setCurrentIndex(index + 1);

            if(null != mMoveHistory.getItemAtIndex(index + 1)) {
                mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(index + 1));
                setPageReqFalse();
            }

            updateHistoryBtn();

            // Leaving the current position ends any running text-to-speech playback
            if(isPlayMenu) {
                speechPosition = 8000;
                initNaviButton();
                mViewer.removeTTSHighlight();
                ttsManager.stopTTS();
                popupWindowTTS.popupFinish(true);
            }

            isOperate = true;
        } catch (Exception e) {
            DebugUtil.printError("Viewer", e);
        }
        return isOperate;
    }

	/**
	 * Enables each arrow only when the history has an entry in that direction.
	 */
	public void updateHistoryBtn() {
        mNavigatorArrowPrev.setEnabled(historyCanGoBack());
        mNavigatorArrowNext.setEnabled(historyCanGoNext());
	}

    /**
     * Pixel height of the default display in the current orientation, so height and width swap on
     * rotation.
     */
    private int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        return height;
    }

    private int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        return width;
    }

    /**
     * Shows a centered custom toast with one or two lines of text. A resIds of 0 means no second
     * line; duration 0 is short and 1 is long.
     */
    protected void showToast(Context ctx, int resId, int resIds, int duration) {
        TextView view = new TextView(ctx);
        LinearLayout secondlayer;
        LinearLayout view2b;
        TextView view2 = new TextView(ctx);

        view.setText(resId);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(3);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(15);

        if(resIds != 0) {
            view2.setText(resIds);
            view2.setGravity(Gravity.CENTER);
            view2.setTextSize(15);
        }

        int width = 0;
        int height = 0;
        float w = 0.6f;
        float h = 0.2f;

        if(ConfigurationConst.isTablet()) {
            w = 0.4f;
            h = 0.1f;
        }

        // Size the toast relative to the shorter side of the screen
        if (getDeviceHeight() > getDeviceWidth()) {
            // For example, a 1080x1920 phone gives 648x216 pixels, and a 1600x2560 tablet gives
            // 640x160.
            width = (int) (getDeviceWidth() * w);
            height = (int) (getDeviceWidth() * h);
        } else {
            width = (int) (getDeviceHeight() * w);
            height = (int) (getDeviceHeight() * h);
        }

        secondlayer = new LinearLayout(ctx);
        LinearLayout.LayoutParams laypam1 = new LinearLayout.LayoutParams(
                width, height);
        secondlayer.setBackgroundResource(R.drawable.reader_configuratoin_roundback);
        secondlayer.setOrientation(LinearLayout.VERTICAL);
        secondlayer.setGravity(Gravity.CENTER);
        secondlayer.setPadding(20, 5, 20, 5);

        secondlayer.setLayoutParams(laypam1);

        secondlayer.addView(view);

        if(resIds != 0) {
            secondlayer.addView(view2);
        }

        // The outer wrapper has a fixed 300x100 pixel size on every screen.
        view2b = new LinearLayout(ctx);
        LinearLayout.LayoutParams laypam2 = new LinearLayout.LayoutParams(
                300, 100);
        view2b.setLayoutParams(laypam2);
        view2b.addView(secondlayer);
        view2b.setGravity(Gravity.CENTER);

        // The toast is created once and then reused. Duration only takes effect on the first call;
        // later calls keep that length and just swap in the new view.
        if (mLockScreenToast == null) {
            if (duration == 0) {
                mLockScreenToast = Toast.makeText(ctx, "",
                        Toast.LENGTH_SHORT);
            } else if (duration == 1) {
                mLockScreenToast = Toast.makeText(ctx, "",
                        Toast.LENGTH_LONG);
            }
            mLockScreenToast.setView(view2b);
        } else {
            mLockScreenToast.setView(view2b);
        }
        mLockScreenToast.setGravity(Gravity.CENTER, 0, 0);
        mLockScreenToast.show();
    }
}
