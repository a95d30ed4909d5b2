/*
 * Another parcelable record, made of eight string fields that each default to an empty string.
 * writeToParcel and readFromParcel move all eight fields in the same fixed order. CREATOR rebuilds
 * an instance through the private constructor, which reads from the parcel. printXmlList sends
 * every field to the debug log under one tag.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovik.ebook.module.util.DebugUtil;

public class XmlList implements Parcelable {

	private String name = "";
	private String count = "";
	private String totalCount = "";
	private String mileagePrice = "";
	private String orderNum = "";
	private String regDate = "";
	private String price = "";
	private String payType = "";

	private XmlList(Parcel p) {
		readFromParcel(p);
	};

	public XmlList() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel stores values by position, so this order must stay identical to readFromParcel.
		// If the first two writes were swapped, the count value would load into name and the name
		// value into count.
		dest.writeString(name);
		dest.writeString(count);
		dest.writeString(totalCount);
		dest.writeString(mileagePrice);
		dest.writeString(orderNum);
		dest.writeString(regDate);
		dest.writeString(price);
		dest.writeString(payType);
	}

	public void readFromParcel(Parcel in) {
		// Every field is overwritten here, so a string that was null on the sending side arrives
		// as null rather than as an empty string.
		name = in.readString();
		count = in.readString();
		totalCount = in.readString();
		mileagePrice = in.readString();
		orderNum = in.readString();
		regDate = in.readString();
		price = in.readString();
		payType = in.readString();
	}

	/**
	 * Android finds this field by name when it unparcels an object; createFromParcel reads through
	 * the private constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public XmlList createFromParcel(Parcel in) {
			return new XmlList(in);
		}

		public XmlList[] newArray(int size) {
			return new XmlList[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getMileagePrice() {
		return mileagePrice;
	}

	public void setMileagePrice(String mileagePrice) {
		this.mileagePrice = mileagePrice;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void printXmlList() {
		// Star lines frame each record's dump so it is easy to find in the log. mileagePrice is
		// logged last, although it is third in the parcel.
		DebugUtil.debug("LibraryReader", "***************[ XmlList ]*************************");
		DebugUtil.debug("LibraryReader", "XmlList.name =" + getName());
		DebugUtil.debug("LibraryReader", "XmlList.count =" + getCount());
		DebugUtil.debug("LibraryReader", "XmlList.totalCount =" + getTotalCount());
		DebugUtil.debug("LibraryReader", "XmlList.orderNum =" + getOrderNum());
		DebugUtil.debug("LibraryReader", "XmlList.regDate =" + getRegDate());
		DebugUtil.debug("LibraryReader", "XmlList.price =" + getPrice());
		DebugUtil.debug("LibraryReader", "XmlList.payType =" + getPayType());
		DebugUtil.debug("LibraryReader", "XmlList.mileagePrice =" + getMileagePrice());
		DebugUtil.debug("LibraryReader", "****************************************");
	}
}
