/*
 * Holds six public string fields plus an XmlItmes and an XmlItem, and the public constructor
 * creates both nested objects empty. Only the two nested objects are written to the parcel and
 * read from it, in the order XmlItmes then XmlItem, each with its own class loader.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlStoreParserDataSub implements Parcelable {
	public String strCode = "";
	public String strMessage = "";
	public String strElapsedtime = "";
	public String strTitle = "";
	public String strDescription = "";
	public String authResult = "";
	public XmlItmes mXis = null;
	public XmlItem mXi = null;

	private XmlStoreParserDataSub(Parcel p) {
		readFromParcel(p);
	};

	public XmlStoreParserDataSub() {
		mXis = new XmlItmes();
		mXi = new XmlItem();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mXis, 0);
		dest.writeParcelable(mXi, 0);
	}

	public void readFromParcel(Parcel in) {
		ClassLoader loaderXmlItems = XmlItmes.class.getClassLoader();
		ClassLoader loaderXmlItem = XmlItem.class.getClassLoader();
		// The read order must match writeToParcel. A nested object written as null comes back as
		// null, and printXmlStoreParserData would then throw on it.
		mXis = in.readParcelable(loaderXmlItems);
		mXi = in.readParcelable(loaderXmlItem);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public XmlStoreParserDataSub createFromParcel(Parcel in) {
			return new XmlStoreParserDataSub(in);
		}

		public XmlStoreParserDataSub[] newArray(int size) {
			return new XmlStoreParserDataSub[size];
		}
	};

	/**
	 * Prints the five strings to standard output, then calls each nested object's print method.
	 */
	public void printXmlStoreParserData() {
		System.out.println("strCode : " + strCode);
		System.out.println("strMessage : " + strMessage);
		System.out.println("strElapsedtime : " + strElapsedtime);
		System.out.println("strTitle : " + strTitle);
		System.out.println("strDescription : " + strDescription);

		mXis.printXmlList();
		mXi.printXmlItem();

	}
}
