/*
 * Carries one record of string fields and lets it pass between Android components as a Parcelable.
 * writeToParcel and readFromParcel move twelve fields in one fixed order. The private constructor
 * that CREATOR uses rebuilds an instance by calling readFromParcel. Every field starts as an empty
 * string, so a fresh instance returns no null from a getter until a setter or a parcel read stores
 * one.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlItmes implements Parcelable {

	private String type = "";
	private String count = "";
	private String totalCount = "";
	private String cash = "";
	private String deposit = "";
	private String orderNo = "";
	private String regDate = "";
	private String price = "";
	private String paymentType = "";
	private String current_item_position = "";
	private String max_item_position = "";

	private String title = "";

	private String view_count = "";

	private String item_position = "";

	/**
	 * Field initializers run before this body, so any field that readFromParcel does not assign
	 * keeps its empty-string default.
	 */
	private XmlItmes(Parcel p) {
		readFromParcel(p);
	};

	public XmlItmes() {

	}

	@Override
	public int describeContents() {
		// Zero tells Android that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel stores values by position, not by name, so this write order must match
		// readFromParcel exactly, field by field. A new field has to be added at the same place in
		// both methods.
		dest.writeString(type);
		dest.writeString(count);
		dest.writeString(totalCount);
		dest.writeString(cash);
		dest.writeString(deposit);
		dest.writeString(orderNo);
		dest.writeString(regDate);
		dest.writeString(price);
		dest.writeString(paymentType);
		dest.writeString(current_item_position);
		dest.writeString(max_item_position);

		dest.writeString(title);

	}

	public void readFromParcel(Parcel in) {
		// A string written as null is read back as null, replacing the empty-string default.
		type = in.readString();
		count = in.readString();
		totalCount = in.readString();
		cash = in.readString();
		deposit = in.readString();
		orderNo = in.readString();
		regDate = in.readString();
		price = in.readString();
		paymentType = in.readString();
		current_item_position = in.readString();
		max_item_position = in.readString();

		title = in.readString();

	}

	public String getCurrent_item_position() {
		return current_item_position;
	}

	public void setCurrent_item_position(String current_item_position) {
		this.current_item_position = current_item_position;
	}

	public String getMax_item_position() {
		return max_item_position;
	}

	public void setMax_item_position(String max_item_position) {
		this.max_item_position = max_item_position;
	}

	/**
	 * Android looks up this static field by name to rebuild instances. createFromParcel goes
	 * through the private constructor, and newArray only sizes an empty array.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public XmlItmes createFromParcel(Parcel in) {
			return new XmlItmes(in);
		}

		public XmlItmes[] newArray(int size) {
			return new XmlItmes[size];
		}
	};

	public String getCount() {
		return count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCash() {
		return cash;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getItem_position() {
		return item_position;
	}

	public void setItem_position(String item_position) {
		this.item_position = item_position;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setCash(String cash) {
		this.cash = cash;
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

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getDeposit() {

		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Prints ten of the fields to standard output, one per line, for debugging.
	 */
	public void printXmlList() {
		System.out.println(" type : " + getType());
		System.out.println(" count : " + getCount());

		System.out.println(" totalCount : " + getTotalCount());
		System.out.println(" cash : " + getCash());

		System.out.println(" deposit : " + getDeposit());
		System.out.println(" orderNo : " + getOrderNo());

		System.out.println(" regDate : " + getRegDate());
		System.out.println(" price : " + getPrice());

		System.out.println(" paymentType: " + getPaymentType());
		System.out.println(" title : " + getTitle());
	}
}
