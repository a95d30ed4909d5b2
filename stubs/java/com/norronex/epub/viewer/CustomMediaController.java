// Stand-in for the EPUB engine's CustomMediaController: MediaController for inline video.
package com.norronex.epub.viewer;

import android.content.Context;
import android.widget.MediaController;

public class CustomMediaController extends MediaController {
	public CustomMediaController(Context context) {
		super(context);
	}

	public void updatePausePlay() {
		show();
	}
}
