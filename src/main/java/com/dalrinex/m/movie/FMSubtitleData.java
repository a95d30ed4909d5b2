/*
 * An immutable pair fixed at construction; nothing checks the time or rejects a null text.
 */
package com.dalrinex.m.movie;

/**
 * One subtitle line: its start time in milliseconds and its text.
 */
public class FMSubtitleData {
	private final long time;
	private final String text;

	public FMSubtitleData(long time, String text) {
		this.time = time;
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public String getText() {
		return text;
	}
}
