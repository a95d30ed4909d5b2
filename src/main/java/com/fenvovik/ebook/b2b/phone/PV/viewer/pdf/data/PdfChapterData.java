/*
 * Carries one PDF chapter entry: a number, a page, a name and an extra reference number. It
 * implements Parcelable so chapters can travel in Intents or Bundles. writeToParcel and
 * readFromParcel use the same field order, and CREATOR rebuilds objects through the Parcel
 * constructor.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PdfChapterData implements Parcelable {
	private int no;
	private int pageNum;
	private String chpName;
	private int refNum;
	
	public PdfChapterData() {
		
	}
	
	/**
	 * This constructor does not set refNum, so it stays 0.
	 */
	public PdfChapterData(int _no,int _pageNum,String _chpName) {
		no = _no;
		pageNum = _pageNum;
		chpName = _chpName;
	}
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public String getChpName() {
		return chpName;
	}
	public void setChpName(String chpName) {
		this.chpName = chpName;
	}


	public int getRefNum() {
		return refNum;
	}

	public void setRefNum(int refNum) {
		this.refNum = refNum;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// The write order must match readFromParcel: no, pageNum, chpName, refNum. Changing one
		// order without the other shifts every later value when the object is read back.
		out.writeInt(no);
		out.writeInt(pageNum);
		out.writeString(chpName);
		out.writeInt(refNum);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PdfChapterData createFromParcel(Parcel in) {
			return new PdfChapterData(in);
		}

		public PdfChapterData[] newArray(int size) {
			return new PdfChapterData[size];
		}
	};

	public void readFromParcel(Parcel in) {
		no = in.readInt();
		pageNum = in.readInt();
		chpName = in.readString();
		refNum = in.readInt();
	}

	public PdfChapterData(Parcel in) {
		readFromParcel(in);
	}

}
