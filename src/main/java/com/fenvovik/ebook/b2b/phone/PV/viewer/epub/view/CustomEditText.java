package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

/**
 * EditText that reports each key event to an optional listener before the input method sees it.
 */
public class CustomEditText extends EditText {

	private final String TAG = CustomEditText.class.getSimpleName();

	private OnKeyPreImeListener m_keyPreImeListener;

	/**
	 * Custom EditText
	 * @param context
	 */
	public CustomEditText(Context context) {
		super(context, null, 0);
	}

	/**
	 * Custom EditText
	 * @param context
	 * @param attrs
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	/**
	 * Custom EditText
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set OnKeyPreIme listener
	 * 
	 * @param listener
	 */
	public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
		this.m_keyPreImeListener = listener;
	}

	/**
	 * The listener is called for every key, not only back. Its return value is ignored, so it
	 * cannot consume the event, and default handling always follows.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		ViewerDebug.debug(TAG, "myPopupView onKeyPreIme : " + event.getKeyCode());
		if (m_keyPreImeListener != null)
			m_keyPreImeListener.onSystemBackKey(keyCode, event);

		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * OnKeyPreIme listener
	 */
	public interface OnKeyPreImeListener {

		/**
		 * Called for each key event before the IME handles it.
		 * 
		 * @param keyCode
		 * @param event
		 * @return
		 */
		public boolean onSystemBackKey(int keyCode, KeyEvent event);
	}
}
