/*
 * Holds, in parse order, the watermarks that share one id; WebPolicyHandler fills it and files it
 * in WebPolicy under that id.
 */
package com.dalrinex.m.web.policy;

import com.dalrinex.m.policy.Watermark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Watermarks implements Serializable {
	private static final long serialVersionUID = 1000L;
	
	private String mKey;
	private ArrayList<Watermark> mWatermarks;
	
	public Watermarks(String key) {
		this.mKey = key;
		this.mWatermarks = new ArrayList<Watermark>();
	}
	
	public String getKey() { return mKey; }
	
	public void add(Watermark w) {
		mWatermarks.add(w);
	}
	
	public List<Watermark> getWatermarkList() {
		return mWatermarks;
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list; the handler adds an entry in startElement
	 * before reading it here.
	 */
	public Watermark getLastWatermark() {
		return mWatermarks.get(mWatermarks.size() -1);
	}

	@Override
	public String toString() {
		return "Watermarks [\nmWatermarks=" + mWatermarks + "\n]";
	}
}
