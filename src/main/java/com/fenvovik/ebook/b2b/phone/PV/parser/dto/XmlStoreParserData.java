/*
 * A parcelable pair of an XmlList and an XmlItem held in public fields; the public constructor
 * fills both with empty instances. Each one is written as a nested Parcelable and read back in the
 * same order, using its own class's loader so the parcel can build it.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlStoreParserData implements Parcelable {
	public XmlList mXl = null;
	public XmlItem mXi = null;

	private XmlStoreParserData(Parcel p) {
		readFromParcel(p);
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public XmlStoreParserData() {
		mXl = new XmlList();
		mXi = new XmlItem();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mXl, 0);
		dest.writeParcelable(mXi, 0);
	}

	public void readFromParcel(Parcel in) {
		ClassLoader loaderXmlList = XmlList.class.getClassLoader();
		ClassLoader loaderXmlItem = XmlItem.class.getClassLoader();
		// A nested object written as null is read back as null and replaces the instance.
		mXl = in.readParcelable(loaderXmlList);
		mXi = in.readParcelable(loaderXmlItem);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public XmlStoreParserData createFromParcel(Parcel in) {
			return new XmlStoreParserData(in);
		}

		public XmlStoreParserData[] newArray(int size) {
			return new XmlStoreParserData[size];
		}
	};
}
