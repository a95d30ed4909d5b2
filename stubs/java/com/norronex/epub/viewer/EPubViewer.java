// Stand-in for the EPUB engine's EPubViewer: the WebView that shows one chapter, paged with CSS columns.
package com.norronex.epub.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EPubViewer extends ViewerBase {
	/** an element picked for the selection view */
	public static class ElementSelector {
		public String mInnerHtml, mElementPath, mClass, mSelector, mCurrentFilePath;
		public Rect mRect;
		public int mChildIndex, mOffsetX, mOffsetY;
	}

	private final ViewerContainer mContainer;

	@SuppressLint("SetJavaScriptEnabled")
	public EPubViewer(Context context, ViewerContainer container) {
		super(context);
		mContext = context;
		mContainer = container;
		mSelectorController = new SelectorController(context, this);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void links(String json) {
				mContainer.setLinks(json);
			}
		}, "flk");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri u = request.getUrl();
				mContainer.onLinkClicked(u);
				return true;
			}
		});
	}

	/** page script coordinates (CSS px) to view pixels */
	public float getScaled(int v) {
		return v * getResources().getDisplayMetrics().density;
	}

	/** shows the html of a chapter file; file is the base for relative links */
	void show(String file, String html) {
		loadDataWithBaseURL(Uri.fromFile(new java.io.File(file)).toString(), html, "text/html", "UTF-8", null);
	}

	/** column paging: page n sits n view widths to the right, or lower down in scroll mode */
	void showPage(int page, boolean vertical) {
		if (vertical)
			scrollTo(0, page * Math.max(1, getHeight()));
		else
			scrollTo(page * Math.max(1, getWidth()), 0);
	}
}
