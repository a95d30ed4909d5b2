/*
 * A value object filled through setters and moved between components as a Parcel. writeToParcel
 * and readFromParcel must keep the same order (count, coverUrl, bookUrl), because Parcel values
 * carry no names.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the list-level values of a viewer XML answer: the item count and the
 * cover and book URLs of an item. Fields start as "".
 */
@SuppressWarnings("rawtypes")
public class ViewerXmlItmes implements Parcelable {
	private String count = "";			// <count>1</count>
	private String coverUrl = "";		// <cover_url />
	private String bookUrl = "";		// <book_url />

	public ViewerXmlItmes() {
	}

	private ViewerXmlItmes(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(count);
		out.writeString(coverUrl);
		out.writeString(bookUrl);
	}

	public void readFromParcel(Parcel in) {
		// readString returns null when null was written. So after unparcelling, a field can be
		// null even though each field starts as "".
		count = in.readString();
		coverUrl = in.readString();
		bookUrl = in.readString();
	}

	/**
	 * A raw Creator, hence the rawtypes suppression; createFromParcel goes through the private
	 * constructor, which reads the three strings.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ViewerXmlItmes createFromParcel(Parcel in) {
			return new ViewerXmlItmes(in);
		}

		public ViewerXmlItmes[] newArray(int size) {
			return new ViewerXmlItmes[size];
		}
	};

	public void setCount(String count) {
		this.count = count;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
}
