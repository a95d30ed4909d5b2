/*
 * Runs the epub viewer's settings screen. It loads the stored page-effect, background-color,
 * sound, volume-key, swipe-brightness and brightness values into the layout, and writes each
 * change back as soon as the user makes it. Background-color picks are pushed straight into the
 * viewer objects held in static fields of ViewerEpubMainActivity, which is put into preview mode
 * in onCreate and taken out of it in forceCancel. The page-effect row opens PageSettingActivity,
 * and onResume re-reads the stored values so labels and checkboxes match what that screen saved.
 * Closing goes through forceCancel, which returns the effect code and color to the caller.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import com.norronex.epub.viewer.BookHelper;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ViewerSettingActivity extends Activity {

	private final String TAG = ViewerSettingActivity.class.getSimpleName();
	/**
	 * Stored page-effect codes as strings, compared with equals against the value from
	 * ViewerSettingManager.getScrollEffect; code "2" is the 3D effect, which this screen shows as
	 * slide and which disables the volume-key row.
	 */
	private String EFFECT_DEFAULT = "0";
	private String EFFECT_SLIDE = "1";
	private String EFFECT_3D = "2";
	private String EFFECT_SCROLL = "3";
	
	/**
	 * Public and static, so the current effect code outlives this activity and can be read from
	 * elsewhere; it is refreshed in onCreate and onResume and sent back as the "resultType" extra.
	 */
	public static String pgEffectFlg;
	/**
	 * Background code read once in onCreate and never updated afterwards, so
	 * isBackgroundColorChanged compares the stored code against the value this screen opened with.
	 */
	private String bgSelFlag;
	private String soundSelFlag;
	private String volumeKeyFalg;
	private boolean swipeBrightFlag;
	
	TextView pgText;
	TextView settingPreview;
	TextView volumeText;
	CheckBox soundchk;
	CheckBox volumekeychk;
	CheckBox swipechk;
	LinearLayout pageEffect;
	LinearLayout volumekeychkLinear;
	LinearLayout soundchkLinear;
	LinearLayout swipebrightLinear;
	ImageButton[] backButton;
	/**
	 * Static RGB value of the chosen background, without an alpha byte; forceCancel hands it to
	 * BookHelper.setBackgroundColor and puts it in the result intent. If the stored code matches
	 * none of the eight branches, it keeps whatever it held before.
	 */
	public static Integer BookHelperColor;
	PaintDrawable drawable = null;
	/**
	 * Reading position passed in as the "CURRENT_READ_PAGE" extra; it stays 0 when the intent has
	 * no extras, and onPause saves it through ViewerBridge.
	 */
	private double mCurrentReadingPage = 0d;

	/**
	 * Once set to true it is never reset, so later calls to isBackgroundColorChanged keep
	 * returning true even if the stored code matches again.
	 */
	private boolean isSettingChanged;
	private ViewerWakeLockUtil mViewerWakeLockUtil;

	/**
	 * Lazy holder: the JVM initializes this nested class, and so creates the instance, only on the
	 * first call to getInstance.
	 */
	private static final class InitViewerSettingActivityClassHolder {
		private static final ViewerSettingActivity instance = new ViewerSettingActivity();
	}

	public static ViewerSettingActivity getInstance() {
		return InitViewerSettingActivityClassHolder.instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.printInfo("Activity Create");
		
		if(getIntent().getExtras() != null) {
			mCurrentReadingPage = getIntent().getExtras().getDouble("CURRENT_READ_PAGE");
		}

		// Fullscreen is requested only when the screen is in landscape at creation time; portrait
		// keeps the status bar.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		//wake lock 설정  
        mViewerWakeLockUtil = new ViewerWakeLockUtil(this);
        // The helper is created and locked before the layout is set, so the display lock is held
        // for the whole time the screen is shown.
        mViewerWakeLockUtil.initDisplayLock();
        mViewerWakeLockUtil.setDisplayLock();
        
		setContentView(R.layout.viewer_environment_setup_popup);

		// Switches the shared viewer into preview mode so background changes show at once;
		// forceCancel is where preview mode is turned off again.
		ViewerEpubMainActivity.mThis.initRotationMode(this);
		ViewerEpubMainActivity.mViewer.setPreviewMode(true);
		
		pgEffectFlg = ViewerSettingManager.getInstance().getScrollEffect(this);
		bgSelFlag = ViewerSettingManager.getInstance().getBackgroundColor(this);
		soundSelFlag = ViewerSettingManager.getInstance().getSoundEffect(this);
		volumeKeyFalg = ViewerSettingManager.getInstance().getVolumeKeyEffect(this);
		swipeBrightFlag = HandlePreference.getUseSwipeBright();

		// Array index equals the stored background code: button 0 is code "0", up to button 7 for
		// code "7". ButtonItemClick relies on this order when it maps a clicked view back to a
		// code with indexOf.
		backButton = new ImageButton[8];
		backButton[0] = (ImageButton) findViewById(R.id.btn_setup_set_color01);
		backButton[1] = (ImageButton) findViewById(R.id.btn_setup_set_color02);
		backButton[2] = (ImageButton) findViewById(R.id.btn_setup_set_color03);
		backButton[3] = (ImageButton) findViewById(R.id.btn_setup_set_color04);
		backButton[4] = (ImageButton) findViewById(R.id.btn_setup_set_color05);
		backButton[5] = (ImageButton) findViewById(R.id.btn_setup_set_color06);
		backButton[6] = (ImageButton) findViewById(R.id.btn_setup_set_color07);
		backButton[7] = (ImageButton) findViewById(R.id.btn_setup_set_color08);
		backButton[0].setOnClickListener(new ButtonItemClick());
		backButton[1].setOnClickListener(new ButtonItemClick());
		backButton[2].setOnClickListener(new ButtonItemClick());
		backButton[3].setOnClickListener(new ButtonItemClick());
		backButton[4].setOnClickListener(new ButtonItemClick());
		backButton[5].setOnClickListener(new ButtonItemClick());
		backButton[6].setOnClickListener(new ButtonItemClick());
		backButton[7].setOnClickListener(new ButtonItemClick());

		settingPreview = (TextView) findViewById(R.id.reader_setup_preview);

		// Restores the saved choice: the matching button is marked selected, the preview text gets
		// that background, and BookHelperColor is set. Code "0" is the only dark background and
		// the only one with white preview text; all others use black text.
		if (bgSelFlag.equals("0")) {
			backButton[0].setSelected(true);
			int a = Color.parseColor("#111111");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(255, 255, 255));
			BookHelperColor = new Integer(0x111111);
		} else if (bgSelFlag.equals("1")) {
			backButton[1].setSelected(true);
			int a = Color.parseColor("#FFFFFF");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xFFFFFF);
		} else if (bgSelFlag.equals("2")) {
			backButton[2].setSelected(true);
			int a = Color.parseColor("#DBDBDB");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xDBDBDB);
		} else if (bgSelFlag.equals("3")) {
			backButton[3].setSelected(true);
			int a = Color.parseColor("#EEEBAA");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xEEEBAA);
		} else if (bgSelFlag.equals("4")) { 
			backButton[4].setSelected(true);
			int a = Color.parseColor("#FFFFE0");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xFFFFE0);
		} else if (bgSelFlag.equals("5")) { 
			backButton[5].setSelected(true);
			int a = Color.parseColor("#DEFFDE");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xDEFFDE);
		} else if (bgSelFlag.equals("6")) { 
			backButton[6].setSelected(true);
			int a = Color.parseColor("#B0E0E6");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xB0E0E6);
		} else if (bgSelFlag.equals("7")) { 
			backButton[7].setSelected(true);
			int a = Color.parseColor("#C9E3FE");
			drawable = new PaintDrawable(a);
			settingPreview.setBackgroundDrawable(drawable);
			settingPreview.setTextColor(Color.rgb(0, 0, 0));
			BookHelperColor = new Integer(0xC9E3FE);
		}

		pageEffect = (LinearLayout) findViewById(R.id.reader_viewer_pgsetup_effect);
		// Opens the page-effect screen; the label updated in onResume is how the choice made there
		// shows up here on return.
		pageEffect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PageSettingActivity.class);
				startActivity(intent);
			}
		});

		volumekeychk = (CheckBox) findViewById(R.id.reader_viewer_set_volumekey_check);
		volumekeychk.setOnClickListener(new ButtonItemClick());
		volumekeychkLinear = (LinearLayout) findViewById(R.id.reader_viewer_set_volumekey_checkLinear);
		volumekeychkLinear.setOnClickListener(new ButtonItemClick());
		volumeText = (TextView) findViewById(R.id.volumekey_text);

		// The volume-key row is enabled first, so the 3D branch below is the only case that leaves
		// it disabled.
		volumekeychkLinear.setClickable(true);
		volumekeychkLinear.setEnabled(true);
		volumekeychk.setClickable(true);
		volumekeychk.setEnabled(true);
		volumeText.setEnabled(true);
		volumeText.setTextColor(Color.parseColor("#949494"));
		
		// The checkbox is ticked only when the stored flag is "true" and the effect is not 3D.
		// With effect "2" it shows unticked and greyed out even if the stored flag is "true", and
		// the stored flag itself is not changed.
		if (volumeKeyFalg.equals("true") && !pgEffectFlg.equals(EFFECT_3D)) {
			volumekeychk.setChecked(true);
		} else {
			volumekeychk.setChecked(false);
			if (pgEffectFlg.equals(EFFECT_3D)) {
				// 3D에 대한 예외처리
				volumekeychkLinear.setClickable(false);
				volumekeychkLinear.setEnabled(false);
				volumekeychk.setClickable(false);
				volumekeychk.setEnabled(false);
				volumeText.setEnabled(false);
				volumeText.setTextColor(Color.parseColor("#b4b7c1"));
			}
		}

		swipechk = (CheckBox) findViewById(R.id.reader_viewer_set_swipebright_check);
		swipechk.setOnClickListener(new ButtonItemClick());
		if (swipeBrightFlag) {
			swipechk.setChecked(true);
		} else {
			swipechk.setChecked(false);
		}

		soundchk = (CheckBox) findViewById(R.id.reader_viewer_set_sound_check);
		soundchk.setOnClickListener(new ButtonItemClick());
		if (soundSelFlag.equals("true")) {
			soundchk.setChecked(true);
		} else {
			soundchk.setChecked(false);
		}

		pgText = (TextView) findViewById(R.id.viewer_setup_page_effect_value);
		// For effect "2" the label shows the slide text and the stored effect is rewritten to "1".
		// The field pgEffectFlg still holds "2" for the rest of this screen's life, so the
		// volume-key block above and the result in forceCancel still see 3D.
		if (pgEffectFlg.equals(EFFECT_DEFAULT)) {
			pgText.setText(R.string.viewer_setting_not_effect);
		} else if (pgEffectFlg.equals(EFFECT_SLIDE)) {
			pgText.setText(R.string.viewer_setting_slide_effect);
		} else if (pgEffectFlg.equals(EFFECT_3D)) {
			pgText.setText(R.string.viewer_setting_slide_effect);
			ViewerSettingManager.getInstance().setScrollEffect(this, "1");
		} else if (pgEffectFlg.equals(EFFECT_SCROLL)) {
			pgText.setText(R.string.viewer_setting_scrolling_effect_value);
		}

		soundchkLinear = (LinearLayout) findViewById(R.id.reader_viewer_set_sound_checkLinear);
		soundchkLinear.setOnClickListener(new ButtonItemClick());
		swipebrightLinear = (LinearLayout) findViewById(R.id.reader_viewer_set_use_swipebright_checkLinear);
		swipebrightLinear.setOnClickListener(new ButtonItemClick());

		// The close button takes the same path as the back key, so every exit runs forceCancel.
		findViewById(R.id.viewer_popup_close_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
//*************************************************************************************************************************************
//		BookView 밝기 설정 소스
		SeekBar brightnessSeekBar = (SeekBar) findViewById(R.id.reader_setup_brightness_seekbar);
		// Progress runs from 0 to 255, while the stored brightness is a fraction from 0 to 1;
		// conversions multiply or divide by 255.
		brightnessSeekBar.setMax(255);

		// Default used only if reading the setting throws. In that case 100 × 255 = 25500 goes to
		// setProgress, which the SeekBar clamps to its max of 255.
		String bright = "100";

		try {
			String tmpBright = ViewerSettingManager.getInstance().getViewerBrightLevel(this);
			// "-1" marks a brightness never set here. The system value, 0–255, is divided by 255
			// to match the stored fraction; for example, a system level of 128 gives about 0.502.
			if (tmpBright.equals("-1")) {
				// 설정 안 바뀐 경우 시스템 밝기 사용
				bright = String.valueOf(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f);
				ViewerDebug.info(TAG, tmpBright);
			} else {
				bright = tmpBright;
				ViewerDebug.info(TAG, bright);
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
		
		// Converts the fraction back to progress. For example, "0.5" × 255 = 127.5, which
		// truncates to 127.
		int progressRatio = (int) (Float.parseFloat(bright)*255);
		brightnessSeekBar.setProgress(progressRatio);

		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

				if (progressValue > 255) progressValue = 255;
				// Progress is clamped to 3..255 so the screen is never set fully dark. Progress 1
				// is applied as 3/255 ≈ 0.0118. The brightness is applied live while dragging, but
				// it is saved only when the drag stops.
				if (progressValue <= 3) progressValue = 3;

				ViewerDisplayBrightUtil.setUpDisplayBright(ViewerSettingActivity.this , (float)progressValue/255f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Save brightnesslevel
				int value = 3;
				// Uses the same lower bound of 3 as onProgressChanged. It stores value/255 as a
				// string; for example, progress 128 is saved as about "0.5019608", which onResume
				// parses back with Float.parseFloat.
				if (seekBar.getProgress() >= 3) { value = seekBar.getProgress(); }
				
				ViewerSettingManager.getInstance().setViewerBrightLevel(ViewerSettingActivity.this, String.valueOf((float)value/255));
			}

		});
		
//*************************************************************************************************************************************

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the display lock with the helper's short variant when the screen is destroyed.
		mViewerWakeLockUtil.reSetDisplayLockShort();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the reading position received at launch each time the screen is paused, then
		// releases the display lock that onResume takes again.
		ViewerBridge.getInstance().saveViewerData(mCurrentReadingPage);
		mViewerWakeLockUtil.setDisplayRelease();
	}

    @Override
    public void onUserInteraction() {
    	super.onUserInteraction();
		// Re-applies the display lock on each user interaction, so the timeout restarts while the
		// user works in this screen.
		mViewerWakeLockUtil.setDisplayLock();
    }
	
	void toggleSelected(View[] group, View toBeSelected) {
		// Matches by view id, not by reference. The target is selected if it is not already, and
		// every other view in the group is cleared, so exactly one button of the group stays
		// selected after a click on one of its members.
		for (View v : group) {
			if (v.getId() == toBeSelected.getId()) {
				if (toBeSelected.isSelected() == false) {
					toBeSelected.setSelected(true);
				}
			} else {
				v.setSelected(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and after returning from PageSettingActivity, so all labels below
		// are rebuilt from storage, not from the values read in onCreate.
		mViewerWakeLockUtil.reSetDisplayLock();

		pgEffectFlg = ViewerSettingManager.getInstance().getScrollEffect(this);
		if (pgEffectFlg.equals(EFFECT_DEFAULT)) {
			pgText.setText(R.string.viewer_setting_not_effect);
		} else if (pgEffectFlg.equals(EFFECT_SLIDE)) {
			pgText.setText(R.string.viewer_setting_slide_effect);
		} else if (pgEffectFlg.equals(EFFECT_3D)) {
			pgText.setText(R.string.viewer_setting_slide_effect);
			ViewerSettingManager.getInstance().setScrollEffect(this, "1");
		} else if (pgEffectFlg.equals(EFFECT_SCROLL)) {
			pgText.setText(R.string.viewer_setting_scrolling_effect_value);
		}
		
		volumeKeyFalg = ViewerSettingManager.getInstance().getVolumeKeyEffect(this);
		soundSelFlag = ViewerSettingManager.getInstance().getSoundEffect(this);

		if (soundSelFlag.equals("true")) {
			soundchk.setChecked(true);
		} else { 
			soundchk.setChecked(false);
		}
		
		// Same enable-then-disable sequence as in onCreate, but the text colors used here differ
		// from the ones set there. After the first resume, these colors are the ones that stay on
		// screen.
		volumekeychkLinear.setClickable(true);
		volumekeychkLinear.setEnabled(true);
		volumekeychk.setClickable(true);
		volumekeychk.setEnabled(true);
		volumeText.setEnabled(true);
		volumeText.setTextColor(Color.parseColor("#000000"));
		if (volumeKeyFalg.equals("true") && !pgEffectFlg.equals(EFFECT_3D)) {
			volumekeychk.setChecked(true);
		} else {
			volumekeychk.setChecked(false);
			if (pgEffectFlg.equals(EFFECT_3D)) {
				// 3D에 대한 예외처리
				volumekeychkLinear.setClickable(false);
				volumekeychkLinear.setEnabled(false);
				volumekeychk.setClickable(false);
				volumekeychk.setEnabled(false);
				volumeText.setEnabled(false);
				volumeText.setTextColor(Color.parseColor("#D8D8D8"));
			}
		}

		// Re-applies the stored brightness fraction. It is parsed straight from the stored string,
		// so it is expected to be numeric here.
		float brightlevel = Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(ViewerSettingActivity.this));
		ViewerDisplayBrightUtil.setUpDisplayBright(ViewerSettingActivity.this, brightlevel);
	}
	
    @Override
    public void onBackPressed(){
    	// Does not call super.onBackPressed; forceCancel's finish is what closes the screen, after
    	// the result has been set.
    	ViewerDebug.error(TAG, "### ViewerSettingActivity backpressed");
    	forceCancel();
    }

    private void forceCancel()
    {
		// Pushes BookHelperColor to BookHelper only when the stored code differs from the one read
		// in onCreate. The viewer itself was already updated by each click in ButtonItemClick.
		if (isBackgroundColorChanged()) {
			BookHelper.setBackgroundColor(BookHelperColor);
		}
		// Preview mode must end before the curl view is restored, so the viewer returns to normal
		// display with the chosen settings.
		ViewerEpubMainActivity.mViewer.setPreviewMode(false);

		/* 3D 컬링 사용 시 컬 뷰와 컬 넘김을 다시 활성화 */
		if( BookHelper.use3DCurling )
		{
			ViewerEpubMainActivity.mCurlView.setVisibility( View.VISIBLE );
			ViewerEpubMainActivity.mViewer.setCurlFlippingEnable( true );
			ViewerEpubMainActivity.mViewer.scrollForCurling();
		}

		// Reuses the launching intent as the result and adds "resultType" (the effect code, which
		// may still be "2") and "backgroundColor" (the RGB value) before finishing with RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra("resultType", pgEffectFlg);
		intent.putExtra("backgroundColor", BookHelperColor);
		setResult(RESULT_OK, intent);
		finish();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    /**
     * Compares the stored background code with bgSelFlag. Example: opened with "1", user picks
     * button 3, so stored is "3", the flag becomes true and the method returns true. If the user
     * goes back to button 1 before any call, the codes match and it returns false.
     */
    public boolean isBackgroundColorChanged() {
		String curBackgroundColor = ViewerSettingManager.getInstance().getBackgroundColor(this);
		if(!bgSelFlag.equals(curBackgroundColor)) {
			isSettingChanged = true;
			ViewerDebug.error(TAG, "#### changed Color");
		}
    	
		return isSettingChanged;
    }

	// ------------------------------------------
	// EventListeners
	// ------------------------------------------

	class ButtonItemClick implements OnClickListener {
		public void onClick(View v) {
			// Dispatches on view id. The checkbox and its surrounding row share one handler per
			// setting, so tapping either the box or the row toggles the same stored value.
			if (v.getId() == R.id.btn_setup_set_color01
					|| v.getId() == R.id.btn_setup_set_color02
					|| v.getId() == R.id.btn_setup_set_color03
					|| v.getId() == R.id.btn_setup_set_color04
					|| v.getId() == R.id.btn_setup_set_color05
					|| v.getId() == R.id.btn_setup_set_color06
					|| v.getId() == R.id.btn_setup_set_color07
					|| v.getId() == R.id.btn_setup_set_color08) {
				toggleSelected(backButton, v);
				// Relies on backButton order: a click on color03 gives index 2, which is stored as
				// code "2". indexOf compares with equals, which for views is identity, so it finds
				// the exact button that was clicked.
				int index = Arrays.asList(backButton).indexOf(v);
				if (index == 0) {
					int backbtnColor = Color.parseColor("#111111");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(255, 255, 255));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "0");				
					
					// Index 0 is the only choice that sets nightMode to 1 and passes true to
					// changeBackgroundColorDirect; the other seven set nightMode to 0 and pass
					// false.
					BookHelper.nightMode = 1;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0x111111), true);
					// Adds a fully opaque alpha byte to the RGB value: 0xff<<24 | 0x111111 gives
					// 0xFF111111. Without it, the container's background color would have alpha 0
					// and be transparent.
					int backBtnColor = 0xff<<24 | new Integer(0x111111);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					// Keeps BookHelperColor equal to the last click, so forceCancel returns and
					// applies this value. Each branch below follows the same steps with its own
					// color and code.
					BookHelperColor = new Integer(0x111111);
				} else if(index == 1) {
					int backbtnColor = Color.parseColor("#FFFFFF");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "1");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xFFFFFF), false);
					int backBtnColor = 0xff<<24 | new Integer(0xFFFFFF);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xFFFFFF);
				} else if(index == 2) {
					int backbtnColor = Color.parseColor("#DBDBDB");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "2");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xDBDBDB), false);
					int backBtnColor = 0xff<<24 | new Integer(0xDBDBDB);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xDBDBDB);
				} else if(index == 3) {
					int backbtnColor = Color.parseColor("#EEEBAA");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "3");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xEEEBAA), false);
					int backBtnColor = 0xff<<24 | new Integer(0xEEEBAA);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xEEEBAA);
				} else if(index == 4) {
					int backbtnColor = Color.parseColor("#FFFFE0");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "4");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xFFFFE0), false);
					int backBtnColor = 0xff<<24 | new Integer(0xFFFFE0);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xFFFFE0);
				} else if(index == 5) {
					int backbtnColor = Color.parseColor("#DEFFDE");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "5");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xDEFFDE), false);
					int backBtnColor = 0xff<<24 | new Integer(0xDEFFDE);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xDEFFDE);
				} else if(index == 6) {
					int backbtnColor = Color.parseColor("#B0E0E6");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "6");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xB0E0E6), false);
					int backBtnColor = 0xff<<24 | new Integer(0xB0E0E6);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xB0E0E6);
				} else if(index == 7) {
					int backbtnColor = Color.parseColor("#C9E3FE");
					drawable = new PaintDrawable(backbtnColor);
					settingPreview.setBackgroundDrawable(drawable);
					settingPreview.setTextColor(Color.rgb(0, 0, 0));
					ViewerSettingManager.getInstance().setBackgroundColor(ViewerSettingActivity.this, "7");	
					BookHelper.nightMode = 0;
					ViewerEpubMainActivity.mViewer.changeBackgroundColorDirect(new Integer(0xC9E3FE), false);
					int backBtnColor = 0xff<<24 | new Integer(0xC9E3FE);
					ViewerEpubMainActivity.mviewerContainer.setBackgroundColor(backBtnColor);
					BookHelperColor = new Integer(0xC9E3FE);
				}
				
			}
			
			else if (v.getId() == R.id.reader_viewer_set_volumekey_checkLinear
					|| v.getId() == R.id.reader_viewer_set_volumekey_check) {
				// The toast is only a notice while animationType is 3; the toggle below still runs
				// and saves the new value.
				if (BookHelper.animationType == 3) {
					Toast.makeText(ViewerSettingActivity.this,
							"스크롤 모드에서는 볼륨기로 페이지 넘김 기능이 동작하지 않습니다.",
							Toast.LENGTH_LONG).show();
				}
				// On or off is decided by the stored setting (the checkbox has already toggled itself).
				if (!"true".equals(ViewerSettingManager.getInstance().getVolumeKeyEffect(ViewerSettingActivity.this))) {
					volumekeychk.setChecked(true);
					v.setSelected(true);
					// Turning the volume-key option on also plays the viewer's effect sound
					// through ViewerEffectUtil; turning it off plays nothing.
					ViewerSettingManager.getInstance().setVolumeKeyEffect(ViewerSettingActivity.this, "true");
					ViewerEffectUtil.getInstance().play();
				} else {
					v.setSelected(false);
					volumekeychk.setChecked(false);
					ViewerSettingManager.getInstance().setVolumeKeyEffect(ViewerSettingActivity.this, "false");
				}
			} else if (v.getId() == R.id.reader_viewer_set_sound_checkLinear
					|| v.getId() == R.id.reader_viewer_set_sound_check) {
				// Same pattern as the volume key: the stored string decides the new state, the
				// checkbox is set explicitly to match, and a sound is played only when turning the
				// option on.
				if (!"true".equals(ViewerSettingManager.getInstance().getSoundEffect(ViewerSettingActivity.this))) {
					soundchk.setChecked(true);
					v.setSelected(true);
					ViewerSettingManager.getInstance().setSoundEffect(ViewerSettingActivity.this, "true");
					ViewerEffectUtil.getInstance().play();
				} else {
					v.setSelected(false);
					soundchk.setChecked(false);
					ViewerSettingManager.getInstance().setSoundEffect(ViewerSettingActivity.this, "false");
				}
				
			}else if (v.getId() == R.id.reader_viewer_set_use_swipebright_checkLinear
					|| v.getId() == R.id.reader_viewer_set_swipebright_check) {
				if (BookHelper.animationType == 3) {
					Toast.makeText(ViewerSettingActivity.this,
							"스크롤 모드에서는 스크롤 밝기 조절 기능이 동작하지 않습니다.",
							Toast.LENGTH_LONG).show();
				}
				// Unlike the other toggles, swipe brightness is stored through HandlePreference as
				// a boolean, not through ViewerSettingManager as a "true"/"false" string.
				if (!HandlePreference.getUseSwipeBright()) {
					swipechk.setChecked(true);
					v.setSelected(true);
					HandlePreference.setUseSwipeBright(true);
				} else {
					v.setSelected(false);
					swipechk.setChecked(false);
					HandlePreference.setUseSwipeBright(false);
				}
			}
		}

	}
}
