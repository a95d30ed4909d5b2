/*
 * Builds, shows and closes two bottom popups for the EPUB viewer: a reading-settings popup (font
 * size, line and paragraph spacing, margins, indent, style mode) and a font-choice popup with
 * optional font downloads. Each click previews its change at once through
 * ViewerEpubMainActivity.mViewer, while the chosen values wait in fields until
 * closePopupWithCheckUpdateBookHelper writes them to BookHelper. It saves through ViewerStyleSaver
 * when any setter reports a change. The usual order is showPopup, then setPopupView to inflate and
 * read current state, then a configuration method that creates and shows the PopupWindow. Several
 * view arrays are static, so FontFileDownloadManager's callbacks update whichever font popup was
 * inflated last.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norronex.epub.viewer.BookHelper;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerStyleSaver;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.UserFontDesc;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* 팝업을 관리하는 매니저
*/
public class ViewerPopupManager implements IFontFileDownloadCallback{

    private final String TAG = ViewerPopupManager.class.getSimpleName();
    /**
     * Font size is a percentage kept between FONT_MIN_SIZE and FONT_MAX_SIZE and moved by
     * FONT_CHANGE_SIZE per tap. Starting at 100, one minus tap reaches 90, the minimum, and twenty
     * plus taps reach 300.
     */
    private final int FONT_DEFAULT_SIZE = 100;
    private final int FONT_MAX_SIZE = 300;
    private final int FONT_MIN_SIZE = 90;
    private final int FONT_CHANGE_SIZE = 10;
    private final int FONT_CHANGE_FIVE_SIZE = 5;

    /**
     * m_theme starts equal to this value, and ScreenStyle only syncs the settings controls while
     * the two are equal.
     */
    private static final String CONTEXT_STYLE_CUSTOM = "사용자 설정";
    /**
     * Reference to this instance, passed as the download callback from inside anonymous dialog
     * listeners, where this would name the listener instead.
     */
    private ViewerPopupManager m_viewerPopupManager = null;
    private Context m_context = null;
    private static String m_theme = CONTEXT_STYLE_CUSTOM;
    private POPUP_TYPE m_popupType = POPUP_TYPE.VIEWER_SETTING_POPUP;
    /**
     * Non-null while a popup is treated as open. Both close methods check it first and then null
     * it, so a second close call does nothing.
     */
    private View m_currentPopupView = null;
    /**
     * Each configuration call replaces this with a new PopupWindow, so it holds only the most
     * recently shown popup.
     */
    private PopupWindow m_popupWindow = null;
    /**
     * Pending font size in percent; it reaches BookHelper only when
     * closePopupWithCheckUpdateBookHelper runs.
     */
    private int m_fontSize = FONT_DEFAULT_SIZE;
    /**
     * Pending indent flag: 1 for on and 0 for off, as the check box and row handlers set it.
     */
    public int m_indent = 0;
    /**
     * Static, so it survives across instances. The constructor clears it and a font handler sets
     * it. closePopupWithCheckUpdateBookHelper commits m_font only while it is true.
     */
    private static boolean m_changedFont = false;
    /**
     * Result of the last commit. It is set when any BookHelper setter reports a change or when the
     * user-style button is used, and it decides whether ViewerStyleSaver.saveEachStyle runs.
     */
    public static boolean m_settingsChanged = false;

    public static UserFontDesc m_font;
    /**
     * The five selectable fonts, index 0 meaning no font. It is built only in the settings branch
     * of setPopupView, and the font branch loops over it, so the settings popup must be inflated
     * first.
     */
    public static UserFontDesc[] m_fonts;
    /**
     * Pending margin, one of the m_margins presets. It stays null until a preset is clicked or
     * ScreenStyle finds one equal to BookHelper's margins.
     */
    public Rect m_margin;
    public Rect[] m_margins;
    private int m_lineSpacing;
    public int m_paraSpacing;
    /**
     * Percent values behind the five line buttons. ScreenStyle rebuilds them around the current
     * value, and initSettingValues restores the base set.
     */
    private int[] m_lines;
    private int[] m_paras;
    /**
     * Static, so the running download outlives the popup. It is non-null once any download was
     * confirmed, and setPopupView reads the task status only when it is set.
     */
    private static FontFileDownloadManager fontFileDownloadManager;
    /**
     * Values 2, 3 and 4 name font slots in m_fonts and m_radioBtn, and the matching download
     * button is the slot minus 2. For example, slot 3 uses downloadButton[1], fonttypeTxt[2] and
     * [3], and fontdownlay2.
     */
    public static int m_fontDownloadBtnIndex = 0;//폰트 다운로드 버튼 선택/다운로드 체크
    public static LinearLayout fontdownlay;//폰트 다운로드 영역
    public static LinearLayout fontdownlay2;//폰트 다운로드 영역
    public static LinearLayout fontdownlay3;//폰트 다운로드 영역
    private View m_setup_layout;
    /**
     * Clickable rows for the five fonts, index for index with m_radioBtn. Rows 2 to 4 stay
     * disabled until a downloaded file for that font is found.
     */
    LinearLayout[] mFontClickLayout;
    private Button mStyleBtnSave;
    private ImageButton mStyleBtnOriginal;
    private ImageButton mStyleBtnUser;
    private LinearLayout mFontTypeSetLayout;

    /**
     * Progress views of the current font popup, handed to the download progress bar when a
     * download is still running at inflate time.
     */
    private TextView m_downCountTextView;
    private FrameLayout m_downLayout;
    private ProgressBar m_downProgressBar;
    /**
     * Status of the static download task, read once per font popup inflate and refreshed only when
     * fontFileDownloadManager exists.
     */
    private AsyncTask.Status asyncStatus;

    private LinearLayout mIndentSetLayout;

    /**
    * POPUP TYPE
    */
    public enum POPUP_TYPE {
        FONT_POPUP,
        VIEWER_SETTING_POPUP

    }

    /**
     * Clears m_changedFont because the flag is static and may still be set by an earlier instance,
     * then loads the line, paragraph and margin presets.
     */
    public ViewerPopupManager(Context context) {
        m_context = context;
        m_viewerPopupManager = this;
        m_changedFont = false;
        ViewerEpubMainActivity.mViewer.getCurrentTopPath();

        initSettingValues();
    }

