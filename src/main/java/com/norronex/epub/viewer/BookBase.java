/*
 * Base for a loaded book. It declares abstract queries for chapters, spine, metadata, cover and
 * cache names, plus protected chapter and spine lists. The inner classes hold one spine entry, one
 * chapter entry and one footnote, and being non-static they can only be created through a BookBase
 * instance.
 */
package com.norronex.epub.viewer;

import android.net.Uri;

import java.util.ArrayList;

public abstract class BookBase {

	public class Spine {
		public Spine(String _label, String _fname, int _pagenum) {
			label = _label;
			fileName = _fname;
			nPage = _pagenum;
		}
		/**
		 * Size-based entry: nPage is fixed at 0 here, while the other constructor leaves nSize at
		 * its default of 0.
		 */
		public Spine(String _label, String _fname, long _size) {
			label = _label;
			fileName = _fname;
			nPage = 0;
			nSize = _size;
		}

		public String label;
		public String fileName;
		public int nPage;
		public long nSize;
	}

	public class Chapter {
		/**
		 * The id argument fills both mText and _unload_Tag, _id_Tag starts null, and both page
		 * offsets start at -1.
		 */
		public Chapter(String _name, String _filename, String _id, long _size) {
			mName = _name;
			mFilename = _filename;
			mText = _id;
			mSize = _size;
			mDepth = 0;
			_unload_Tag = _id;
			mHasSubChapter = false;
			_id_Tag = null;
			mAddtionalText = "";
			__addFromSpine = false;
			mPortPageOffset = -1;
			mLandPageOffset = -1;
		}

		public String mUsedFile = "";
		public String mText;
		public String mName;
		public String mFilename;
		public long mSize;
		public int mDepth;
		public String _unload_Tag;
		public boolean mHasSubChapter;
		public String _id_Tag;
		public String mAddtionalText;
		public boolean __addFromSpine;
		public int mPortPageOffset;
		public int mLandPageOffset;

		/**
		 * Removes marker characters from mName for display. A name starting with '*' loses every
		 * '*' in it, so "*Intro" gives "Intro"; a name containing a tab loses every tab, so a tab
		 * between "Part" and "1" gives "Part1"; any other name comes back unchanged.
		 */
		public String getPureName() {
			String base_text = mName;
			if ( mName.startsWith("*") == true)
				base_text = mName.replace("*", "");
			if (mName.indexOf('\t') != -1) {
				base_text = mName.replace("\t", "");
			}
			return base_text;
		}

		/**
		 * A chapter flagged __addFromSpine is hidden; the constructor sets the flag to false.
		 */
		public boolean isVisible() {
			return !__addFromSpine;
		}

		@Override
		public String toString() {
			return "name:" + mName + " filename:" + mFilename + " text:" + mText + " size:" + mSize + "id:" + _id_Tag;
		}
	}

	public class FootNote {
		public String mHtml;
		public String mTitle;
		public String mTag;
	}

	protected boolean _inited;
	public boolean _isHtml;

	/**
	 * Both lists stay null until something assigns them.
	 */
	protected ArrayList<Chapter> mChapters = null;
	protected ArrayList<Spine> mSpine = null;

	public abstract boolean isInited();

	public abstract boolean isHtml();

	public abstract ArrayList<Chapter> getChapters();

	public abstract String getChapterText(int idx);

	public abstract ArrayList<Spine> getSpines();

	public abstract String getSpineDirection();

	public abstract String getIdentifier();

	public abstract String getMetaOrientationMode();

	public abstract String getMetaLayoutMode();

	public abstract String getMetaSpreadMode();

	public abstract String getCoverImagePath();

	public abstract String getCacheFilename(Uri uri);

	public String mBookName;
	public String mAuthor;
	public String mDescription = "";
	public ArrayList<String> mCategories = new ArrayList<String>();
	public abstract String getBookName();

	public abstract String getAuthor();

	public abstract String getpublisher();

	public abstract String getLanguage();

	public String mErrMsg;
}
