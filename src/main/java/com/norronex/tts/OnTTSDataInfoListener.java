/*
 * Callbacks reporting a changed speech position and the finished contents list.
 */
package com.norronex.tts;

import java.util.ArrayList;

public interface OnTTSDataInfoListener {
    public void onSpeechPositionChanged(int position);

    public void onReadingContentsFinished(ArrayList<TTSDataInfo> list);
}
