// Stand-in for the EPUB engine's ChromeClient: WebChromeClient that logs console messages.
package com.norronex.epub.viewer;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class ChromeClient extends WebChromeClient {
	public ChromeClient(Context context) {
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage m) {
		DebugSet.d("ChromeClient", m.message());
		return true;
	}
}
