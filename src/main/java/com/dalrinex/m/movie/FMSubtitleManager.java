/*
 * Parses a SAMI (.smi) subtitle file into per-class cue lists and finds the caption to show at a
 * playback time. parseSmi reads the file in the chosen encoding. Each line starting with "."
 * declares a class, added to infoList with an empty list in subdata. Each "<SYNC" line starts a
 * cue that goes into its class's list. changeSub picks the active class through subIndex and
 * supertag, and getSyncIndex searches that class's list, caching the last hit in lastPlayIndex.
 * infoList and subdata are created only in parseSmi, so it must run before the other calls.
 */
package com.dalrinex.m.movie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class FMSubtitleManager {

	public enum FMSubtitleEncoding {
		MS949, UTF8, UTF16BE, UTF16LE, UTF16, ECUKR, ASCII
	}

	public class FMSubtitleInfo {
		private String tag;
		private String name;
		private String language;

		public FMSubtitleInfo(String tag, String name, String language) {
			this.tag = tag;
			this.name = name;
			this.language = language;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTag() {
			return tag;
		}

		public String getLanguage() {
			return language;
		}
	}

	/**
	 * Maps a class tag to its cues in file order; after parsing, each list ends with a cue at
	 * Long.MAX_VALUE, so every real cue has a successor.
	 */
	private Hashtable<String, ArrayList<FMSubtitleData>> subdata = null;
	private ArrayList<FMSubtitleInfo> infoList;
	private String supertag = "KRCC";
	private int subIndex = 0;
	/**
	 * Index of the last cue found; shared by all classes and never reset by changeSub or parseSmi,
	 * so lookups check it against the list size first.
	 */
	private int lastPlayIndex = 0;
	/**
	 * Set true only when a parse declares at least one class; changeSub() does nothing until then.
	 */
	private boolean isEnable = false;
	private String encoding = "MS949";

	public ArrayList<FMSubtitleInfo> getSubtitleInfo() {
		return infoList;
	}

	public void setEncoding(FMSubtitleEncoding enc) {
		switch (enc) {
		case ECUKR:
			encoding = "euc-kr";
			break;
		case MS949:
			encoding = "MS949";
			break;
		case ASCII:
			encoding = "US-ASCII";
			break;
		case UTF8:
			encoding = "UTF-8";
			break;
		case UTF16:
			encoding = "UTF-16";
			break;
		case UTF16BE:
			encoding = "UTF-16BE";
			break;
		case UTF16LE:
			encoding = "UTF-16LE";
			break;
		}
	}

	public int getSubtitleCount() {
		if (subdata != null)
			return subdata.size();
		return 0;
	}

	public boolean changeSub() {
		if (isEnable) {
			// Wraps around: with three classes and subIndex 2, (2 + 1) % 3 selects 0.
			return changeSub((subIndex + 1) % infoList.size());
		}
		return false;

	}

	public boolean changeSub(int idx) {
		if (idx >= 0 && idx < infoList.size()) {
			subIndex = idx;
			supertag = infoList.get(idx).getTag();
			return true;
		}
		return false;
	}

	public boolean changeSub(String tag) {
		for (int i = 0; i < infoList.size(); i++) {
			if (tag.equalsIgnoreCase(infoList.get(i).getTag())) {
				subIndex = i;
				supertag = tag;
				return true;
			}
		}
		return false;
	}

	public boolean parseSmi(String path) {
		File smiFile = new File(path);
		if (!smiFile.isFile() || !smiFile.canRead()) {
			isEnable = false;
			return false;
		}
		subdata = new Hashtable<String, ArrayList<FMSubtitleData>>();
		infoList = new ArrayList<FMSubtitleInfo>();
		FileInputStream in = null;
		InputStreamReader ir = null;
		BufferedReader br = null;
		try {
			in = new FileInputStream(new File(smiFile.toString()));
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so parseSmi returns false.
			ir = new InputStreamReader(in, encoding);
			br = new BufferedReader(ir);
			String temp;
			long smiTime = -1;
			String smiText = null, smiTag = null;
			boolean smistart = false;

			while ((temp = br.readLine()) != null) {
				temp = temp.trim();
				// Stores the pending cue and opens a new one: "<SYNC Start=1000><P Class=KRCC>Hi"
				// yields time 1000, class KRCC and text "Hi". The class must have been declared on
				// an earlier line, and a non-numeric time throws NumberFormatException, which is
				// not caught here.
				if (temp.contains("<SYNC")) {
					smistart = true;
					if (smiTime != -1) {
						subdata.get(smiTag).add(new FMSubtitleData(smiTime, smiText));
					}
					smiTime = Integer.parseInt(temp.substring(temp.indexOf("=") + 1, temp.indexOf(">")));
					int nowIdx;
					nowIdx = temp.toLowerCase().indexOf("class=") + 6;
					smiTag = temp.substring(nowIdx, temp.indexOf(">", nowIdx));
					smiText = temp.substring(temp.indexOf(">") + 1, temp.length());
					smiText = smiText.substring(smiText.indexOf(">") + 1, smiText.length());
					continue;
				}
				// Lines after a SYNC are appended to its text until a line without '>' ends the
				// cue body.
				if (smistart) {
					if (temp.toLowerCase().contains("</body>"))
						subdata.get(smiTag).add(new FMSubtitleData(smiTime, smiText));
					smiText += temp;
					if (!temp.contains(">"))
						smistart = false;
					continue;
				}
				// ".KRCC { Name:Korean; lang:ko-KR; }" gives tag "KRCC", name "Korean" (the text
				// after "name" up to the first ';', cut after any ':') and language ":ko-KR"; a
				// line without "name" aborts the parse.
				if (temp.startsWith(".")) {
					String tag = temp.substring(temp.indexOf(".") + 1, temp.indexOf("{")).trim();
					int nowIdx = temp.toLowerCase().indexOf("name");
					if (nowIdx == -1) {
						isEnable = false;
						br.close();
						return false;
					}
					String name = temp.substring(nowIdx + 4, temp.indexOf(';'));
					int tempIdx = name.indexOf(":");
					if (tempIdx != -1)
						name = name.substring(tempIdx + 1);
					nowIdx = temp.toLowerCase().indexOf("lang") + 4;
					if (nowIdx == -1) {
						isEnable = false;
						br.close();
						return false;
					}
					String language = temp.substring(nowIdx, temp.indexOf(';', nowIdx));
					subdata.put(tag, new ArrayList<FMSubtitleData>());
					infoList.add(new FMSubtitleInfo(tag, name, language));
				}
			}
			changeSub(0);
			for (int i = 0; i < infoList.size(); i++) {
				subdata.get(infoList.get(i).getTag()).add(new FMSubtitleData(Long.MAX_VALUE, "&nbsp;"));
			}
		} catch (IOException e) {
			isEnable = false;
			return false;

		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (ir != null) {
					ir.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				FMLog.e("FM subtitle", "Stream close fail");
			}
		}
		if (subdata.size() == 0 || infoList.size() == 0) {
			isEnable = false;
			return false;
		}
		isEnable = true;
		return true;
	}

	/**
	 * With cues 1000 "A" and 3000 "B", time 2000 returns (3000, "A"), the text with the time it
	 * ends; time 500 returns (1000, ""), blank until the first cue starts.
	 */
	public FMSubtitleData getSyncIndex(long time) {
		int temp = getSyncIndex(supertag, time);
		return (time < subdata.get(supertag).get(temp).getTime()) ? new FMSubtitleData(
				subdata.get(supertag).get(temp).getTime(), "") : new FMSubtitleData(
				subdata.get(supertag).get(temp + 1).getTime(), subdata.get(supertag).get(temp).getText());
	}

	/**
	 * Tries the cached index and the one after it, then binary-searches intervals [start, next
	 * start); end stops at size - 2, so the sentinel is never a start. Returns 0 when no interval
	 * holds the time, as before the first cue.
	 */
	private int getSyncIndex(String tag, long time) {
		int lastIdx, first = 0, end = subdata.get(supertag).size() - 2;
		if (lastPlayIndex + 1 < subdata.get(tag).size()
				&& subdata.get(tag).get(lastPlayIndex).getTime() <= time
				&& time < subdata.get(tag).get(lastPlayIndex + 1).getTime())
			return lastPlayIndex;
		else if (lastPlayIndex + 2 < subdata.get(tag).size()
				&& subdata.get(tag).get(lastPlayIndex + 1).getTime() <= time
				&& time < subdata.get(tag).get(lastPlayIndex + 2).getTime())
			return ++lastPlayIndex;
		while (first <= end) {
			lastIdx = (first + end) / 2;
			if (subdata.get(tag).get(lastIdx).getTime() <= time
					&& time < subdata.get(tag).get(lastIdx + 1).getTime()) {
				lastPlayIndex = lastIdx; // For fast traversal
				return lastIdx;
			}
			if (time >= subdata.get(tag).get(lastIdx + 1).getTime())
				first = lastIdx + 1;
			else
				end = lastIdx - 1;
		}
		return 0;
	}
}