    /**
     * Resets m_lines and m_paras to their base values and picks margin presets for the device
     * type. It runs in the constructor and again each time the settings popup is configured. That
     * second run comes after setPopupView has already run ScreenStyle, so line buttons clicked
     * later map to 120 through 200.
     */
    private void initSettingValues() {
        ViewerDebug.error(TAG, "### bFontSize " + BookHelper.fontSize);
        ViewerDebug.error(TAG, "### bLineSpacing " + BookHelper.lineSpace);
        ViewerDebug.error(TAG, "### bParaSpacing " + BookHelper.paraSpace);
        ViewerDebug.error(TAG, "### margin left " + BookHelper.leftMargin);
        ViewerDebug.error(TAG, "### margin top " + BookHelper.topMargin);
        ViewerDebug.error(TAG, "### margin right " + BookHelper.rightMargin);
        ViewerDebug.error(TAG, "### margin bottom " + BookHelper.bottomMargin);
        ViewerDebug.error(TAG, "### indent " + BookHelper.indent);
        ViewerDebug.error(TAG, "### theme " + BookHelper.themeName);

        m_lines = new int[] {120,140,160,180,200};
        m_paras = new int[] {0,2,4};

        //레이아웃들이 태블릿과 핸드폰이 서로 다르므로 구분할 수 있도록...

        if (ConfigurationConst.isTablet()) {
            m_margins = new Rect[] {
                    new Rect(40, 80, 40, 100),
                    new Rect(60, 100, 60, 120),
                    new Rect(80, 120, 80, 140)
            };
        }else{
            m_margins = new Rect[] {
                    new Rect(18, 18, 18, 35),
                    new Rect(23, 23, 23, 40),
                    new Rect(28, 28, 28, 45)
            };
        }
    }
    /**
    * 팝업 타입 얻기
    *
    * @return POPUP_TYPE
    */
    public POPUP_TYPE getPopupType() {
        return m_popupType;
    }
    /**
    * 팝업을 닫고 변경된 설정값을 BookHelper에 반영
    * void
    */
    public void closePopupWithCheckUpdateBookHelper() {
        if (m_currentPopupView != null) {
            try {
                // Any failure from dismiss is ignored, so the commit below still runs.
                m_popupWindow.dismiss();
            }catch (Exception e) {
            }
            // The reset path always counts as a change, so the style is saved afterwards.
            if (isReset){
                m_settingsChanged = true;
                BookHelper.fontName = "";
                BookHelper.faceName = "";
                BookHelper.fontPath = "";
                BookHelper.setStyleInit(isReset);
                isReset = false;
                m_currentPopupView.destroyDrawingCache();
                m_currentPopupView = null;
            } else {
                boolean bFontSize = false;
                boolean bFont = false;
                boolean bLineSpacing = false;
                boolean bParaSpacing = false;
                boolean bMargin = false;
                boolean bIndent = false;

                bFontSize = BookHelper.setFontSize(m_fontSize);
                // m_font is written only after a font handler ran. The change check below uses
                // m_changedFont rather than a result from setFont.
                if (m_changedFont) {
                    BookHelper.setFont(m_font.getFontName(), m_font.getFaceName(), m_font.getFontPath());
                }
                ViewerDebug.error(TAG, "### m_changedFont " + m_changedFont);

                // Spacing, paragraph and indent are only written when BookHelper already holds a
                // value, which ScreenStyle ensures in type 100. A pending line spacing below
                // m_lines[0] is raised to it; for example, 0 becomes 120 when m_lines holds its
                // base values.
                if (BookHelper.lineSpace != null) {
                    if (m_lineSpacing < m_lines[0])
                        m_lineSpacing = m_lines[0];
                    bLineSpacing = BookHelper.setLineSpace(m_lineSpacing);
                }
                if (BookHelper.paraSpace != null) {
                    bParaSpacing = BookHelper.setParaSpace(m_paraSpacing);
                }
                // Margins are skipped while no preset has been chosen or matched.
                if (m_margin != null)
                    bMargin = BookHelper.setMargin(m_margin.left, m_margin.top, m_margin.right, m_margin.bottom);
                if (BookHelper.indent != null)
                    bIndent = BookHelper.setIndent(m_indent);

                ViewerDebug.error(TAG, "### m_theme " + m_theme);
                ViewerDebug.error(TAG, "### bFontSize " + bFontSize);
                ViewerDebug.error(TAG, "### bFont " + bFont);
                ViewerDebug.error(TAG, "### bLineSpacing " + bLineSpacing);
                ViewerDebug.error(TAG, "### bParaSpacing " + bParaSpacing);
                ViewerDebug.error(TAG, "### bMargin " + bMargin);
                ViewerDebug.error(TAG, "### bIndent " + bIndent);

                // Choosing a font counts as a change even when it equals the one already in use.
                if (bFontSize || m_changedFont || bLineSpacing || bParaSpacing || bMargin || bIndent)
                    m_settingsChanged = true;
                else
                    m_settingsChanged = false;

                m_currentPopupView.destroyDrawingCache();
                m_currentPopupView = null;
            }
            // Saved only when something changed, which includes every reset.
            if (m_settingsChanged)
                ViewerStyleSaver.saveEachStyle();
        }
    }
    /**
    * 팝업 닫기
    * void
    */
    public void closePopupWindowManager() {
        if (m_currentPopupView != null) {
            try {
                m_popupWindow.dismiss();
            }catch (Exception e) {
            }
            m_currentPopupView.destroyDrawingCache();
            m_currentPopupView = null;
        }
    }
    /**
    * 팝업뷰가 보이고있는지 여부
    *
    * @return boolean
    */
    public boolean isShowPopupView() {
        // isShown is false once the window is dismissed, so this reports false after a dismiss
        // even before the view reference is cleared.
        if (m_currentPopupView != null && m_currentPopupView.isShown()) {
            return true;
        }
        else
            return false;
    }
    /**
    * 보기 설정 팝업 설정
    *
    * @param orientationConfig
    * @param popupView
    * @return void
    */
    private void setViewerSettingPopupConfiguration(int orientationConfig, View popupView) {

        initSettingValues();

        m_popupType = POPUP_TYPE.VIEWER_SETTING_POPUP;
        int screenheight = 0;
        if(orientationConfig == Configuration.ORIENTATION_PORTRAIT){
            screenheight = ((Activity) m_context).getWindowManager().getDefaultDisplay().getHeight();
            m_popupWindow = new PopupWindow(popupView, ((Activity) m_context).getWindowManager().getDefaultDisplay().getWidth(), screenheight > 800 ? ViewUtil.pixelToDip(m_context, 570) : ViewUtil.pixelToDip(m_context, 470), false);
            // Outside touches are allowed so OutSideToutch receives ACTION_OUTSIDE events through
            // the interceptor.
            m_popupWindow.setOutsideTouchable(true);
            m_popupWindow.setBackgroundDrawable(new BitmapDrawable()); //백그라운드를 설정한다.
            m_popupWindow.setTouchInterceptor(new OutSideToutch());
            setSettingPopUpAnimation(popupView);
        }else if(orientationConfig == Configuration.ORIENTATION_LANDSCAPE){
            m_popupWindow = new PopupWindow(popupView, ((Activity) m_context).getWindowManager().getDefaultDisplay().getWidth(), ViewUtil.pixelToDip(m_context, 215), false);
            m_popupWindow.setOutsideTouchable(true);
            m_popupWindow.setBackgroundDrawable(new BitmapDrawable()); //백그라운드를 설정한다.
            m_popupWindow.setTouchInterceptor(new OutSideToutch());
            setSettingPopUpAnimation(popupView);
        }
    }

