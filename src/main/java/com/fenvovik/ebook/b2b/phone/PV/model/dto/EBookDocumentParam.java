package com.fenvovik.ebook.b2b.phone.PV.model.dto;

import android.app.Activity;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

/**
 * Holds the parameters of an order request. There are no getters, so subclasses read the protected
 * fields directly. String fields start as "" rather than null, so an unset value reads as empty. A
 * setter passed null stores null.
 */
public class EBookDocumentParam {
	
	protected Activity activity;				// Activity
	
	protected String orderNo = "";				// 주문번호
	protected String orderSeq = "";				// 주문순번
	protected String barCode = "";				// 연계번호
	protected String phoneNum = "";				// 핸드폰번호
	protected String telecom = "";				// 통신사
	protected String juminNo = "";				// 주민번호
	
	protected String usingMileage = "";			// 사용마일리지
	protected String usingDeposit = "";			// 사용예치금
	protected String apprNo = "";					// 승인번호
	
	protected XmlStoreParserDataSub xmlStoreParserDataSub;
	
	public EBookDocumentParam(){
		
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 주문번호
	 * @param orderNo
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	/**
	 * 주문순번
	 * @param orderSeq
	 */
	public void setOrderSeq(String orderSeq) {
		this.orderSeq = orderSeq;
	}
	/**
	 * 연계번호
	 * @param barCode
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	/**
	 * 핸드폰번호
	 * @param phoneNum
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * 통신사
	 * @param telecom
	 */
	public void setTelecom(String telecom) {
		this.telecom = telecom;
	}
	/**
	 * 주민번호
	 * @param juminNo
	 */
	public void setJuminNo(String juminNo) {
		this.juminNo = juminNo;
	}
	/**
	 * 승인번호
	 * @param apprNo
	 */
	public void setApprNo(String apprNo) {
		this.apprNo = apprNo;
	}
	/**
	 * 사용마일리지
	 * @param usingMileage
	 */
	public void setUsingMileage(String usingMileage) {
		this.usingMileage = usingMileage;
	}
	/**
	 * 사용예치금
	 * @param usingDeposit
	 */
	public void setDeposit(String usingDeposit) {
		// Stores into usingDeposit. The setter name drops the "using" prefix that the field and
		// setUsingMileage keep.
		this.usingDeposit = usingDeposit;
	}
	public void setXmlStoreParserDataSub(XmlStoreParserDataSub xmlStoreParserDataSub) {
		this.xmlStoreParserDataSub = xmlStoreParserDataSub;
	}
	
}
