/*
 * Wraps a WebView so that its own visibility is shown through two sibling containers, one for web
 * content and one for an error screen. ViewClient reports each load's start and end to the handler
 * with messages 7000 and 7001 and switches to the error container when a load fails. ChromeClient
 * serves pop-up windows by stacking extra WebViews in the web container and removing the newest
 * one on close. loadUrl with a value appends that value to the URL and skips a request that
 * repeats the last value.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

public class BrowserView extends WebView {

	private final static String TAG = BrowserView.class.getSimpleName();
	private Handler mHandler;
	/**
	 * Holds the last non-blank value loaded. It starts empty, so the first non-blank value always
	 * loads.
	 */
	private String recentSearchValue = "";
	private ViewGroup mWebViewGroup;
	private ViewGroup mErrorGroup;

	public BrowserView(Context context, Handler handler, ViewGroup groupWeb, ViewGroup groupError) {
		super(context);
		mHandler = handler;
		mWebViewGroup = groupWeb;
		mErrorGroup = groupError;
		this.setVerticalScrollbarOverlay(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.setWebViewClient(new ViewClient());
		this.setWebChromeClient(new ChromeClient());
		this.getSettings().setSupportZoom(false);
		this.getSettings().setSavePassword(false);
		this.getSettings().setSupportMultipleWindows(true);
		this.requestFocus(View.FOCUS_DOWN);
		this.getSettings().setBuiltInZoomControls(false);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.getSettings().setDomStorageEnabled(true);
	}

	private class ViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				ViewerDebug.debug(TAG, "load : " + url);
				view.loadUrl(url);
			}
			// For http and https URLs the page is loaded in the view here, and the base class's
			// result is still returned.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ViewerDebug.debug(TAG, "onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failed load sends the same message as a finished one, so the handler's
			// start/finish pair stays balanced, and then the error container is shown.
			mHandler.sendEmptyMessage(7001);
			viewing(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ViewerDebug.debug(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);
			mHandler.sendEmptyMessage(7000);
			// Each new load hides the error container again, which clears an earlier failure.
			viewing(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			ViewerDebug.debug(TAG, "onPageFinished");
			super.onPageFinished(view, url);
			mHandler.sendEmptyMessage(7001);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			ViewerDebug.debug(TAG, "onReceivedSslError");
			// The page's load is held until the user decides: the positive button calls proceed
			// and the negative button calls cancel.
			AlertDialog.Builder sslDialog = new AlertDialog.Builder(getContext());
			sslDialog.setIcon(android.R.drawable.ic_dialog_alert);
			sslDialog.setTitle(getContext().getString(R.string.common_alertdialog_security));
			sslDialog.setMessage(getContext().getString(R.string.common_alertdialog_security_info));
			sslDialog.setPositiveButton(getContext().getString(R.string.common_alertdialog_pass), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.proceed();
				}
			});
			sslDialog.setNegativeButton(getContext().getString(R.string.common_alertdialog_back), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			sslDialog.create().show();
		}
	};

	private class ChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			ViewerDebug.debug("FenvovikEBook", "onCloseWindow");
			// Removes the most recently added child, which matches onCreateWindow appending each
			// pop-up to the end of the container.
			mWebViewGroup.removeViewAt(mWebViewGroup.getChildCount() - 1);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			ViewerDebug.debug("FenvovikEBook", "onCreateWindow");
			WebView newWebView = new WebView(getContext());
			newWebView.setVerticalScrollbarOverlay(true);
			newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			newWebView.getSettings().setJavaScriptEnabled(true);
			newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			newWebView.getSettings().setBuiltInZoomControls(false);
			newWebView.getSettings().setSupportZoom(false);
			newWebView.setVerticalScrollBarEnabled(false);
			newWebView.setHorizontalScrollBarEnabled(false);
			newWebView.setWebViewClient(new ViewClient());
			newWebView.setWebChromeClient(this);
			// Multiple windows are turned off on the pop-up, so a pop-up cannot open further
			// pop-ups through onCreateWindow. It shares this ChromeClient, so its close still goes
			// through onCloseWindow.
			newWebView.getSettings().setSupportMultipleWindows(false);
			newWebView.getSettings().setSupportZoom(false);
			newWebView.getSettings().setSavePassword(false);
			newWebView.getSettings().setDomStorageEnabled(true);
			newWebView.requestFocus(View.FOCUS_DOWN);

			mWebViewGroup.addView(newWebView);
			// The new WebView is handed back through the transport in the message, and
			// sendToTarget completes the request. Returning true tells WebView that a window was
			// created.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			// The dialog cannot be cancelled, so the only way out is OK, which calls confirm.
			// Returning true marks the alert as handled.
			new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();

			return true;
		}
	};

	public void viewing(boolean viewing) {
		if (viewing) {
			mWebViewGroup.setVisibility(View.VISIBLE);
			mErrorGroup.setVisibility(View.GONE);
		} else {
			mWebViewGroup.setVisibility(View.GONE);
			mErrorGroup.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Setting VISIBLE shows the web container and hides the error container. Any other value,
		// GONE or INVISIBLE, is applied to both containers.
		if (visibility == View.VISIBLE) {
			this.viewing(true);
		}
		else if (visibility == View.GONE) {
			mWebViewGroup.setVisibility(visibility);
			mErrorGroup.setVisibility(visibility);
		}
		else {
			mWebViewGroup.setVisibility(visibility);
			mErrorGroup.setVisibility(visibility);
		}
	}

	public void loadUrl(String url, String value) {
		viewing(true);
		// The value must be non-null. A blank value loads the URL unchanged and leaves
		// recentSearchValue as it was.
		if("".equals(value.trim())) {
			loadUrl(url);
		}
		else {
			// For example, two calls with the value "abc" load url + "abc" once; the second call
			// only makes the web container visible again.
			if (!recentSearchValue.equals(value)) {
				loadUrl(url + value);
				recentSearchValue = value;
			}
		}
	}

}
