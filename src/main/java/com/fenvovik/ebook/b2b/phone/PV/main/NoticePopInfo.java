/*
 * Shows one notice in a popup sized 477x583 through pixelToDip, with the text and its sequence
 * taken from intent extras. Close and back only finish the activity. OK also saves the sequence
 * when the "do not show again" box is checked: per library code when a libCode extra is present,
 * otherwise globally, and an empty sequence is stored as "not".
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CommonActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.module.util.DebugUtil;

public class NoticePopInfo extends CommonActivity {
    public static NoticePopInfo mThis = null;

    public static NoticePopInfo getInstance() {
        // Null when no instance is alive, because onDestroy clears it.
        return mThis;
    }

    private View mCurrentView = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mThis = this;
        DebugUtil.debug("FenvovikEBook", "NoticePopInfo");

        String notice = getIntent().getStringExtra("notice");
        String seq = getIntent().getStringExtra("seq");

        // Optional; when it is absent, OK takes the global setNotiSeq path.
        String libCode = getIntent().getStringExtra("libCode");

        popupViewSetting(this, createView(notice, seq, libCode));
        ActivityRotationManager.setup(NoticePopInfo.this);
    }

    private View createView(String notice, final String seq, final String libCode) {
        DebugUtil.debug("FenvovikEBook", "createView");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCurrentView = inflater.inflate(R.layout.notice_pop, null);

        TextView body = (TextView) mCurrentView.findViewById(R.id.noti_text);
        body.setText(notice);
        LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(pixelToDip(477), pixelToDip(583));
        mCurrentView.setLayoutParams(laypam);
        mCurrentView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCurrentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 다시 보지 않기 선택 시 공지 번호 저장
                if ((((CheckBox) mCurrentView.findViewById(R.id.noti_check))).isChecked()) {
                    DebugUtil.debug("FenvovikEBook", "libCode = " + libCode);

                    // For example, seq "" with no libCode saves "not" globally; seq "12" with
                    // libCode "A" saves "12" under "A".
                    if (libCode != null && libCode.length() > 0)
                        HandlePreference.setLibNotiSeq(libCode, (seq.equals("")) ? "not" : seq);
                    else
                        HandlePreference.setNotiSeq((seq.equals("")) ? "not" : seq);
                }

                finish();
            }
        });

        return mCurrentView;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so destroying an older popup does not
        // clear a newer one.
        if (mThis == this)
            mThis = null;
        super.onDestroy();
    }

    @Override
    public void reSizeCheck() {

    }

    @Override
    public void onBackPressed() {
        // Same as the close button: nothing is saved.
        finish();
    }

}
