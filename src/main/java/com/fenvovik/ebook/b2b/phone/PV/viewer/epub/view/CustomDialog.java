/*
 * Shows a full-window translucent dialog whose content is a shared base layout holding either a
 * sort-choice panel or a message panel. The constructor keeps a layout inflater. createSortDialog
 * or createMessageDialog inflates a fresh base view into m_layoutView and adds its panel to it.
 * onCreate, which the platform runs when the dialog is first created, installs m_layoutView as the
 * content, so a create method has to be called before the dialog is first shown for its panel to
 * appear.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;

public class CustomDialog extends Dialog {

	private Context m_context = null;
	private LayoutInflater m_inflater = null;
	/**
	 * View that onCreate sets as content; each create method replaces it, and onCreate inflates
	 * the bare base layout only when neither create method has run.
	 */
	private View m_layoutView = null;
	
	public CustomDialog(Context context) {
		// The translucent no-title theme lets the dimmed screen behind show around the centered
		// panel.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		m_context = context;
		m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams carrying only FLAG_DIM_BEHIND replaces the window attributes,
        // dimming what is behind by 0.6 on the 0-to-1 scale.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);
        
        // Fullscreen applies only when ScreenManager reports the status bar is not on top;
        // requestFeature must run before setContentView below, so this block has to stay ahead of
        // it.
        if (!ScreenManager.isStatusBarOnTop(null)) {
        	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setCanceledOnTouchOutside(true);
        
        if (m_layoutView == null) {
        	m_layoutView = m_inflater.inflate(R.layout.viewer_common_dialog_layout, null);
        }
        
        setContentView(m_layoutView);
    }
    
    /**
     * Create custom sort about my note dialog
     * @param sortPageClickListener onClickListener of sort by page button
     * @param sortDateTimeClickListener onClickListener of sort by created date time
     */
    public void createSortDialog(View.OnClickListener sortPageClickListener
    				, View.OnClickListener sortDateTimeClickListener) {
    	
    	m_layoutView = m_inflater.inflate(R.layout.viewer_common_dialog_layout, null);
    	
    	// The base layout fills the dialog and centers the single panel added to it at the end.
    	LinearLayout baseLayout = (LinearLayout)m_layoutView.findViewById(R.id.baseLayout);
    	baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	baseLayout.setGravity(Gravity.CENTER);
    	
    	LinearLayout layout = (LinearLayout)m_inflater.inflate(R.layout.viewer_sorting_dialog_layout, null);
    	// The panel size comes from ViewUtil.pixelToDip applied to 326 by 218.
    	layout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.pixelToDip(m_context, 326), ViewUtil.pixelToDip(m_context, 218)));
    	    	
    	// Sort by page button. 
        Button sortPageButton = (Button)layout.findViewById(R.id.sortPageBtn);
        // A listener is attached only when both it and its button exist, so passing null leaves
        // that button with no click action.
        if ((sortPageClickListener != null) && (sortPageButton != null)) {
			sortPageButton.setOnClickListener(sortPageClickListener);
		}
        
        // Sort by date time button. 
        Button sortDateTimeButton = (Button)layout.findViewById(R.id.sortDateTimeBtn);
        if ((sortDateTimeClickListener != null) && (sortDateTimeButton != null)) {
        	sortDateTimeButton.setOnClickListener(sortDateTimeClickListener);
		}
        
        // Cancel button
        Button sortCancelBtn = (Button)layout.findViewById(R.id.cancelBtn);
        // Cancel only closes the dialog; this button is used without a null check, so the sort
        // layout must contain cancelBtn.
        sortCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        baseLayout.addView(layout);
    }
    
	/**
	 * Create custom message dialog.
	 * @param message Message of content
	 */
	public void createMessageDialog(String message) {

		// Same base-plus-panel build as createSortDialog, but the panel shows the message and one
		// OK button that dismisses the dialog.
		m_layoutView = m_inflater.inflate(R.layout.viewer_common_dialog_layout, null);
		LinearLayout baseLayout = (LinearLayout) m_layoutView.findViewById(R.id.baseLayout);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		baseLayout.setGravity(Gravity.CENTER);

		LinearLayout layout = (LinearLayout) m_inflater.inflate(R.layout.viewer_message_dialog_layout, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.pixelToDip(m_context, 326), ViewUtil.pixelToDip(m_context, 218)));
		TextView text = (TextView) layout.findViewById(R.id.msgText);
		text.setText(message);
		Button okbtn = (Button) layout.findViewById(R.id.okBtn);
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CustomDialog.this.dismiss();
			}
		});
		baseLayout.addView(layout);

	}
}