    /**
     * Shows the window just above a bottom band: y is the display height minus the converted 70
     * minus the window height. With a 1280 display, a band of 105 and a window of 855, the top
     * sits at 320. Preview mode turns on here and the dismiss listener turns it off.
     */
    private void setSettingPopUpAnimation(View popupView) {
        FrameLayout.LayoutParams fontAndStyleParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        View fontAndStyleView = new View(m_context);
        fontAndStyleView.setLayoutParams(fontAndStyleParam);
        m_popupWindow.setOnDismissListener(new popupDismissListener());
        m_popupWindow.setAnimationStyle(R.style.AnimationPopupDownToUp); //팝업의 애니메이션 설정
        m_popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, ((Activity) m_context).getWindowManager().getDefaultDisplay().getHeight() - ViewUtil.pixelToDip(m_context, 70) - m_popupWindow.getHeight()); // 뷰의 위치
        ViewerEpubMainActivity.mViewer.setPreviewMode(true);

    }

    /**
     * 글꼴 선택 팝업 설정
     *
     * @param orientationConfig
     * @param popupView
     */
    private void setFontPopupConfiguration(int orientationConfig, View popupView){
        m_popupType = POPUP_TYPE.FONT_POPUP;
        if(orientationConfig == Configuration.ORIENTATION_PORTRAIT){
            m_popupWindow = new PopupWindow(popupView,((Activity) m_context).getWindowManager().getDefaultDisplay().getWidth(),
                    ViewUtil.pixelToDip(m_context, 455), false);
            m_popupWindow.setOutsideTouchable(true);
            m_popupWindow.setBackgroundDrawable(new BitmapDrawable()); //백그라운드를 설정한다.
            m_popupWindow.setTouchInterceptor(new OutSideToutch());
            setFontAndStylePopUpAnimation(popupView);

        }else if(orientationConfig == Configuration.ORIENTATION_LANDSCAPE){
            m_popupWindow = new PopupWindow(popupView,((Activity) m_context).getWindowManager().getDefaultDisplay().getWidth(),
                    ViewUtil.pixelToDip(m_context, 215), false);
            m_popupWindow.setOutsideTouchable(true);
            m_popupWindow.setBackgroundDrawable(new BitmapDrawable()); //백그라운드를 설정한다.
            m_popupWindow.setTouchInterceptor(new OutSideToutch());
            setFontAndStylePopUpAnimation(popupView);
        }
    }

    /**
     * Uses the same vertical offset as the settings popup but the right-to-left animation style.
     */
    private void setFontAndStylePopUpAnimation(View popupView) {
        FrameLayout.LayoutParams fontAndStyleParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        View fontAndStyleView = new View(m_context);
        fontAndStyleView.setLayoutParams(fontAndStyleParam);
        m_popupWindow.setOnDismissListener(new popupDismissListener());
        ViewerEpubMainActivity.mViewer.setPreviewMode(true);
        m_popupWindow.setAnimationStyle(R.style.AnimationPopupRightToLeft);
        m_popupWindow.showAsDropDown(fontAndStyleView, 0, ((Activity) m_context).getWindowManager().getDefaultDisplay().getHeight() - ViewUtil.pixelToDip(m_context, 70) - m_popupWindow.getHeight());
    }

    /**
     *
     * 팝업 창 보이기
     *
     * @param type
     * void
     */
    public void showPopup(final POPUP_TYPE type) {
        DebugUtil.error(TAG, "******** BookHelper.getViewStyleType() : " + BookHelper.getViewStyleType());
        // Replaced before any dismiss, so the previous view reference is dropped without
        // destroyDrawingCache.
        m_currentPopupView = setPopupView(type);

        if (m_currentPopupView != null) {
            if (type.equals(POPUP_TYPE.VIEWER_SETTING_POPUP)) {
                setViewerSettingPopupConfiguration(ViewerEpubMainActivity.mCurrentconfiguration, m_currentPopupView);
            }
            if (type.equals(POPUP_TYPE.FONT_POPUP)){
                try {
                    m_popupWindow.dismiss();
                }catch (Exception e) {
                }
                setFontPopupConfiguration(ViewerEpubMainActivity.mCurrentconfiguration, m_currentPopupView);
                m_currentPopupView.findViewById(R.id.viewer_fonttype_popup_close_btn).setOnClickListener(new OnClickListener() {

                    @Override public void onClick(View v) {
                        closePopupWithCheckUpdateBookHelper();
                        showPopup(POPUP_TYPE.VIEWER_SETTING_POPUP);
                    }
                });
            }
        }
    }

    /**
     * Gives a group radio behaviour by id: the clicked view ends selected, even when it already
     * was, and every other member is cleared. A view whose id is not in the group leaves all
     * members deselected.
     */
    private void toggleSelected(View[] views, View v) {
        for(View o : views) {
            if (o.getId() == v.getId()) {
                if (!v.isSelected())
                    v.setSelected(true);
            } else {
                o.setSelected(false);
            }
        }
    }

    /**
     * Inflates the layout for the type, wires its controls to the handlers, and sets their state
     * from BookHelper and the download folder. For either type it then re-marks the style buttons
     * from BookHelper.getViewStyleType.
     */
    public View setPopupView(final POPUP_TYPE type) {
        View currentPopupView = null;
        if (type.equals(POPUP_TYPE.FONT_POPUP)) {
            currentPopupView = View.inflate(m_context, R.layout.viewer_viewing_setup_fonttype_popup, null);
            fontdownlay = (LinearLayout)currentPopupView.findViewById(R.id.downlaod_progress);
            fontdownlay2 = (LinearLayout)currentPopupView.findViewById(R.id.downlaod_progress2);
            fontdownlay3 = (LinearLayout)currentPopupView.findViewById(R.id.downlaod_progress3);
            // downloadButton[i] belongs to font slot i plus 2.
            downloadButton = new ImageButton[3];
            downloadButton[0] = (ImageButton) currentPopupView.findViewById(R.id.popup_download_btn_sel1);
            downloadButton[1] = (ImageButton) currentPopupView.findViewById(R.id.popup_download_btn_sel2);
            downloadButton[2] = (ImageButton) currentPopupView.findViewById(R.id.popup_download_btn_sel3);

            downloadButton[0].setOnClickListener(new ButtonItemClick());
            downloadButton[1].setOnClickListener(new ButtonItemClick());
            downloadButton[2].setOnClickListener(new ButtonItemClick());

            // Slots 0 and 1 need no download. Slots 2 to 4 start disabled and are enabled below
            // only when their font file is found.
            m_radioBtn = new RadioButton[5];
            m_radioBtn[0] = (RadioButton) currentPopupView.findViewById(R.id.radio_btn1);
            m_radioBtn[1] = (RadioButton) currentPopupView.findViewById(R.id.radio_btn2);
            m_radioBtn[2] = (RadioButton) currentPopupView.findViewById(R.id.radio_btn3);
            m_radioBtn[2].setEnabled(false);
            m_radioBtn[3] = (RadioButton) currentPopupView.findViewById(R.id.radio_btn4);
            m_radioBtn[3].setEnabled(false);
            m_radioBtn[4] = (RadioButton) currentPopupView.findViewById(R.id.radio_btn5);
            m_radioBtn[4].setEnabled(false);

            // Pairs per downloadable font: the even entry is the dimmed name shown while the font
            // is missing, and the odd entry is the normal name. For example, fonttypeTxt[4] and
            // [5] belong to slot 4.
            fonttypeTxt = new TextView[6];
            fonttypeTxt[0] = (TextView) currentPopupView.findViewById(R.id.viewer_font_nanum_txt_dim);
            fonttypeTxt[1] = (TextView) currentPopupView.findViewById(R.id.viewer_font_nanum_txt);
            fonttypeTxt[2] = (TextView) currentPopupView.findViewById(R.id.viewer_font_unglgool_txt_dim);
            fonttypeTxt[3] = (TextView) currentPopupView.findViewById(R.id.viewer_font_unglgool_txt);
            fonttypeTxt[4] = (TextView) currentPopupView.findViewById(R.id.viewer_font_batang_txt_dim);
            fonttypeTxt[5] = (TextView) currentPopupView.findViewById(R.id.viewer_font_batang_txt);

            mFontClickLayout = new LinearLayout[5];
            mFontClickLayout[0] = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_font_type_default);
            mFontClickLayout[1] = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_font_type_nanumgodic);
            mFontClickLayout[2] = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_font_type_nanummyoungjo);
            mFontClickLayout[3] = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_font_type_engulggoldocum);
            mFontClickLayout[4] = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_font_type_engulggolbatang);

            mFontClickLayout[2].setEnabled(false);
            mFontClickLayout[3].setEnabled(false);
            mFontClickLayout[4].setEnabled(false);

            // A null list, returned when the folder cannot be listed, skips the loop and leaves
            // all downloadable fonts disabled.
            File fontFileDir = new File(FontFileDownloadManager.FONT_DOWNLOAD_DIR);
            List<String> fontFileList = chkFontFileSdCard(fontFileDir);

            if(fontFileDownloadManager != null) {
                asyncStatus = FontFileDownloadManager.fontFileDownloadTask.getStatus();
            }

            if(null != fontFileList){
                for(String fileName : fontFileList){

                    //나눔 명조
                    if("NanumMyeongjo".equals(fileName)){

                        // A file found while this font's download task is still running is handled
                        // as incomplete. The progress area replaces the radio, the other download
                        // buttons are disabled, and the progress bar is pointed at this popup's
                        // views. Otherwise the font is enabled and its download button hidden.
                        if(fontFileDownloadManager != null && asyncStatus == AsyncTask.Status.RUNNING && m_fontDownloadBtnIndex == 2){

                            fontdownlay.setVisibility(View.VISIBLE);
                            m_radioBtn[2].setVisibility(View.GONE);
                            mFontClickLayout[2].setEnabled(false);
                            downloadButton[0].setVisibility(View.GONE);
                            downloadButton[1].setEnabled(false);
                            downloadButton[2].setEnabled(false);

                            m_downLayout = (FrameLayout) currentPopupView.findViewById(R.id.font_down_progress_layout);
                            m_downCountTextView = (TextView) currentPopupView.findViewById(R.id.font_down_count_val);
                            m_downProgressBar = (ProgressBar) currentPopupView.findViewById(R.id.font_down_progress);
                            FontFileDownloadManager.getFontDownlaodProgressBar().setDownloadLayout(m_downLayout, m_downProgressBar, m_downCountTextView);
                        }else{
                            m_radioBtn[2].setVisibility(View.VISIBLE);
                            m_radioBtn[2].setEnabled(true);
                            mFontClickLayout[2].setEnabled(true);
                            downloadButton[0].setVisibility(View.GONE);
                            fonttypeTxt[0].setVisibility(View.GONE);
                            fonttypeTxt[1].setVisibility(View.VISIBLE);
                        }
                    }
                    //은돋움
                    else if("UnDotum".equals(fileName)){

                        if(fontFileDownloadManager != null && asyncStatus == AsyncTask.Status.RUNNING && m_fontDownloadBtnIndex == 3){
                            fontdownlay2.setVisibility(View.VISIBLE);
                            m_radioBtn[3].setVisibility(View.GONE);
                            mFontClickLayout[3].setEnabled(false);
                            downloadButton[1].setVisibility(View.GONE);
                            downloadButton[0].setEnabled(false);
                            downloadButton[2].setEnabled(false);

                            m_downLayout = (FrameLayout) currentPopupView.findViewById(R.id.font_down_progress_layout2);
                            m_downCountTextView = (TextView) currentPopupView.findViewById(R.id.font_down_count_val2);
                            m_downProgressBar = (ProgressBar) currentPopupView.findViewById(R.id.font_down_progress2);
                            FontFileDownloadManager.getFontDownlaodProgressBar().setDownloadLayout(m_downLayout, m_downProgressBar, m_downCountTextView);
                        }else{
                            m_radioBtn[3].setVisibility(View.VISIBLE);
                            m_radioBtn[3].setEnabled(true);
                            mFontClickLayout[3].setEnabled(true);
                            downloadButton[1].setVisibility(View.GONE);
                            fonttypeTxt[2].setVisibility(View.GONE);
                            fonttypeTxt[3].setVisibility(View.VISIBLE);
                        }
                    }
                    //은바탕
                    else if("UnBatang".equals(fileName)){

                        if(fontFileDownloadManager != null && asyncStatus == AsyncTask.Status.RUNNING && m_fontDownloadBtnIndex == 4){
                            fontdownlay3.setVisibility(View.VISIBLE);
                            m_radioBtn[4].setVisibility(View.GONE);
                            mFontClickLayout[4].setEnabled(false);
                            downloadButton[2].setVisibility(View.GONE);
                            downloadButton[0].setEnabled(false);
                            downloadButton[1].setEnabled(false);

                            m_downLayout = (FrameLayout) currentPopupView.findViewById(R.id.font_down_progress_layout3);
                            m_downCountTextView = (TextView) currentPopupView.findViewById(R.id.font_down_count_val3);
                            m_downProgressBar = (ProgressBar) currentPopupView.findViewById(R.id.font_down_progress3);
                            FontFileDownloadManager.getFontDownlaodProgressBar().setDownloadLayout(m_downLayout, m_downProgressBar, m_downCountTextView);
                        }else{
                            m_radioBtn[4].setVisibility(View.VISIBLE);
                            m_radioBtn[4].setEnabled(true);
                            mFontClickLayout[4].setEnabled(true);
                            downloadButton[2].setVisibility(View.GONE);
                            fonttypeTxt[4].setVisibility(View.GONE);
                            fonttypeTxt[5].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Marks the radio for BookHelper.fontName and sets m_font. A null or empty name
            // selects slot 0; a name matching no entry selects nothing and leaves m_font as it
            // was.
            for(UserFontDesc ufd : m_fonts) {
                if (BookHelper.fontName == null || BookHelper.fontName.equals("")) {
                    m_radioBtn[0].setSelected(true);
                    m_radioBtn[1].setSelected(false);
                    m_radioBtn[2].setSelected(false);
                    m_radioBtn[3].setSelected(false);
                    m_radioBtn[4].setSelected(false);
                    m_font = m_fonts[0];
                    break;
                } else {
                    if (ufd.getFontName().equals(BookHelper.fontName)) {
                        m_font = ufd;
                        if ("".equals(m_font.getFontName())) {
                            m_radioBtn[0].setSelected(true);
                            m_radioBtn[1].setSelected(false);
                            m_radioBtn[2].setSelected(false);
                            m_radioBtn[3].setSelected(false);
                            m_radioBtn[4].setSelected(false);
                        } else if ("나눔고딕".equals(m_font.getFontName())) {
                            m_radioBtn[0].setSelected(false);
                            m_radioBtn[1].setSelected(true);
                            m_radioBtn[2].setSelected(false);
                            m_radioBtn[3].setSelected(false);
                            m_radioBtn[4].setSelected(false);
                        } else if ("나눔명조".equals(m_font.getFontName())) {
                            m_radioBtn[0].setSelected(false);
                            m_radioBtn[1].setSelected(false);
                            m_radioBtn[2].setSelected(true);
                            m_radioBtn[3].setSelected(false);
                            m_radioBtn[4].setSelected(false);
                        } else if ("은글꼴 돋움".equals(m_font.getFontName())) {
                            m_radioBtn[0].setSelected(false);
                            m_radioBtn[1].setSelected(false);
                            m_radioBtn[2].setSelected(false);
                            m_radioBtn[3].setSelected(true);
                            m_radioBtn[4].setSelected(false);
                        } else if ("은글꼴 바탕".equals(m_font.getFontName())) {
                            m_radioBtn[0].setSelected(false);
                            m_radioBtn[1].setSelected(false);
                            m_radioBtn[2].setSelected(false);
                            m_radioBtn[3].setSelected(false);
                            m_radioBtn[4].setSelected(true);
                        }
                        break;
                    }
                }
            }

            // Each font's row and its radio call the same handler, which receives whichever view
            // was clicked.
            mFontClickLayout[0].setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    changeFontTypeDefault(v);
                }
            });
            m_radioBtn[0].setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    changeFontTypeDefault(v);
                }
            });
            mFontClickLayout[1].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontTypeSetGodic(v);
               }
            });
            m_radioBtn[1].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontTypeSetGodic(v);
               }
            });
            mFontClickLayout[2].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontType3(v);
               }
            });
            m_radioBtn[2].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontType3(v);
               }
            });
            mFontClickLayout[3].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontType4(v);
               }
            });
            m_radioBtn[3].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontType4(v);
               }
            });
            mFontClickLayout[4].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontType5(v);
               }
            });
            m_radioBtn[4].setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                   changeFontType5(v);
               }
            });

            currentPopupView.findViewById(R.id.radio_btn3);
            currentPopupView.findViewById(R.id.viewer_font_nanum_txt);
        } else if (type.equals(POPUP_TYPE.VIEWER_SETTING_POPUP)) {
            currentPopupView = View.inflate(m_context, R.layout.viewer_viewing_setup_popup, null);
            m_setup_layout = currentPopupView.findViewById(R.id.viewer_viewing_layout);
            m_setup_layout.setVisibility(View.VISIBLE);

            // Rebuilt on each settings inflate; the three downloadable entries take their paths
            // from FontFileDownloadManager.
            m_fonts = new UserFontDesc[5];
            m_fonts[0] = new UserFontDesc("", "", "");
            m_fonts[1] = new UserFontDesc("나눔고딕", "NanumGothic", "file:///android_asset/fonts/NanumGothic.ttf");
            m_fonts[2] = new UserFontDesc("나눔명조", "NanumMyeongjo", FontFileDownloadManager.FILE_NANUM_MYEONGJO_FONT);
            m_fonts[3] = new UserFontDesc("은글꼴 돋움", "UnDotum", FontFileDownloadManager.FILE_UN_DONTUM_FONT);
            m_fonts[4] = new UserFontDesc("은글꼴 바탕", "UnBatang", FontFileDownloadManager.FILE_UN_BATANG_FONT);

            //line-height
            m_line = new ImageButton[5];
            m_line[0] = (ImageButton) currentPopupView.findViewById(R.id.popup_line_btn1);
            m_line[1] = (ImageButton) currentPopupView.findViewById(R.id.popup_line_btn2);
            m_line[2] = (ImageButton) currentPopupView.findViewById(R.id.popup_line_btn3);
            m_line[3] = (ImageButton) currentPopupView.findViewById(R.id.popup_line_btn4);
            m_line[4] = (ImageButton) currentPopupView.findViewById(R.id.popup_line_btn5);

            // All option buttons share OptionItemClick, which works out the group and index from
            // the view id.
            m_line[0].setOnClickListener(new OptionItemClick());
            m_line[1].setOnClickListener(new OptionItemClick());
            m_line[2].setOnClickListener(new OptionItemClick());
            m_line[3].setOnClickListener(new OptionItemClick());
            m_line[4].setOnClickListener(new OptionItemClick());

            paraSpace = new ImageButton[3];
            paraSpace[0] = (ImageButton) currentPopupView.findViewById(R.id.popup_context_line1);
            paraSpace[1] = (ImageButton) currentPopupView.findViewById(R.id.popup_context_line2);
            paraSpace[2] = (ImageButton) currentPopupView.findViewById(R.id.popup_context_line3);

            paraSpace[0].setOnClickListener(new OptionItemClick());
            paraSpace[1].setOnClickListener(new OptionItemClick());
            paraSpace[2].setOnClickListener(new OptionItemClick());

            m_popupSetTopBottom = new ImageButton[3];
            m_popupSetTopBottom[0] = (ImageButton) currentPopupView.findViewById(R.id.popup_set_topbottom1);
            m_popupSetTopBottom[1] = (ImageButton) currentPopupView.findViewById(R.id.popup_set_topbottom2);
            m_popupSetTopBottom[2] = (ImageButton) currentPopupView.findViewById(R.id.popup_set_topbottom3);

            m_popupSetTopBottom[0].setOnClickListener(new OptionItemClick());
            m_popupSetTopBottom[1].setOnClickListener(new OptionItemClick());
            m_popupSetTopBottom[2].setOnClickListener(new OptionItemClick());

            mIndentSetLayout = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_space);
            mIndentSetLayout.setOnClickListener(new OptionItemClick());

            chkIndent = (CheckBox)currentPopupView.findViewById(R.id.viewer_set_space_check);
            chkIndent.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    checkIndentChangeListener(v);
                }
            });

            // A zero-length animation that stays at half opacity, used as a fixed dimmed look for
            // the size buttons shown at a limit.
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
            alpha.setDuration(0);
            alpha.setFillAfter(true);

            fontTypeTextView = (TextView) currentPopupView.findViewById(R.id.setup_font_type);

            fontsmaller = (ImageButton) currentPopupView.findViewById(R.id.popup_font_minus_btn);
            fontlarger = (ImageButton) currentPopupView.findViewById(R.id.popup_font_plus_btn);
            fontsmaller_dim = (ImageButton) currentPopupView.findViewById(R.id.popup_font_minus_btn_dim);
            fontsmaller_dim.startAnimation(alpha);
            fontlarger_dim = (ImageButton) currentPopupView.findViewById(R.id.popup_font_plus_btn_dim);
            fontlarger_dim.startAnimation(alpha);

            ViewerDebug.error(TAG, "### m_theme " + m_theme);
            ViewerDebug.error(TAG, "### CONTEXT_STYLE_CUSTOM " + CONTEXT_STYLE_CUSTOM);
            // These run after all lookups because they set the state of the buttons, check box and
            // label found above.
            ScreenStyle();
            userFontScreenStyle();
            userFontSizeStyle();

            mFontTypeSetLayout = (LinearLayout) currentPopupView.findViewById(R.id.viewer_viewing_font_type);
            mFontTypeSetLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showPopup(POPUP_TYPE.FONT_POPUP);
                }
            });

            styleChanger(currentPopupView);

            styleSaver(currentPopupView);

        }
        // mStyleBtnOriginal and mStyleBtnUser are fields from the most recent settings inflate, so
        // a font popup re-marks those buttons. With type 200, optionViewEnabled also disables the
        // font radios just wired.
        if (BookHelper.getViewStyleType() == 200) {
            styleChangeBtnClick(mStyleBtnOriginal);
            optionViewEnabled(false);
        } else if (BookHelper.getViewStyleType() == 100) {
            styleChangeBtnClick(mStyleBtnUser);
            optionViewEnabled(true);
        }
        return currentPopupView;
    }
    /**
     * After confirmation, type 200 deletes the global style and type 100 copies the pending values
     * into it through ViewerStyleSaver. Any exception, for example from a null m_margin, is logged
     * instead of thrown.
     */
    private void styleSaver(View popupview) {
        mStyleBtnSave = (Button) popupview.findViewById(R.id.popup_style_save_button);
        mStyleBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                Builder saveAlert = new Builder(m_context);
                saveAlert.setMessage(m_context.getString(R.string.viewer_setting_style_limit_alert));

                saveAlert.setPositiveButton(m_context.getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (BookHelper.getViewStyleType() == 200) {
                                ViewerStyleSaver.deleteGlobalstyle();

                            } else if (BookHelper.getViewStyleType() == 100) {
                                int fontSize = m_fontSize;
                                String fontName = m_font.getFontName();
                                String faceName = m_font.getFaceName();
                                String fontPath = m_font.getFontPath();
                                int lineSpace = m_lineSpacing;
                                int paraSpace = m_paraSpacing;
                                int indent = m_indent;
                                int marginLeft = m_margin.left;
                                int marginTop = m_margin.top;
                                int marginRight = m_margin.right;
                                int marginBottom = m_margin.bottom;


                                ViewerStyleSaver.copyEachstyleToGlobal(fontSize, fontName,faceName,fontPath,lineSpace, paraSpace, indent, marginLeft,marginTop,marginRight,marginBottom);
                            }
                        } catch (Exception e) {
                            DebugUtil.printError("Viewer", e);
                        }
                    }
                });

                AlertDialog alert = saveAlert.create();
                alert.show();
            }
        });
    }




    /**
     * When the original button becomes selected, it hides the setup controls, sets type 200,
     * disables the options and starts a reset. The user button sets type 100 and enables the
     * options. It writes default line, paragraph, margin and indent values to BookHelper, previews
     * them, and refreshes the controls through ScreenStyle.
     */
    private void styleChanger(View popupview) {

        mStyleBtnOriginal = (ImageButton) popupview.findViewById(R.id.popup_style_default_button);
        mStyleBtnUser = (ImageButton) popupview.findViewById(R.id.popup_style_user_button);

        mStyleBtnOriginal.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                boolean useset = styleChangeBtnClick(v);
                if (useset) {
                    m_setup_layout.setVisibility(View.GONE);
                }
                if(useset)
                {
                    BookHelper.setViewStyleType(200);
                    optionViewEnabled(false);

                   resetSettingInit();
                }
            }
        });
        mStyleBtnUser.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                boolean useset = styleChangeBtnClick(v);
                if (useset) {
                    BookHelper.setViewStyleType(100);
                    optionViewEnabled(true);

                    // Defaults are the middle line value, the middle paragraph value and the first
                    // margin preset. With base presets on a phone, that is 160%, 2%, margins 18,
                    // 18, 18, 35, and indent off.
                    BookHelper.setLineSpace(m_lines[2]);
                    ViewerEpubMainActivity.mViewer.changeLineHeightDirect(m_lines[2]+"%");
                    BookHelper.setParaSpace(m_paras[1]);
                    ViewerEpubMainActivity.mViewer.changeParaHeightDirect(m_paras[1]+"%");
                    BookHelper.setMargin(m_margins[0].left, m_margins[0].top, m_margins[0].right, m_margins[0].bottom);
                    ViewerEpubMainActivity.mViewer.changeMarginDirect(m_margins[0].left, m_margins[0].top, m_margins[0].right, m_margins[0].bottom);
                    BookHelper.setIndent(0);
                    ViewerEpubMainActivity.mViewer.changeIndentDirect(false);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ScreenStyle();

                    m_settingsChanged = true;
                }
            }
        });
    }


    /**
     * Returns true only when the clicked style button was not yet selected; it then deselects both
     * and selects it. Tapping the active style does nothing.
     */
    private boolean styleChangeBtnClick(View view) {
        boolean useset = false;
        if (!view.isSelected()) {
            mStyleBtnOriginal.setSelected(false);
            mStyleBtnUser.setSelected(false);

            view.setSelected(true);
            useset = true;
        }
        return useset;
    }
    private void optionViewEnabled(boolean enabled) {

        // Each group is null until the popup that owns it has been inflated. m_radioBtn is static
        // and may belong to an earlier font popup.
        // A font that is not downloaded (its row disabled) stays disabled.
        if(null != m_radioBtn){	for(int i = 0; i < m_radioBtn.length; i++) m_radioBtn[i].setEnabled(enabled && (i < 2 || mFontClickLayout == null || mFontClickLayout[i].isEnabled()));	}
        if(null != m_line){		for(int i = 0; i < m_line.length; i++)	m_line[i].setEnabled(enabled);		}
        if(null != paraSpace){ 	for(int i = 0; i < paraSpace.length; i++) paraSpace[i].setEnabled(enabled);	}
        if(null != m_popupSetTopBottom){for(int i = 0; i < m_popupSetTopBottom.length; i++)m_popupSetTopBottom[i].setEnabled(enabled); }
        // fontTypeTextView is found in the same branch as mFontTypeSetLayout, so it is set
        // whenever this layout is.
        if(null != mFontTypeSetLayout) {mFontTypeSetLayout.setEnabled(enabled);	fontTypeTextView.setEnabled(enabled); }
        if(null != chkIndent){ 	chkIndent.setEnabled(enabled); 				}
        if(null != mIndentSetLayout){mIndentSetLayout.setEnabled(enabled);		}
    }

    /**
     * Previews the default reading style, flags the reset, dismisses the window and posts message
     * 108 to the main handler. m_currentPopupView is kept, so a later
     * closePopupWithCheckUpdateBookHelper still runs and takes its reset path.
     */
    private void resetSettingInit() {
        ViewerEpubMainActivity.mViewer.setDefaultReadingStyle();
        isReset = true;
        if(m_popupWindow != null){
            try{
                m_popupWindow.dismiss();
            }catch (Exception e) {}
        }
        ViewerEpubMainActivity.mMainHandler.sendEmptyMessage(108);
    }


    /**
     * 다운로드된 폰트 파일 체크
     *
     * @param fontFileDir
     * @return List<String>
     */
    public List<String> chkFontFileSdCard(File fontFileDir){
        List<String> fontList = null;
        String fileName[] = fontFileDir.list();

        if(null != fileName){
            fontList = new ArrayList<String>();
            for(String fName : fileName){

                //나눔명조
                if(fName.startsWith("NanumMyeongjo"))fontList.add("NanumMyeongjo");
                //은돋움
                else if(fName.startsWith("UnDotum"))fontList.add("UnDotum");
                //은바탕
                else if(fName.startsWith("UnBatang"))fontList.add("UnBatang");
            }
        }
        return fontList;
    }

    /**
     * Called by the download manager when a download ends. It updates the static views of the last
     * inflated font popup for slot m_fontDownloadBtnIndex: it enables that font, hides its
     * progress area and re-enables the other download buttons. Any index other than 2, 3 or 4
     * changes nothing.
     */
    @Override
    public void fontFileDownloadComplete() {
        //다운로드 완료 후 다운로드 progressBar 제거
        ViewerDebug.error(TAG, "### fontFileDownloadComplete");
        int chkidx = m_fontDownloadBtnIndex;
        if(chkidx == 2){
            m_radioBtn[2].setVisibility(View.VISIBLE);
            m_radioBtn[2].setEnabled(true);
            mFontClickLayout[2].setEnabled(true);
            downloadButton[0].setVisibility(View.GONE);
            fonttypeTxt[0].setVisibility(View.GONE);
            fonttypeTxt[1].setVisibility(View.VISIBLE);
            fontdownlay.setVisibility(View.GONE);
            downloadButton[1].setEnabled(true);
            downloadButton[2].setEnabled(true);
        }else if(chkidx == 3){
            m_radioBtn[3].setVisibility(View.VISIBLE);
            m_radioBtn[3].setEnabled(true);
            mFontClickLayout[3].setEnabled(true);
            downloadButton[1].setVisibility(View.GONE);
            fonttypeTxt[2].setVisibility(View.GONE);
            fonttypeTxt[3].setVisibility(View.VISIBLE);
            fontdownlay2.setVisibility(View.GONE);
            downloadButton[0].setEnabled(true);
            downloadButton[2].setEnabled(true);
        }else if(chkidx == 4){
            m_radioBtn[4].setVisibility(View.VISIBLE);
            m_radioBtn[4].setEnabled(true);
            mFontClickLayout[4].setEnabled(true);
            downloadButton[2].setVisibility(View.GONE);
            fonttypeTxt[4].setVisibility(View.GONE);
            fonttypeTxt[5].setVisibility(View.VISIBLE);
            fontdownlay3.setVisibility(View.GONE);
            downloadButton[0].setEnabled(true);
            downloadButton[1].setEnabled(true);
        }
    }

    /**
     * Restores the download button and dimmed name for the failed font and re-enables the other
     * buttons; any index other than 2 or 3 is treated as slot 4.
     */
    @Override
    public void fontFileDownloadError() {
        ViewerDebug.error(TAG, "### fontFileDownloadError");
        int chkidx = m_fontDownloadBtnIndex;
        if(chkidx == 2){
            downloadButton[0].setVisibility(View.VISIBLE);
            downloadButton[1].setEnabled(true);
            downloadButton[2].setEnabled(true);
            fontdownlay.setVisibility(View.GONE);
            fonttypeTxt[0].setVisibility(View.VISIBLE);
            fonttypeTxt[1].setVisibility(View.GONE);
        }else if(chkidx == 3){
            downloadButton[1].setVisibility(View.VISIBLE);
            downloadButton[0].setEnabled(true);
            downloadButton[2].setEnabled(true);
            fontdownlay2.setVisibility(View.GONE);
            fonttypeTxt[2].setVisibility(View.VISIBLE);
            fonttypeTxt[3].setVisibility(View.GONE);
        }else{
            downloadButton[2].setVisibility(View.VISIBLE);
            downloadButton[0].setEnabled(true);
            downloadButton[1].setEnabled(true);
            fontdownlay3.setVisibility(View.GONE);
            fonttypeTxt[4].setVisibility(View.VISIBLE);
            fonttypeTxt[5].setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other font handlers, this clears BookHelper's font fields at once and reloads the
     * book besides previewing. The row's selected state is not changed in this class, so a row
     * click always selects radio 0 and marks the font as changed. A click on an already selected
     * radio changes neither m_font nor m_changedFont.
     */
    private void changeFontTypeDefault(View v) {

        curlviewPage();
        ViewerDebug.debug(TAG, "ViewerPopupmanager - changeFontTypeDefault");
        ViewerEpubMainActivity.mViewer.changeFontDirect("", "", "");
        BookHelper.fontName = "";
        BookHelper.faceName = "";
        BookHelper.fontPath = "";
        ViewerEpubMainActivity.mViewer.reLoadBook();
        m_radioBtn[1].setSelected(false);
        m_radioBtn[2].setSelected(false);
        m_radioBtn[3].setSelected(false);
        m_radioBtn[4].setSelected(false);
        if(!v.isSelected()) {
            m_radioBtn[0].setSelected(true);
            m_font = m_fonts[0];
            m_changedFont = true;
        }
    }

    /**
     * With 3D curling on, hides the curl view, turns curl flipping off and requests a new layout
     * so the font preview shows on the plain viewer; otherwise does nothing.
     */
    private void curlviewPage() {
        if (BookHelper.use3DCurling) {
            ViewerEpubMainActivity.mCurlView.setVisibility(View.GONE);
            ViewerEpubMainActivity.mViewer.setCurlFlippingEnable(false);
            ViewerEpubMainActivity.mViewer.requestLayout();
        }
    }

    /**
     * Previews the bundled font from the app assets; BookHelper is updated later by the commit.
     */
    private void changeFontTypeSetGodic(View v) {
        curlviewPage();
        ViewerDebug.debug(TAG, "ViewerPopupmanager - changeFontTypeSetGodic");
        ViewerEpubMainActivity.mViewer.changeFontDirect("나눔고딕", "NanumGothic", "file:///android_asset/fonts/NanumGothic.ttf");
        m_radioBtn[0].setSelected(false);
        m_radioBtn[2].setSelected(false);
        m_radioBtn[3].setSelected(false);
        m_radioBtn[4].setSelected(false);
        if(!v.isSelected()) {
            m_radioBtn[1].setSelected(true);
            m_font = m_fonts[1];
            m_changedFont = true;
        }
    }

    /**
     * Does nothing while radio 2 is disabled, which holds until the font file is found, so clicks
     * on a missing font have no effect.
     */
    private void changeFontType3(View v) {
        curlviewPage();
        ViewerDebug.debug(TAG, "ViewerPopupmanager - changeFontType3");
        if(m_radioBtn[2].isEnabled()) {
            ViewerEpubMainActivity.mViewer.changeFontDirect("나눔명조", "NanumMyeongjo", FontFileDownloadManager.FILE_NANUM_MYEONGJO_FONT);
            m_radioBtn[0].setSelected(false);
            m_radioBtn[1].setSelected(false);
            m_radioBtn[3].setSelected(false);
            m_radioBtn[4].setSelected(false);
            if(!v.isSelected()) {
                m_radioBtn[2].setSelected(true);
                m_font = m_fonts[2];
                m_changedFont = true;
            }
        }
    }

    private void changeFontType4(View v) {
        curlviewPage();
        ViewerDebug.debug(TAG, "ViewerPopupmanager - changeFontType4");
        if(m_radioBtn[3].isEnabled()) {
            ViewerEpubMainActivity.mViewer.changeFontDirect("은글꼴 돋움", "UnDotum", FontFileDownloadManager.FILE_UN_DONTUM_FONT);
            m_radioBtn[0].setSelected(false);
            m_radioBtn[1].setSelected(false);
            m_radioBtn[2].setSelected(false);
            m_radioBtn[4].setSelected(false);
            if(!v.isSelected()) {
                m_radioBtn[3].setSelected(true);
                m_font = m_fonts[3];
                m_changedFont = true;
            }
        }
    }

    private void changeFontType5(View v) {
        curlviewPage();
        ViewerDebug.debug(TAG, "ViewerPopupmanager - changeFontType5");
        if(m_radioBtn[4].isEnabled()) {
            ViewerEpubMainActivity.mViewer.changeFontDirect("은글꼴 바탕", "UnBatang", FontFileDownloadManager.FILE_UN_BATANG_FONT);
            m_radioBtn[0].setSelected(false);
            m_radioBtn[1].setSelected(false);
            m_radioBtn[2].setSelected(false);
            m_radioBtn[3].setSelected(false);
            if(!v.isSelected()) {
                m_radioBtn[4].setSelected(true);
                m_font = m_fonts[4];
                m_changedFont = true;
            }
        }
    }

    // values 중 d와 가장 가까운 값의 인덱스
    int checkRange(int[] values, int d) {
        // Ties keep the earlier index because the comparison is strict: for {120, 140, 160} and
        // 150 the distances are 30, 10, 10, giving index 1. An empty array gives 0.
        int minIdx = 0;
        int diff = Integer.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            int v = Math.abs(values[i] - d);
            if (v < diff) {
                minIdx = i;
                diff = v;
            }
        }
        return minIdx;
    }

    /**
     * Wired to the check box itself, and View.findViewById also matches the view it is called on,
     * so checkIndent is v. The selected flag, not the checked state, decides the direction, and
     * the checked state is then set to match.
     */
    private void checkIndentChangeListener(View v) {
        if(!v.isSelected()){
            CheckBox checkIndent = (CheckBox)v.findViewById(R.id.viewer_set_space_check);
            checkIndent.setChecked(true);

            v.setSelected(true);
            m_indent = 1;
            ViewerEpubMainActivity.mViewer.changeIndentDirect(true);
        }else{
            v.setSelected(false);
            CheckBox checkIndent = (CheckBox)v.findViewById(R.id.viewer_set_space_check);
            checkIndent.setChecked(false);

            m_indent = 0;
            ViewerEpubMainActivity.mViewer.changeIndentDirect(false);
        }
    }

    /**
     * Turns preview mode off whenever either popup is dismissed.
     */
    private class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            ViewerEpubMainActivity.mViewer.setPreviewMode(false);
        }

    }

    /**
     * Index within a group is the view id minus the group's first id, which relies on those ids
     * being numbered consecutively in button order.
     */
    class OptionItemClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.popup_set_topbottom1
                    || v.getId() == R.id.popup_set_topbottom2
                    || v.getId() == R.id.popup_set_topbottom3) {
                toggleSelected(m_popupSetTopBottom, v);
                // For example, popup_set_topbottom3 gives 2, and on a phone m_margins[2] is 28,
                // 28, 28, 45.
                int chk = v.getId() - R.id.popup_set_topbottom1;
                Rect m = m_margins[chk];
                m_margin = m;
                ViewerEpubMainActivity.mViewer.changeMarginDirect(m.left, m.top, m.right, m.bottom);
            } else if (v.getId() == R.id.viewer_viewing_space){
                if(!v.isSelected()){
                    CheckBox checkIndent = (CheckBox)v.findViewById(R.id.viewer_set_space_check);
                    checkIndent.setChecked(true);

                    v.setSelected(true);
                    m_indent = 1;
                    ViewerEpubMainActivity.mViewer.changeIndentDirect(true);
                }else{
                    v.setSelected(false);
                    CheckBox checkIndent = (CheckBox)v.findViewById(R.id.viewer_set_space_check);
                    checkIndent.setChecked(false);

                    m_indent = 0;
                    ViewerEpubMainActivity.mViewer.changeIndentDirect(false);
                }
            } else if (v.getId() == R.id.popup_line_btn1
                    || v.getId() == R.id.popup_line_btn2
                    || v.getId() == R.id.popup_line_btn3
                    || v.getId() == R.id.popup_line_btn4
                    || v.getId() == R.id.popup_line_btn5) {
                toggleSelected(m_line, v);
                // With base values, popup_line_btn4 gives index 3 and 180%; after ScreenStyle
                // rebuilds m_lines, the same button maps to the rebuilt value.
                int chk1 = v.getId() - R.id.popup_line_btn1;
                m_lineSpacing = m_lines[chk1];
                ViewerEpubMainActivity.mViewer.changeLineHeightDirect(m_lineSpacing +"%");

            } else if (v.getId() == R.id.popup_context_line1
                    || v.getId() == R.id.popup_context_line2
                    || v.getId() == R.id.popup_context_line3) {
                toggleSelected(paraSpace, v);

                // popup_context_line3 gives index 2, so paragraph spacing becomes 4%.
                int chk2 = v.getId() - R.id.popup_context_line1;
                m_paraSpacing = m_paras[chk2];
                ViewerDebug.error(TAG, "### para " + m_paraSpacing);
                ViewerEpubMainActivity.mViewer.changeParaHeightDirect(m_paraSpacing+"%");
            }
        }
    }




    private TextView fontTypeTextView;
    private ImageButton fontlarger;
    private ImageButton fontlarger_dim;
    private ImageButton fontsmaller;
    private ImageButton fontsmaller_dim;
    private CheckBox chkIndent;

    RadioButton theme_radio_btn1;
    RadioButton theme_radio_btn2;
    RadioButton theme_radio_btn3;


    //line-height
    ImageButton[] m_line;
    //문단
    ImageButton[] paraSpace;
    //상하좌우 여백
    ImageButton[] m_popupSetTopBottom;
    //폰트명
    public static RadioButton[] m_radioBtn;
    //폰트다운로드 아이콘
    public static ImageButton[] downloadButton;
    //폰트명 텍스트
    public static TextView[] fonttypeTxt;

    RadioButton radio_btn1;
    RadioButton radio_btn2;
    RadioButton radio_btn3;
    RadioButton radio_btn4;
    RadioButton radio_btn5;
    /**
     * Set by resetSettingInit and consumed by closePopupWithCheckUpdateBookHelper, which clears it
     * after restoring defaults.
     */
    private boolean isReset = false;
    private boolean reLoadPage = false;


    /**
     * Syncs the settings controls with BookHelper, only while m_theme is the custom value and the
     * style type is not 200. In type 100 it first fills any missing BookHelper value with a
     * default and previews it. It then copies spacing, paragraph and indent into the pending
     * fields.
     */
    private void ScreenStyle() {
        if (CONTEXT_STYLE_CUSTOM.equals(m_theme) && BookHelper.getViewStyleType() != 200 ) {
            if (BookHelper.getViewStyleType() == 100) {
                if (BookHelper.lineSpace == null){
                    BookHelper.setLineSpace(m_lines[2]);
                    ViewerEpubMainActivity.mViewer.changeLineHeightDirect(m_lines[2]+"%");
                }
                if (BookHelper.paraSpace == null){
                    BookHelper.setParaSpace(m_paras[1]);
                    ViewerEpubMainActivity.mViewer.changeParaHeightDirect(m_paras[1]+"%");
                }
                if (BookHelper.leftMargin == null){
                    BookHelper.setMargin(m_margins[0].left, m_margins[0].top, m_margins[0].right, m_margins[0].bottom);
                    ViewerEpubMainActivity.mViewer.changeMarginDirect(m_margins[0].left, m_margins[0].top, m_margins[0].right, m_margins[0].bottom);
                }
                if (BookHelper.indent == null){
                    BookHelper.setIndent(0);
                    ViewerEpubMainActivity.mViewer.changeIndentDirect(false);
                }
                // Unboxes BookHelper's values; the checks just above fill any null in this branch
                // first.
                m_lineSpacing = BookHelper.lineSpace;
                m_paraSpacing = BookHelper.paraSpace;
                m_indent = BookHelper.indent;

            }

            // Selects the margin preset equal to BookHelper's four margins and takes it as
            // m_margin; when none matches, none is selected and m_margin keeps its value.
            for (int i = 0; i < m_margins.length; i++) {
                if (m_margins[i].left == BookHelper.leftMargin.intValue() && m_margins[i].top == BookHelper.topMargin.intValue()
                        && m_margins[i].right == BookHelper.rightMargin.intValue() && m_margins[i].bottom == BookHelper.bottomMargin.intValue()) {

                    m_popupSetTopBottom[i].setSelected(true);
                    m_margin = m_margins[i];
                } else {
                    m_popupSetTopBottom[i].setSelected(false);
                }
            }

            // 선택된 줄간격을 기준으로 25씩 간격의 줄간격 값을 다시 구성
            int chk = checkRange(m_lines, m_lineSpacing);
            // Worked case: m_lineSpacing 150 with base values gives distances 30, 10, 10, 30, 50,
            // so chk is 1 and start is 125. The buttons become 125, 150, 175, 200, 225 with the
            // second selected, so the current value sits on its own button. Values are floored at
            // 100.
            int start = m_lineSpacing - (chk * 25);
            for (int i = 0; i < m_lines.length; i++) {
                if (i == chk)
                    m_line[i].setSelected(true);
                else
                    m_line[i].setSelected(false);
                m_lines[i] = Math.max(start + (i * 25), 100);
                DebugUtil.debug("FenvovikEBook", "load line space >>>>>>>>>> " + m_lines[i]);
            }

            ViewerDebug.error(TAG, "### BookHelper.paraSpace " + BookHelper.getParaSpace());
            // Paragraph buttons only mark the nearest value: a spacing of 3 is 1 away from both 2
            // and 4, and the earlier index 1 wins.
            chk = checkRange(m_paras, m_paraSpacing);
            for (int i = 0; i < m_paras.length; i++) {
                if (i == chk)
                    paraSpace[i].setSelected(true);
                else
                    paraSpace[i].setSelected(false);
            }
            // The check box is checked only for an indent of exactly 1.
            chkIndent.setChecked(m_indent == 1 ? true : false);
        }
    }
    /**
     * Sets the font label and m_font from BookHelper.fontName, in the same way as the radio loop
     * in setPopupView; a name matching no entry leaves the label and m_font unchanged.
     */
    private void userFontScreenStyle() {
        for(UserFontDesc ufd : m_fonts) {
            if (BookHelper.fontName == null || BookHelper.fontName.equals("")) {
                fontTypeTextView.setText(m_context.getString(R.string.viewer_setting_fontype_default));
                m_font = m_fonts[0];
                break;
            } else {
                if (ufd.getFontName().equals(BookHelper.fontName)) {
                    m_font = ufd;
                    if ("".equals(m_font.getFontName())) {
                        fontTypeTextView.setText(m_context.getString(R.string.viewer_setting_fontype_default));
                        m_font = m_fonts[0];
                    } else if ("나눔고딕".equals(m_font.getFontName())) {
                        fontTypeTextView.setText(m_context.getString(R.string.viewer_setting_fontype_nanum_godic));
                        m_font = m_fonts[1];
                    } else if ("나눔명조".equals(m_font.getFontName())) {
                        fontTypeTextView.setText(m_context.getString(R.string.viewer_setting_fontype_nanum_myoungjo));
                        m_font = m_fonts[2];
                    } else if ("은글꼴 돋움".equals(m_font.getFontName())) {
                        fontTypeTextView.setText(m_context.getString(R.string.viewer_setting_fontype_engulggol_docum));
                        m_font = m_fonts[3];
                    } else if ("은글꼴 바탕".equals(m_font.getFontName())) {
                        fontTypeTextView.setText(m_context.getString(R.string.viewer_setting_fontype_engulggol_batang));
                        m_font = m_fonts[4];
                    }
                    break;
                }
            }
        }
    }
    /**
     * Reads the stored size, or 100 when none, shows dimmed buttons at a limit, and wires the
     * minus and plus taps. Inside the limits, a tap changes the size by 10 and previews it. The
     * dimmed look appears only on the next tap at the limit: from 100, one minus tap gives 90 and
     * a second one dims the button.
     */
    private void userFontSizeStyle() {
        if (BookHelper.getFontSize() == null)
            m_fontSize = FONT_DEFAULT_SIZE;
        else
            m_fontSize = BookHelper.fontSize;

        if (m_fontSize == FONT_MAX_SIZE) {
            // At a limit the live button is hidden and its dimmed twin shown; the else branch
            // below restores both live buttons.
            fontlarger.setVisibility(View.GONE);
            fontlarger_dim.setVisibility(View.VISIBLE);
        } else if (m_fontSize == FONT_MIN_SIZE) {
            fontsmaller.setVisibility(View.GONE);
            fontsmaller_dim.setVisibility(View.VISIBLE);
        } else {
            fontsmaller_dim.setVisibility(View.GONE);
            fontlarger_dim.setVisibility(View.GONE);
            fontlarger.setVisibility(View.VISIBLE);
            fontsmaller.setVisibility(View.VISIBLE);
        }

        fontsmaller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (m_fontSize > FONT_MIN_SIZE) {
                    fontlarger.setVisibility(View.VISIBLE);
                    fontlarger_dim.setVisibility(View.GONE);
                    m_fontSize = m_fontSize - FONT_CHANGE_SIZE;
                    ViewerEpubMainActivity.mViewer.changeFontSizeDirect(String.valueOf(m_fontSize)+"%");

                } else if (m_fontSize == FONT_MIN_SIZE) {
                    fontsmaller.setVisibility(View.GONE);
                    fontsmaller_dim.setVisibility(View.VISIBLE);
                }
                ViewerDebug.error(TAG, "### m_fontSize small " + m_fontSize);
            }
        });

        fontlarger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (m_fontSize < FONT_MAX_SIZE) {
                    fontsmaller.setVisibility(View.VISIBLE);
                    fontsmaller_dim.setVisibility(View.GONE);
                    m_fontSize = m_fontSize + FONT_CHANGE_SIZE;
                    ViewerEpubMainActivity.mViewer.changeFontSizeDirect(String.valueOf(m_fontSize)+"%");
                } else if (m_fontSize == FONT_MAX_SIZE) {
                    fontlarger.setVisibility(View.GONE);
                    fontlarger_dim.setVisibility(View.VISIBLE);
                }
                ViewerDebug.error(TAG, "### m_fontSize large" + m_fontSize);
            }
        });
    }

    //팝업 바깥 영역 터치 처리
    class OutSideToutch implements OnTouchListener {

        /**
         * An outside touch only turns preview mode off. Returning true stops PopupWindow's own
         * handling of the event, so the window is not dismissed by it; other events return false
         * and pass on normally.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewerDebug.error(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ outside outch : "+event.getAction());
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
                ViewerDebug.error(TAG, "### popup outside touch " + event.getAction());
                ViewerEpubMainActivity.mViewer.setPreviewMode(false);
                return true;
            }   else {
                return false;
            }
        }
    }



    /**
     * 폰트 다운로드 버튼
     */
     class ButtonItemClick implements OnClickListener {
        /**
         * Records the chosen font slot and its message, then asks for confirmation.
         * m_fontDownloadBtnIndex changes before the dialog, so cancelling still leaves the new
         * value, which the completion and error callbacks read.
         */
        @Override
        public void onClick(View v) {
            Builder dialog = new Builder(m_context){};

            if(v.getId() == R.id.popup_download_btn_sel1
                    || v.getId() == R.id.popup_download_btn_sel2
                    || v.getId() == R.id.popup_download_btn_sel3){
                // Marks the tapped download button and clears the other two.
                toggleSelected(downloadButton, v);

                if(v.getId() == R.id.popup_download_btn_sel1){
                    m_fontDownloadBtnIndex = 2;
                    dialog.setMessage(m_context.getString(R.string.viewer_setting_download_message1));
                }else if(v.getId() == R.id.popup_download_btn_sel2){
                    m_fontDownloadBtnIndex = 3;
                    dialog.setMessage(m_context.getString(R.string.viewer_setting_download_message2));
                }else{
                    m_fontDownloadBtnIndex = 4;
                    dialog.setMessage(m_context.getString(R.string.viewer_setting_download_message3));
                }
            }

            // Confirming creates a FontFileDownloadManager for the slot, with this manager as
            // callback. It disables the other download buttons until a callback re-enables them.
            dialog.setPositiveButton(m_context.getString(R.string.viewer_setting_download_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    //나눔명조폰트 다운로드
                    if(m_fontDownloadBtnIndex == 2){
                        fontFileDownloadManager = new FontFileDownloadManager(m_context, m_fontDownloadBtnIndex, m_viewerPopupManager);
                        downloadButton[1].setEnabled(false);
                        downloadButton[2].setEnabled(false);
                    }
                    //은돋움 폰트 다운로드
                    else if(m_fontDownloadBtnIndex == 3){
                        fontFileDownloadManager = new FontFileDownloadManager(m_context, m_fontDownloadBtnIndex, m_viewerPopupManager);
                        downloadButton[0].setEnabled(false);
                        downloadButton[2].setEnabled(false);
                    }
                    //은바탕 폰트 다운로드
                    else if(m_fontDownloadBtnIndex == 4){
                        fontFileDownloadManager = new FontFileDownloadManager(m_context, m_fontDownloadBtnIndex, m_viewerPopupManager);
                        downloadButton[0].setEnabled(false);
                        downloadButton[1].setEnabled(false);
                    }
                }
            });

            dialog.setNegativeButton(m_context.getString(R.string.viewer_alert_txt_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            // Back dismisses the dialog, and returning false also leaves the key to the dialog's
            // default handling.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        try{
                            dialog.dismiss();
                        }catch(Exception e){}
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }


}
