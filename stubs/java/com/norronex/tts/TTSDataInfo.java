// Stand-in for the EPUB engine's TTSDataInfo: one sentence for read-aloud with its position in the chapter.
package com.norronex.tts;

public class TTSDataInfo extends FLKTTSData {
	public final int spineIndex;

	public TTSDataInfo(String text, String path, int spineIndex, int start, int end) {
		super(text, path, path, path, start, end);
		this.spineIndex = spineIndex;
	}
}
