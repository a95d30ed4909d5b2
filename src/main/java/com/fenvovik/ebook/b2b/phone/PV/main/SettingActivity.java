/*
 * Builds a settings screen entirely in code, where a ViewFlipper holds a stack of pages: the root
 * page shows the app version, a customer-support entry and three notices, and tapping the support
 * entry pushes a support page on top. The back button, the top-bar back button and the close
 * button decide between popping a page and finishing by looking at the flipper's child count. On
 * the support page, tapping the title 20 times, with less than 3 seconds between taps, turns on a
 * support-log panel; that state is stored through HandlePreference. A nested list adapter shows
 * favourite libraries, marks or clears the start library, and deletes libraries from the database
 * and from the shared HostInfoList.hostList. finish always hands a REFRESH result back to the
 * caller.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dalrinex.m.util.FmgLog;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.CommonActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.RemoveDir;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.report.ReportTask;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends CommonActivity {

	/**
	 * These values are stored as tags on a library row's push button so the row records which of
	 * the three push states it is showing; PUSH_UN_SET is not assigned anywhere in this class.
	 */
	public static final String PUSH_UN_SET = "PUSH_UN_SET";
	public static final String PUSH_ON = "PUSH_ON";
	public static final String PUSH_OFF = "PUSH_OFF";
	public static final String NOT_SUPPORT_PUSH = "NOT_SUPPORT_PUSH";


	/**
	 * Static handle to the activity; onCreate sets it to the running instance.
	 */
	public static SettingActivity mThis = null;
	private FrameLayout mLayout_top = null;
	private FrameLayout mLayout_library_set = null;
	private LinearLayout.LayoutParams mLayoutParams = null;
	private Button mBack_btn = null;
	private Button mClose_btn = null;
	private Button mEdit_btn = null;

	private TextView mPopup_setting_txt = null;
	private TextView mPopup_info_txt = null;

	private ListView mListFavoriteView = null;

	private ViewFlipper mFlipper;
	private LinearLayout favorateLayoutRow2 = null;

	private RelativeLayout m_cs_log_layout = null;

	/**
	 * Adapter for the favourite-library list; building one also adds the edit button to the top
	 * bar.
	 */
	public FavoriteLibraryAdapter mFavoriteLibraryAdapter = null;

	/**
	 * Set by clearHostItem when the last library is deleted but the caller asked not to finish
	 * immediately.
	 */
	private boolean popClickFinish;

	/**
	 * Keys passed to showCSPopup; CS_CERTIFICATION wipes certification data, and any other key is
	 * treated like CS_CONTENTS and wipes downloaded books.
	 */
	private static final String CS_CERTIFICATION = "cs_certification";
	private static final String CS_CONTENTS = "cs_contents";

	/**
	 * Returns mThis when it is set and only constructs an instance when it is still null; once
	 * onCreate has run, this returns the live activity.
	 */
	public static SettingActivity getInstance() {
		if (mThis == null)
			synchronized (SettingActivity.class) {
				mThis = new SettingActivity();
			}
		return mThis;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the layout is built so that other code calling getInstance during setup
		// already gets this instance.
		mThis = this;
		setContentView(R.layout.setting_main);
		ActivityRotationManager.setup(this);

		initLayout();

	}

	/**
	 * Rebuilds the top bar and the flipper from scratch: the back button, the close button and the
	 * centred title pair, then the single root settings page.
	 */
	private void initLayout() {
		mLayout_top = (FrameLayout) SettingActivity.this.findViewById(R.id.layout_top);
		mLayout_top.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pixelToDipDevice(66)));
		mLayout_top.setPadding(7, 0, 7, 0);
		// The top bar is cleared first so that a second call does not stack duplicate buttons.
		mLayout_top.removeAllViews();

		// 이전 버튼
		mBack_btn = new Button(this);
		mBack_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_setting_back_selector));
		mBack_btn.setLayoutParams(new FrameLayout.LayoutParams(pixelToDipDevice(110), pixelToDipDevice(51), Gravity.CENTER_VERTICAL | Gravity.LEFT));
		mBack_btn.setOnClickListener(new popupBack_Click());
		mBack_btn.setContentDescription("이전");
		mLayout_top.addView(mBack_btn);

		// 닫기 버튼
		mClose_btn = new Button(this);
		mClose_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_setting_close_selector));
		mClose_btn.setLayoutParams(new FrameLayout.LayoutParams(pixelToDipDevice(90), pixelToDipDevice(51), Gravity.CENTER_VERTICAL | Gravity.LEFT));
		mClose_btn.setOnClickListener(new popupCancel_Click());
		mClose_btn.setContentDescription("닫기");
		mLayout_top.addView(mClose_btn);

		// 상단 설정 텍스트
		LinearLayout title_layout  = new LinearLayout(this);
		// The "설정" and "이용안내" texts share one centred container, and only one of them is visible
		// at a time: the first on the root page and the second on a pushed page.
		title_layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mPopup_setting_txt = new TextView(this);
		mPopup_setting_txt.setText("설정");
		mPopup_setting_txt.setTextColor(Color.parseColor("#ffffff"));
		mPopup_setting_txt.setTextSize(pixelToFloatDevice(20));
		title_layout.addView(mPopup_setting_txt);

		mPopup_info_txt = new TextView(this);
		mPopup_info_txt.setText("이용안내");
		mPopup_info_txt.setTextColor(Color.parseColor("#ffffff"));
		mPopup_info_txt.setTextSize(pixelToFloatDevice(20));
		title_layout.addView(mPopup_info_txt);

		mLayout_top.addView(title_layout);

		mPopup_setting_txt.setVisibility(View.VISIBLE);
		mPopup_info_txt.setVisibility(View.GONE);

		mFlipper = (ViewFlipper) SettingActivity.this.findViewById(R.id.view_flipper);
		// After this clear the child count is 0, so the check below always takes the else branch:
		// back is hidden and close is shown, which is right for the root page.
		mFlipper.removeAllViews();

		if (mFlipper.getChildCount() > 1) {
			mBack_btn.setVisibility(View.VISIBLE);
			mClose_btn.setVisibility(View.INVISIBLE);
		} else {
			mBack_btn.setVisibility(View.INVISIBLE);
			mClose_btn.setVisibility(View.VISIBLE);
		}

		LinearLayout layout_setting = new LinearLayout(this);
		layout_setting.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout_setting.setOrientation(LinearLayout.VERTICAL);
		layout_setting.setGravity(Gravity.CENTER_HORIZONTAL);
		layout_setting.setPadding(pixelToDip(19), pixelToDip(20), pixelToDip(19), pixelToDip(20));

		SQLiteBooksDatabase.getInstance().selectHostList();

		// The order of these calls is the top-to-bottom order of the boxes on the root page:
		// version, customer support, then the three notices.
		createSettingBox3(layout_setting);
		createSettingBoxHidden(layout_setting);
		descriptText(layout_setting);
		descriptText2(layout_setting);
		descriptText3(layout_setting);

		// The root page is always flipper child 0; the page handlers push further children after
		// it and pop them again.
		mFlipper.addView(layout_setting);

	}


	/**
	 * Adds the version row: a bold label on the left and the result of getVersion on the right, in
	 * a 62-unit-high box with a 20-unit bottom margin.
	 */
	public void createSettingBox3(LinearLayout layout_setting) {
		FrameLayout layout_setting_box4 = new FrameLayout(this);
		LinearLayout.LayoutParams params_setting4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pixelToDip(62));
		params_setting4.setMargins(0, 0, 0, pixelToDip(20));
		layout_setting_box4.setLayoutParams(params_setting4);
		layout_setting_box4.setBackgroundDrawable(getResources().getDrawable(R.drawable.type3_setting09_1_box1));

		TextView versionTxt = new TextView(this);
		versionTxt.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		versionTxt.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);
		versionTxt.setTextColor(Color.parseColor("#363b4f"));
		versionTxt.setTextSize(15);
		versionTxt.setPaintFlags(versionTxt.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		versionTxt.setText("버전정보");

		layout_setting_box4.addView(versionTxt);

		TextView popup_app_version = new TextView(this);
		popup_app_version.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		popup_app_version.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);
		// An empty string is shown here when the package manager cannot find this package.
		popup_app_version.setText(getVersion(this));
		popup_app_version.setTextSize(13);
		popup_app_version.setTextColor(Color.parseColor("#437c00"));
		popup_app_version.setPaintFlags(popup_app_version.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		layout_setting_box4.addView(popup_app_version);

		layout_setting.addView(layout_setting_box4);
	}

	/**
	 * Adds the tappable customer-support row with a right arrow; tapping it runs
	 * ReportHidden_Click, which pushes the support page onto the flipper.
	 */
	public void createSettingBoxHidden(LinearLayout layout_setting) {
		FrameLayout layout_cs = new FrameLayout(this);
		layout_cs.setOnClickListener(new ReportHidden_Click());
		LinearLayout.LayoutParams params_setting4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pixelToDip(62));
		params_setting4.setMargins(0, 0, 0, pixelToDip(20));
		layout_cs.setLayoutParams(params_setting4);
		layout_cs.setBackgroundDrawable(getResources().getDrawable(R.drawable.type3_setting09_1_box1));

		TextView csLogTxt = new TextView(this);
		csLogTxt.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		csLogTxt.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);
		csLogTxt.setTextColor(Color.parseColor("#363b4f"));
		csLogTxt.setTextSize(15);
		csLogTxt.setPaintFlags(csLogTxt.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		csLogTxt.setText("고객지원");

		layout_cs.addView(csLogTxt);

		LinearLayout layout_info_arrow = new LinearLayout(this);
		layout_info_arrow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		layout_info_arrow.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);

		ImageView popup_library_info_arrow = new ImageView(this);
		popup_library_info_arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.type3_setting09_1_box_arrow));
		LinearLayout.LayoutParams params_info_arrow = new LinearLayout.LayoutParams(pixelToDip(12), pixelToDip(19));
		params_info_arrow.setMargins(0, pixelToDip(3), 0, 0);
		popup_library_info_arrow.setLayoutParams(params_info_arrow);
		layout_info_arrow.addView(popup_library_info_arrow);

		layout_cs.addView(layout_info_arrow);

		layout_cs.setVisibility(View.VISIBLE);

		layout_setting.addView(layout_cs);
	}

	/**
	 * Adds the first notice line inside a fixed 62-unit-high box; descriptText3 uses the same
	 * fixed height.
	 */
	public void descriptText(LinearLayout layout_setting){
		FrameLayout layout_desc1 = new FrameLayout(this);
		LinearLayout.LayoutParams params_setting = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pixelToDip(62));
		params_setting.setMargins(0, 0, 0, pixelToDip(20));
		layout_desc1.setLayoutParams(params_setting);

		TextView descriptTxt = new TextView(this);
		descriptTxt.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		descriptTxt.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);
		descriptTxt.setTextColor(Color.parseColor("#363b4f"));
		descriptTxt.setTextSize(15);
		descriptTxt.setText("※ 전자도서관 전용 뷰어앱은 통합전자도서관을 지원하는 곳에서만 이용할 수 있습니다.");

		layout_desc1.addView(descriptTxt);

		layout_desc1.setVisibility(View.VISIBLE);

		layout_setting.addView(layout_desc1);
	}

	public void descriptText2(LinearLayout layout_setting){
		FrameLayout layout_desc2 = new FrameLayout(this);
		// Unlike the other notice boxes, the height here is WRAP_CONTENT, so the longer
		// two-sentence text can wrap over several lines without being clipped.
		LinearLayout.LayoutParams params_setting2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params_setting2.setMargins(0, 0, 0, pixelToDip(20));
		layout_desc2.setLayoutParams(params_setting2);

		TextView descriptTxt2 = new TextView(this);
		descriptTxt2.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		descriptTxt2.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);
		descriptTxt2.setTextColor(Color.parseColor("#363b4f"));
		descriptTxt2.setTextSize(15);
		descriptTxt2.setText("※ 전자도서관 전용 뷰어앱은 단독으로 실행할 수 없습니다. 통합전자도서관을 통해서 이용하셔야 대출 서비스를 받으실 수 있습니다.");

		layout_desc2.addView(descriptTxt2);

		layout_desc2.setVisibility(View.VISIBLE);

		layout_setting.addView(layout_desc2);
	}
	public void descriptText3(LinearLayout layout_setting){
		FrameLayout layout_desc3 = new FrameLayout(this);
		LinearLayout.LayoutParams params_setting3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pixelToDip(62));
		params_setting3.setMargins(0, 0, 0, pixelToDip(20));
		layout_desc3.setLayoutParams(params_setting3);

		TextView descriptTxt3 = new TextView(this);
		descriptTxt3.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		descriptTxt3.setPadding(pixelToDip(16), 0, pixelToDip(16), 0);
		descriptTxt3.setTextColor(Color.parseColor("#363b4f"));
		descriptTxt3.setTextSize(15);
		descriptTxt3.setText("※ 통합전자도서관에서 대출한 도서의 대출일이 만료되면 도서 목록은 자동 삭제 됩니다.");

		layout_desc3.addView(descriptTxt3);

		layout_desc3.setVisibility(View.VISIBLE);

		layout_setting.addView(layout_desc3);
	}

	/**
	 * Left empty, so this screen does nothing extra when CommonActivity asks it to resize.
	 */
	@Override
	public void reSizeCheck() {
	}

	/**
	 * Binds HostInfo entries to list rows and keeps its own copy of the entries in m_Items;
	 * clearHostItem and refresh use indexes found in one list to change the other, so both lists
	 * must keep the same order.
	 */
	private class FavoriteLibraryAdapter extends BaseAdapter {

		private Vector<HostInfo> m_Items = new Vector<HostInfo>();
		private Context m_Context;
		private LayoutInflater mInflater;
		/**
		 * Edit mode: rows show a delete button, and the start and push buttons are disabled.
		 */
		private boolean isEdit;

		public class ViewHolder {
			public TextView library_name;
			public ImageButton start_bullet;
			public ImageButton push_bullet;
			public ImageButton delete_favorite;
		}

		private FavoriteLibraryAdapter(Context _context, int _textViewResourceId, Vector<HostInfo> items) {
			m_Context = _context;
			m_Items.addAll(items);
			mInflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 편집 버튼
			mEdit_btn = new Button(_context);
			// The constructor adds the edit button to the outer top bar; onBackPressed and
			// popupBack_Click remove it again.
			mEdit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_edit));
			mEdit_btn.setLayoutParams(new FrameLayout.LayoutParams(pixelToDipDevice(90), pixelToDipDevice(51), Gravity.CENTER_VERTICAL | Gravity.RIGHT));
			mEdit_btn.setOnClickListener(new popupEdit_Click());
			mEdit_btn.setContentDescription("도서관 설정 편집");
			mLayout_top.addView(mEdit_btn);
		}

		/**
		 * Returns the position itself, not the HostInfo; callers that need the entry must read
		 * m_Items.
		 */
		@Override
		public Object getItem(int _position) {
			return _position;
		}

		@Override
		public long getItemId(int _position) {
			return _position;
		}

		@Override
		public int getCount() {
			return m_Items.size();
		}

		/**
		 * Rows are inflated once and then recycled, with the child views cached in a ViewHolder
		 * tag; every state-dependent property is set on each call so recycled rows do not keep an
		 * earlier row's state.
		 */
		@Override
		public View getView(final int _position, View _convertView, ViewGroup _parent) {
			ViewHolder viewHolder = null;

			if (_convertView == null) {
				_convertView = mInflater.inflate(R.layout.popup_favorite_library_item, null);

				viewHolder = new ViewHolder();
				viewHolder.library_name = (TextView) _convertView.findViewById(R.id.library_name);
				viewHolder.start_bullet = (ImageButton) _convertView.findViewById(R.id.home_bullet);
				viewHolder.push_bullet = (ImageButton) _convertView.findViewById(R.id.push_bullet);
				viewHolder.delete_favorite = (ImageButton) _convertView.findViewById(R.id.delete_favorite);

				_convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) _convertView.getTag();
			}

			final HostInfo item = m_Items.get(_position);
			// In edit mode the spoken descriptions are set here; setPushViewInit and
			// setStartViewInit leave them alone while isEdit is true, so these texts stay in
			// place.
			if (isEdit) {
				viewHolder.delete_favorite.setVisibility(View.VISIBLE);
				viewHolder.start_bullet.setEnabled(false);
				viewHolder.push_bullet.setEnabled(false);

				viewHolder.delete_favorite.setContentDescription("설정된 도서관 삭제");
				viewHolder.start_bullet.setContentDescription("편집모드에서는 " + item.mName + " 도서관을 시작페이지로 설정이 불가능합니다.");
				viewHolder.push_bullet.setContentDescription("편집모드에서는 " + item.mName + " 도서관 푸시알림 설정이 불가능합니다.");
			} else {
				viewHolder.delete_favorite.setVisibility(View.GONE);
				viewHolder.start_bullet.setEnabled(true);
				viewHolder.push_bullet.setEnabled(true);
			}
			// This looks up the same view the holder already caches in library_name.
			TextView library_name = (TextView) _convertView.findViewById(R.id.library_name);

			if (item != null) {
				library_name.setText(item.mName);
			}

			// Only the start button is bound here; setPushViewInit is not called from getView, so
			// push icons and push tags are not set during row binding.
			setStartViewInit(viewHolder, item);

			return _convertView;
		}

		// 선택한 도서관 삭제
		private void clearHostItem(final String code, boolean isFinish) {
			// Deletes the host with the given code from the database, from m_Items and, at the
			// same index, from HostInfoList.hostList. If that host was the start library, the
			// stored start code is cleared. Any exception is logged and ends the method.
			try{
				int index = 0;
				for (HostInfo hostInfo : m_Items) {
					if (hostInfo.mCode.equals(code)) {
						SQLiteBooksDatabase.getInstance().deleteHostByCode(code);
						// The method returns right after removing an item, so changing the list
						// inside the for-each loop never reaches the next iteration.
						m_Items.remove(index);
						HostInfoList.hostList.remove(index);

						String startCode = HandlePreference.getStartHostCode();

						// Example: with start code "A", deleting "A" clears the start code, while
						// deleting "B" leaves "A" as it is; a null or empty start code skips the
						// check.
						if(startCode != null && !startCode.equals("")){
							if(code.equals(startCode)){
								HandlePreference.setStartHostCode("");
							}
						}

						// When the list becomes empty, isFinish true closes the screen at once;
						// false only sets popClickFinish. Otherwise the list is redrawn without
						// the removed row.
						if (m_Items.size() < 1) {
							if(isFinish)
								finish();
							else
								popClickFinish = true;
							return;
						} else {
							notifyDataSetChanged();
							return;
						}
					}
					index++;
				}
			} catch (Exception e) {
				DebugUtil.error("EBV_EB", "SettingActivity clearHostItem Exception " + e);
			}
		}

		/**
		 * Replaces the matching entry in m_Items with a copy that carries the new authId and
		 * pushYn and is marked as supporting push. The position comes from HostInfoList.hostList,
		 * and notifyDataSetChanged runs even when no code matches.
		 */
		private void refresh(String code, String pushYn, String authId) {
			try {
				DebugUtil.debug("EBookViewer", "refresh code = " + code);
				DebugUtil.debug("EBookViewer", "refresh pushYn = " + pushYn);
				DebugUtil.debug("EBookViewer", "refresh authId = " + authId);

				int index = 0;
				for (HostInfo hostInfo : HostInfoList.hostList) {
					if (hostInfo.mCode.equals(code)) {
						HostInfo updateHost = new HostInfo(hostInfo.mCode, hostInfo.mName, hostInfo.mUrl, hostInfo.mDrmHost,
								authId, pushYn);
						updateHost.setPushSupport(true);

						// The index is counted in HostInfoList.hostList but written into m_Items,
						// so the two lists must line up position by position.
						m_Items.set(index, updateHost);
						break;
					}
					index++;
				}
				notifyDataSetChanged();
			} catch (Exception e) {
				DebugUtil.error("EBV_EB", "SettingActivity refresh Exception " + e.getMessage());
			}
		}

		/**
		 * Picks one of three push icons and the matching tag: not supported, on when mPushYn is
		 * exactly "Y", and off for anything else, including null.
		 */
		private void setPushViewInit(ViewHolder viewHolder, final HostInfo item) {

			Drawable imgDrawable;
			String desc = "";

			if (item != null) {
				// getPushSupport is checked first, so a host without push support shows the
				// crossed icon even when its mPushYn is "Y".
				if(!item.getPushSupport()){
					imgDrawable = getResources().getDrawable(R.drawable.libset_notice_bullet03_x);
					viewHolder.push_bullet.setTag(NOT_SUPPORT_PUSH);
					desc = item.mName + " 도서관 푸시알림 설정";
				} else if (item.mPushYn != null && item.mPushYn.equals("Y")) {
					imgDrawable = getResources().getDrawable(R.drawable.libset_notice_bullet03);
					viewHolder.push_bullet.setTag(PUSH_ON);
					desc = item.mName + " 도서관 푸시알림 해제";
				} else {
					imgDrawable = getResources().getDrawable(R.drawable.libset_notice_bullet03_off);
					viewHolder.push_bullet.setTag(PUSH_OFF);
					desc = item.mName + " 도서관 푸시알림 설정";
				}

				// In edit mode the disabled-state description from getView is kept.
				if(!isEdit) viewHolder.push_bullet.setContentDescription(desc);

				viewHolder.push_bullet.setImageDrawable(imgDrawable);
			}

			viewHolder.push_bullet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}

		/**
		 * Marks the start button as selected when this row's code equals the stored start code.
		 * The code read here is captured by the click listener, so it stays current only because
		 * every change is followed by notifyDataSetChanged, which rebinds the row.
		 */
		private void setStartViewInit(ViewHolder viewHolder, final HostInfo item) {

			final String startHost = HandlePreference.getStartHostCode();

			if (startHost != null) {
				String desc = "";
				// With a start code of "" no row matches, so every row shows as not selected and
				// offers "set as start page".
				if (item.mCode.equals(startHost)) {
					viewHolder.start_bullet.setSelected(true);
					desc = item.mName + " 도서관을 시작페이지에서 해제";

				} else {
					viewHolder.start_bullet.setSelected(false);
					desc = item.mName + " 도서관을 시작페이지로 설정";
				}

				if(!isEdit) viewHolder.start_bullet.setContentDescription(desc);
			}

			viewHolder.start_bullet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					startPageSet(view, item, startHost);
				}
			});
		}

		/**
		 * Asks for confirmation and then toggles the start library: confirming on the current
		 * start row clears it, and confirming on any other row makes that row the start library.
		 */
		private void startPageSet(final View view, final HostInfo item, final String startHost){
			new AlertDialog.Builder(SettingActivity.this)
					.setTitle(m_Context.getString(R.string.alert_info_library_start_page_set))
					.setMessage(m_Context.getString(R.string.alert_library_start_page_set_body))
					.setPositiveButton(m_Context.getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// When clearing, the per-host preferences are blanked under the old
							// start code, and the last-host code is emptied as well.
							if (item.mCode.equals(startHost)) {
								view.setSelected(false);
								HandlePreference.setLastHostCode("");
								HandlePreference.setHostCode(startHost, "");
								HandlePreference.setHostName(startHost, "");
								HandlePreference.setHostUrl(startHost, "");
								HandlePreference.setStartHostCode("");
							} else {
								// When setting, the last-host code, the per-host code, name and
								// URL, and the start code all point to the chosen library, which
								// replaces any earlier start library.
								view.setSelected(true);
								String hostCode = item.mCode;
								HandlePreference.setLastHostCode(hostCode);
								HandlePreference.setHostCode(hostCode, item.mCode);
								HandlePreference.setHostName(hostCode, item.mName);
								HandlePreference.setHostUrl(hostCode, item.mUrl);
								HandlePreference.setStartHostCode(hostCode);
							}
							// Rebinding every row turns off the old start row's selection and
							// refreshes the start code each row's listener holds.
							notifyDataSetChanged();
						}
					})
					.setNegativeButton(m_Context.getString(R.string.common_alertdialog_btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}

		/**
		 * Toggles edit mode, swaps the edit icon and its spoken label, then rebinds the rows so
		 * delete buttons appear or disappear.
		 */
		private class popupEdit_Click implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				String desc = "";
				if (isEdit) {
					isEdit = false;
					mEdit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_edit));
					desc = "도서관 설정 편집";
				} else {
					isEdit = true;
					mEdit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_edit_on));
					desc = "도서관 설정 완료";
				}

				mEdit_btn.setContentDescription(desc);

				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Parses a JSON object whose "DATA" array holds LIBRARY_CD and PUSH_YN pairs, and writes each
	 * PUSH_YN into the HostInfoList.hostList entry with the same code.
	 */
	private Vector<HostInfo> setResponseData(String resultData) throws JSONException {

		JSONArray jsonArray = new JSONObject(resultData).getJSONArray("DATA");
		for(int i = 0; i<jsonArray.length();i++){
			// The casts require string values; a missing key raises JSONException and a non-string
			// value raises ClassCastException.
			String code = (String)jsonArray.getJSONObject(i).get("LIBRARY_CD");
			String pushYn = (String)jsonArray.getJSONObject(i).get("PUSH_YN");

			int index = 0;
			for (HostInfo hostInfo : HostInfoList.hostList) {
				// Example: {"DATA":[{"LIBRARY_CD":"X","PUSH_YN":"Y"}]} sets push to "Y" on the
				// first host whose code is "X"; codes with no matching host are skipped.
				if (hostInfo.mCode.equals(code)) {

					HostInfoList.setPushYn(index, pushYn);
					break;
				}
				index++;
			}
		}

		// Returns the shared static list itself, with the updates applied in place.
		return HostInfoList.hostList;
	}

	/**
	 * Pops one pushed page if there is one, and otherwise leaves the screen through the default
	 * back handling.
	 */
	@Override
	public void onBackPressed() {
		// The edit button lives in the shared top bar, so it is taken off whenever a page is left.
		if (mEdit_btn != null) {
			mLayout_top.removeView(mEdit_btn);
		}

		// A count above 1 means a page sits on top of the root page; the title, the buttons and
		// the title tap handler go back to their root-page state.
		if (mFlipper.getChildCount() > 1) {
			mPopup_setting_txt.setVisibility(View.VISIBLE);
			mPopup_info_txt.setVisibility(View.GONE);
			mPopup_info_txt.setOnClickListener(null);
			mBack_btn.setVisibility(View.INVISIBLE);
			mClose_btn.setVisibility(View.VISIBLE);
			// The top page is shown away first and then removed as the last child, so the flipper
			// again holds only the pages below it.
			mFlipper.showPrevious();
			mFlipper.removeViewAt(mFlipper.getChildCount() - 1);
		} else {

			super.onBackPressed();
		}
	}

	/**
	 * Every exit, including the close button, passes through here, so the caller always gets
	 * RESULT_OK with resultType REFRESH.
	 */
	@Override
	public void finish() {
		try {
			Intent intent = getIntent();
			// Any exception while building the result is swallowed, so super.finish still runs.
			intent.putExtra("resultType", "REFRESH");
			setResult(RESULT_OK, intent);
		} catch (Exception e) {}

		super.finish();
	}

	/**
	 * Pushes a usage-guide page built from the popup_favorite_guide_layout layout, with five text
	 * blocks rendered from HTML string resources.
	 */
	private class libraryInfo_Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			mLayout_library_set = new FrameLayout(SettingActivity.this);
			// The weight of 48 only matters inside a LinearLayout; the flipper that receives this
			// page is a FrameLayout.
			mLayout_library_set.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 48));

			View view = ((LayoutInflater) SettingActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_favorite_guide_layout, null);

			TextView guide_txt_2 = (TextView) view.findViewById(R.id.popup_favorite_guide_txt_2);
			guide_txt_2.setText(Html.fromHtml(getString(R.string.popup_favorite_guide_txt_2)));

			TextView guide_txt_3 = (TextView) view.findViewById(R.id.popup_favorite_guide_txt_3);
			guide_txt_3.setText(Html.fromHtml(getString(R.string.popup_favorite_guide_txt_3)));

			TextView guide_txt_4 = (TextView) view.findViewById(R.id.popup_favorite_guide_txt_4);
			guide_txt_4.setText(Html.fromHtml(getString(R.string.popup_favorite_guide_txt_4)));

			TextView guide_txt_5 = (TextView) view.findViewById(R.id.popup_favorite_guide_txt_5);
			guide_txt_5.setText(Html.fromHtml(getString(R.string.popup_favorite_guide_txt_5)));

			TextView guide_txt_6 = (TextView) view.findViewById(R.id.popup_favorite_guide_txt_6);
			guide_txt_6.setText(Html.fromHtml(getString(R.string.popup_favorite_guide_txt_6)));

			ScrollView scroll_view = new ScrollView(SettingActivity.this);
			scroll_view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			scroll_view.addView(view);

			mLayout_library_set.addView(scroll_view);

			// The flipper is looked up again, and the new page is added after the current top page
			// so that showNext brings it into view.
			mFlipper = (ViewFlipper) SettingActivity.this.findViewById(R.id.view_flipper);
			mFlipper.addView(mLayout_library_set);

			mFlipper.setInAnimation(AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_left_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_left_out));
			mFlipper.showNext();

			mPopup_setting_txt.setVisibility(View.GONE);
			mPopup_info_txt.setText("이용안내");
			mPopup_info_txt.setVisibility(View.VISIBLE);

			// With the root page and this page the count is at least 2, so the back button
			// replaces the close button.
			if (mFlipper.getChildCount() > 1) {
				mBack_btn.setVisibility(View.VISIBLE);
				mClose_btn.setVisibility(View.INVISIBLE);
			} else {
				mBack_btn.setVisibility(View.INVISIBLE);
				mClose_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Top-bar back: slides to the previous page, removes the last child and resets the title and
	 * buttons from the remaining child count.
	 */
	private class popupBack_Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			mFlipper = (ViewFlipper) SettingActivity.this.findViewById(R.id.view_flipper);
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_right_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_right_out));
			// The slide-right animations set just above make this pop the mirror image of the left
			// slide used when a page is pushed.
			mFlipper.showPrevious();

			// The guard keeps removeViewAt from running on an empty flipper; on the root page
			// alone this removes child 0, after which the count is 0 and close is shown.
			if(mFlipper.getChildCount() > 0)
				mFlipper.removeViewAt(mFlipper.getChildCount() - 1);

			mPopup_setting_txt.setVisibility(View.VISIBLE);
			mPopup_info_txt.setVisibility(View.GONE);
			mPopup_info_txt.setOnClickListener(null);

			mPopup_setting_txt.setVisibility(View.VISIBLE);

			if(mFlipper.getChildCount() > 1){
				mBack_btn.setVisibility(View.VISIBLE);
				mClose_btn.setVisibility(View.INVISIBLE);
			}else{
				mBack_btn.setVisibility(View.INVISIBLE);
				mClose_btn.setVisibility(View.VISIBLE);
			}

			// The edit button is removed on every back tap, the same as in onBackPressed.
			if (mEdit_btn != null)
				mLayout_top.removeView(mEdit_btn);
		}
	}

	/**
	 * Close button: ends the activity through finish, so the REFRESH result is set.
	 */
	private class popupCancel_Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Hidden tap counter for the support title. Each tap adds one and restarts a 3-second timer
	 * that resets the count, so only taps with gaps under 3 seconds add up. From tap 15 a toast
	 * counts down, and tap 20 turns on the support-log panel.
	 */
	private synchronized void aLotOfTouch(View v){
		try {
			boolean isActive = false;
			String msg = "";

			//CS로그 노출 상태
			if (HandlePreference.isCSUIActive()){
				isActive = true;
				msg = "이미 활성화 되어있습니다.";
				if(aLotOfTouchToast == null)
					aLotOfTouchToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
				else
					aLotOfTouchToast.setText(msg);

				aLotOfTouchToast.show();
			}


			if(!isActive){
				aLotOfTouchLength++;

				//3초동안 연속해서 호출되면 카운트 증가
				v.removeCallbacks(aLotOfTouchRunnable);
				// Removing the pending reset before posting a new one means only the last tap's
				// 3-second timer can fire.
				v.postDelayed(aLotOfTouchRunnable, 3000);


				// Example: tap 17 gives 20 − 17 = 3 taps left; tap 20 matches supportTouchLength
				// and turns the panel on; taps 1 to 14 show nothing.
				if(aLotOfTouchLength >= 15){
					if(aLotOfTouchLength < supportTouchLength) {
						msg = "고객지원 활성화가 " + (supportTouchLength - aLotOfTouchLength) + "회 남았습니다.";
					} else if(aLotOfTouchLength == supportTouchLength) {
						msg = "고객지원 활성화되었습니다.";

						//CS로그 오픈
						HandlePreference.setCSUIActive(true);

						// m_cs_log_layout is set by ReportHidden_Click, which is also where this
						// tap handler is attached, so it is already assigned when this line runs.
						m_cs_log_layout.setVisibility(View.VISIBLE);
					}

					// One Toast is reused with new text, so fast taps replace the current message
					// instead of queuing a new toast for each tap.
					if(aLotOfTouchToast == null)
						aLotOfTouchToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
					else
						aLotOfTouchToast.setText(msg);

					aLotOfTouchToast.show();
				}
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reused toast for the tap-counter messages; it is created on first use.
	 */
	private Toast aLotOfTouchToast;
	/**
	 * Number of taps needed to turn on the support-log panel.
	 */
	private final int supportTouchLength = 20;
	private int aLotOfTouchLength = 0;
	/**
	 * Posted 3 seconds after the latest tap; it resets the count unless the panel was turned on in
	 * the meantime.
	 */
	private Runnable aLotOfTouchRunnable = new Runnable() {
		@Override
		public void run() {
			if(!HandlePreference.isCSUIActive()) {
				aLotOfTouchLength = 0;
			}
		}
	};

	/**
	 * Reads the result extras when resultCode is RESULT_OK, but the values are not stored or used;
	 * a null intent throws here and the exception is swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			DebugUtil.debug("EBookViewer", "SettingActivity onActivityResult");
			if (resultCode == RESULT_OK) {
				intent.getStringExtra("resultCode");
				intent.getStringExtra("pushYn");
				intent.getStringExtra("code");
				intent.getStringExtra("authId");
			}
		} catch (Exception e) {}
	}

	/**
	 * Builds and pushes the support page: a report-log checkbox saved in preferences, two buttons
	 * that wipe data after confirmation, a send-report button, and a log panel shown only when the
	 * support-log state is active.
	 */
	private class ReportHidden_Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			mLayout_library_set = new FrameLayout(SettingActivity.this);
			mLayout_library_set.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 48));

			View view = ((LayoutInflater) SettingActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_cs_layout, null);

			// Kept in a field so that aLotOfTouch can show this panel when the tap count reaches
			// 20.
			m_cs_log_layout = (RelativeLayout)view.findViewById(R.id.bookshelf_option_sub_cs_log_layout);

			final Button m_cs_execute = (Button)view.findViewById(R.id.bookshelf_option_sub_cs_execute);
			Button cs_certification = (Button)view.findViewById(R.id.bookshelf_option_sub_cs_certification);
			Button cs_contents = (Button)view.findViewById(R.id.bookshelf_option_sub_cs_contents);

			final LinearLayout m_cs_checklayout = (LinearLayout)view.findViewById(R.id.bookshelf_option_sub_cs_checklayout);
			final CheckBox m_cs_checkbox = (CheckBox)view.findViewById(R.id.bookshelf_option_sub_cs_checkbox);

			cs_certification.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCSPopup(CS_CERTIFICATION);
				}
			});

			cs_contents.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCSPopup(CS_CONTENTS);
				}
			});

			// The checkbox starts from the stored report-log preference.
			m_cs_checkbox.setChecked(HandlePreference.isReportLogActive());
			m_cs_checklayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// performClick flips the checkbox first, so isChecked already gives the new
					// value that is saved and passed to FmgLog.
					m_cs_checkbox.performClick();
					HandlePreference.setReportLogActive(m_cs_checkbox.isChecked());
					FmgLog.setLog(m_cs_checkbox.isChecked());
				}
			});

			m_cs_execute.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a ReportTask with an empty string argument.
					new ReportTask(SettingActivity.this).execute("");
				}
			});

			ScrollView scroll_view = new ScrollView(SettingActivity.this);
			scroll_view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP));
			scroll_view.setBackgroundColor(Color.WHITE);
			scroll_view.addView(view);

			mLayout_library_set.addView(scroll_view);

			mFlipper = (ViewFlipper) SettingActivity.this.findViewById(R.id.view_flipper);
			mFlipper.addView(mLayout_library_set);

			// The panel's starting visibility comes from the stored support-log state, so once it
			// has been turned on it shows on every later visit.
			if(HandlePreference.isCSUIActive())
				m_cs_log_layout.setVisibility(View.VISIBLE);
			else
				m_cs_log_layout.setVisibility(View.GONE);

			mFlipper.setInAnimation(AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_left_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_left_out));
			mFlipper.showNext();

			mPopup_setting_txt.setVisibility(View.GONE);
			mPopup_info_txt.setText("고객지원");
			mPopup_info_txt.setVisibility(View.VISIBLE);

			// The title tap handler is attached only while this page is shown; both back paths
			// reset it to null.
			mPopup_info_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//연타 이스터에그 메소드 호출
					aLotOfTouch(view);
				}
			});

			if (mFlipper.getChildCount() > 1) {
				mBack_btn.setVisibility(View.VISIBLE);
				mClose_btn.setVisibility(View.INVISIBLE);
			} else {
				mBack_btn.setVisibility(View.INVISIBLE);
				mClose_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a confirmation dialog that cannot be dismissed by tapping outside it; OK wipes either
	 * certification data or all downloaded books and then shows a toast.
	 */
	private void showCSPopup(final String type){
		String title;
		String message;
		if(type.equals(CS_CERTIFICATION)) {
			title = getString(R.string.cs_certification_title);
			message = getString(R.string.cs_certification_message);
		} else {
			title = getString(R.string.cs_contents_title);
			message = getString(R.string.cs_contents_message);
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				String mgs;
				if (type.equals(CS_CERTIFICATION)) {
					mgs = getString(R.string.cs_certification_toast);
					// The certification branch only calls FileUtil.certificationDelete; book data
					// is not touched.
					FileUtil.certificationDelete();
				} else {
					mgs = getString(R.string.cs_contents_toast);
					// The root path of every book in BookInfoList.bookList is collected before the
					// database rows are deleted.
					List<File> deleteFiles = new ArrayList<File>();
					for (int i = 0; i < BookInfoList.bookList.size(); i++) {
						BookInfo bookInfo = (BookInfo) BookInfoList.bookList.get(i);
						File deleteFile = new File(bookInfo.rootPath);
						deleteFiles.add(deleteFile);
					}
					// The book rows are deleted first, and then RemoveDir removes the directories
					// collected above.
					SQLiteBooksDatabase.getInstance().DeleteAllBooksStatement();
					new RemoveDir().DeleteRun(deleteFiles);
				}

				Toast.makeText(SettingActivity.this, mgs, Toast.LENGTH_SHORT).show();

			}
		});
		// A null listener still closes the dialog, and nothing is deleted.
		alertDialog.setNeutralButton(getString(R.string.common_alertdialog_btn_cancel), null);
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * Returns the app's versionName from the package manager, or "" when NameNotFoundException is
	 * thrown.
	 */
	public static String getVersion(Context context) {
		String version = "";

		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = i.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
}
