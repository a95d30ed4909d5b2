// Stand-in for the EPUB engine's SelectionViewerClient: runs the selection script when the page has loaded.
package com.norronex.epub.selectionviewer;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SelectionViewerClient extends WebViewClient {
	public SelectionViewerClient(Context context) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.evaluateJavascript("if(window.SelectionViewerDoPreprocessBody)SelectionViewerDoPreprocessBody();", null);
	}
}
