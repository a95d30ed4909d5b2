/*
 * Parcelable holder for one parsed store response or list entry: header fields such as code and
 * message, plus an item (mXi) and an items record (mXis). The parser fills it directly through its
 * public fields and the two nested objects, which are created up front so their setters can be
 * called at once. writeToParcel and readFromParcel must keep exactly the same field order, since
 * the parcel is read back by position.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({ "rawtypes", "unused" })
public class ViewerXmlStoreParserDataSub implements Parcelable {

	// Both nested objects are replaced by whatever readParcelable returns when the holder is
	// rebuilt from a parcel.
	public ViewerXmlItmes mXis = new ViewerXmlItmes();
	public ViewerXmlItem mXi = new ViewerXmlItem();

	public String strCode;					// <code>0</code>
	public String strMessage;				// <message>성공</message>
	public String strElapsedtime;			// <elapsed_time>8</elapsed_time>
	public String strTitle;					// <title> 그널이 집 고양이를 모두 길고양이로 만드는 이유가 한부.. </title>
	public String strDescription;
	public String serviceType;
	public String membership;
	public String readingComplete;
	public String nextSeries;
	public String suggestBooks;
	public String day;
	public String hour;
	public String min;

	public ViewerXmlStoreParserDataSub() {
	}

	private ViewerXmlStoreParserDataSub(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Nested objects are written first and read back first; adding a field means adding it at
		// the same position in readFromParcel.
		out.writeParcelable(mXis, 0);
		out.writeParcelable(mXi, 0);
		out.writeString(strCode);
		out.writeString(strMessage);
		out.writeString(strElapsedtime);
		out.writeString(strTitle);
		out.writeString(strDescription);
		out.writeString(serviceType);
		out.writeString(membership);
		out.writeString(readingComplete);
		out.writeString(nextSeries);
		out.writeString(suggestBooks);
		out.writeString(day);
		out.writeString(hour);
		out.writeString(min);
	}

	public void readFromParcel(Parcel in) {
		// Each nested object is read with its own class's loader so the parcel can recreate that
		// type.
		ClassLoader cl = ViewerXmlItmes.class.getClassLoader();
		mXis = in.readParcelable(cl);
		cl = ViewerXmlItem.class.getClassLoader();
		mXi = in.readParcelable(cl);
		strCode = in.readString();
		strMessage = in.readString();
		strElapsedtime = in.readString();
		strTitle = in.readString();
		strDescription = in.readString();
		serviceType = in.readString();
		membership = in.readString();
		readingComplete = in.readString();
		nextSeries = in.readString();
		suggestBooks = in.readString();
		day = in.readString();
		hour = in.readString();
		min = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ViewerXmlStoreParserDataSub createFromParcel(Parcel in) {
			return new ViewerXmlStoreParserDataSub(in);
		}

		public ViewerXmlStoreParserDataSub[] newArray(int size) {
			return new ViewerXmlStoreParserDataSub[size];
		}
	};

	public void printXmlStoreParserData() {
	}
}
