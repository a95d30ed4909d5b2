/*
 * Shows the viewer's options popup, with a brightness seekbar, a sound-effect checkbox, a
 * volume-key checkbox and a close button. The constructor inflates the layout before initMain,
 * which needs mOption_layer to find its views. initMain loads the starting values from BookData
 * and ViewerSettingManager and attaches listeners that apply and save each change. The close
 * button and the back key send handler message 1001, while show and hide only toggle the group's
 * visibility and the isShown flag.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.BookData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.RecycleUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.ScreenUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class OptionView implements IFullpopup{

	private final String TAG = getClass().getSimpleName();

	private boolean isShown = false;
	private Context mContext;
	private Handler mHandler;
	private BCPdfView mBcPdfView;
	private ViewGroup mGroupLayout;
	private LinearLayout mOption_layer;

	/**
	 * Starts on child 0. The back key returns from child 1 to child 0 instead of sending 1001.
	 */
	private ViewSwitcher mOptionSwitcher;
	private SeekBar mBrightSeekbar;
	private CheckBox mSoundEffectCheckBox;
	private CheckBox volumekeychk;
	private Button mCloseBtn;
	private LinearLayout mSoundEffectLayout;
	private LinearLayout volumekeychkLinear;
	public OptionView(Context _context, Handler _handler, BCPdfView _bcPdfView, ViewGroup _group) {
		this.mContext = _context;
		this.mHandler = _handler;
		this.mBcPdfView = _bcPdfView;
		this.mGroupLayout = _group;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches to mGroupLayout and returns that group, so
		// mOption_layer is the group itself and must be a LinearLayout.
		mOption_layer = (LinearLayout) inflater.inflate(R.layout.viewerpdf_option_menu, mGroupLayout);

		this.initMain();
	}

	private void initMain() {

		int top = 0 ;
		top = ScreenManager.getHandleContentViewTop(null);
		try {
			// Child 0 gets its top padding from ScreenManager. A failure here is logged, so the
			// rest of initMain still runs.
			mOption_layer.getChildAt(0).setPadding(0, top, 0, 0);
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}

		mOptionSwitcher = (ViewSwitcher) mOption_layer.findViewById(R.id.viewer_option_switch);
		mOptionSwitcher.setDisplayedChild(0);
		mBrightSeekbar = (SeekBar) mOption_layer.findViewById(R.id.viewer_option_bright_seekbar);
		mSoundEffectCheckBox = (CheckBox) mOption_layer.findViewById(R.id.viewer_option_soundeffect);
		mCloseBtn = (Button) mOption_layer.findViewById(R.id.viewer_popup_close_btn);
		mSoundEffectLayout = (LinearLayout) mOption_layer.findViewById(R.id.reader_viewer_set_sound_checkLinear);

		mBrightSeekbar.setMax(255);
		// The stored brightness is a fraction scaled to 255, e.g. "0.5" gives 127 once the int
		// cast drops the .5. The listener is attached after setProgress, so this starting value is
		// neither applied to the display nor saved again.
		int prog = (int) (Float.parseFloat(BookData.getInstance().getBright()) * 255);
		mBrightSeekbar.setProgress(prog);
		mBrightSeekbar.setOnSeekBarChangeListener(new BrightChangeListener());

		// The stored effect flag is the string "true" or "false", as EffectChangeListener writes
		// it.
		mSoundEffectCheckBox.setChecked(BookData.getInstance().getEffect().equals("true"));
		mSoundEffectCheckBox.setOnCheckedChangeListener(new EffectChangeListener());

		mSoundEffectLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// performClick toggles the checkbox, which fires EffectChangeListener, so a tap on
				// the row counts as a tap on the checkbox.
				mSoundEffectCheckBox.performClick();
			}
		});

		volumekeychk = (CheckBox) mOption_layer.findViewById(R.id.reader_viewer_set_volumekey_check);
		volumekeychk.setChecked(ViewerSettingManager.getInstance().getVolumeKeyEffect(mContext).equals("true"));
		// The checkbox and its row share ButtonItemClick, which decides from the stored setting
		// rather than from the checkbox state.
		volumekeychk.setOnClickListener(new ButtonItemClick());

		volumekeychkLinear = (LinearLayout)mOption_layer.findViewById(R.id.reader_viewer_set_volumekey_checkLinear);
		volumekeychkLinear.setOnClickListener(new ButtonItemClick());

		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1001);
			}
		});
	}

	private class BrightChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Each move is applied to the display at once; the value is saved only when the drag
			// ends.
			ScreenUtil.setDisplayBright(mContext, progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int result = seekBar.getProgress();
			// The saved value never goes below 3, e.g. a release at 1 stores 3/255, about 0.0118,
			// while a release at 128 stores about 0.502.
			if (result < 3) {
				result = 3;
			}  else {
				result = seekBar.getProgress();
			}

			BookData.getInstance().setBright(String.valueOf(result / 255f));
			BookData.getInstance().saveBright(mContext);
		}
	}


	private class EffectChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking plays the effect once as a sample, and unchecking plays nothing. isChecked
			// + "" stores "true" or "false".
			if (isChecked) {
				ViewerEffectUtil.getInstance().play();
			}
			BookData.getInstance().setEffect(isChecked + "");
			BookData.getInstance().saveSoundEffect(mContext);
		}
	}

	@Override
	public void show() {
		isShown = true;
		mGroupLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		isShown = false;
		mGroupLayout.setVisibility(View.GONE);
	}

	@Override
	public void update(Object... params) {
		try {
			((Integer) params[0]).intValue();
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	@Override
	public boolean isShown() {
		return this.isShown;
	}

	@Override
	public void destroy() {
		RecycleUtil.recurisveRecycle(mOption_layer);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ViewerDebug.debug(TAG, "dispatchKeyEvent search : action : " + event.getAction() + ", keycode : " + event.getKeyCode());
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// On child 1 the back key only switches to child 0; on child 0 it sends 1001.
			if (mOptionSwitcher.getDisplayedChild() == 1) {
				mOptionSwitcher.setDisplayedChild(0);
			} else {
				mHandler.sendEmptyMessage(1001);
			}
			return false;

		}
		return true;
	}

	@Override
	public void configurationChange() {
	}

	/**
	 * Each click flips the stored volume-key setting, from the row or from the checkbox.
	 */
	class ButtonItemClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.reader_viewer_set_volumekey_checkLinear || v.getId() == R.id.reader_viewer_set_volumekey_check) {
				// A checkbox toggles itself before its click listener runs, so setChecked below
				// brings it back in line with the newly stored value. A null stored value counts
				// as off, so it gets switched on.
				if (!"true".equals(ViewerSettingManager.getInstance().getVolumeKeyEffect(mContext))) {
					volumekeychk.setChecked(true);
					v.setSelected(true);
					ViewerSettingManager.getInstance().setVolumeKeyEffect(mContext, "true");
					ViewerEffectUtil.getInstance().play();
				} else {
					v.setSelected(false);
					volumekeychk.setChecked(false);
					ViewerSettingManager.getInstance().setVolumeKeyEffect(mContext, "false");
				}
			}

		}
	}
}
