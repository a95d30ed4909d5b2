package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({ "rawtypes", "unused" })
public class ViewerXmlItem implements Parcelable {
	
	private String sbCase;				// <sb_case>I23</sb_case> 
	private String trCase;				// <tr_case>E1</tr_case>
	private String title;				// <title>토리와 루디의 여름휴가</title>
	private String author;				// <author>테스트(대가)</author>
	private String publisher;			// <publisher>출판사</publisher>
	private String price;				// <price>5,000</price>
	private String barcode;				// <barcode>9788917125010</barcode>
	private String subBarcode;			// <sub_barcode />
	private String userId;				// <user_id />
	private String currentProgressSaveFlag; // <current_progress_save_flag>N</current_progress_save_flag>
	private String bookmarkFileSaveFlag; // <comment_file_save_flag>N</comment_file_save_flag>
	private String annotationFileSaveFlag; // <memo_file_save_flag>N</memo_file_save_flag>
	// currentProgress, fileType, orderNo and orderSeq are not in writeToParcel, so a copy rebuilt
	// from a Parcel has them null.
	private String currentProgress;		// <current_progress>1/50</current_progress>
	private String fileType;
	private String orderNo;				// <order_no />
	private String orderSeq;
	private String serviceType;			// <service_type>8</service_type>
	private String className;			// <class_name />
	private String classCode;			// <class_code>A</class_code>
	private String page;				// <page />
	private String cateCode;			// <cate_code>c0010</cate_code> 카테고리 코드
	private String date;
	private String deviceType;
	private String downEndDate;			// <end_date> 웹보관함 대출만료일
	private String epub_file_size;		// <epub_file_size>133833056Byte</epub_file_size>
	private String epub_file_yn;		// <epub_file_yn>Y</epub_file_yn>
	private String pdf_file_yn;			// <pdf_file_yn>Y</pdf_file_yn>
	private String pdf_file_size;		// <pdf_file_size>133833056Byte</pdf_file_size>
	private String m_date;
	private String m_deviceType;

	// Only the four file fields start as ""; every other field stays null until a setter runs, for
	// example when a tag is absent from the item XML.
	public ViewerXmlItem() {
		epub_file_size = "";
    	epub_file_yn = "";
    	pdf_file_yn = "";
    	pdf_file_size = "";
	}
	
	// Reached only through CREATOR when the object is rebuilt from a Parcel.
	private ViewerXmlItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here and the read order in readFromParcel must match field for field.
		// Parcel strings carry no names, so a swap silently moves values between fields. Add new
		// fields at the end of both lists.
		out.writeString(sbCase);
		out.writeString(trCase);
		out.writeString(title);
		out.writeString(author);
		out.writeString(publisher);
		out.writeString(price);
		out.writeString(barcode);
		out.writeString(subBarcode);
		out.writeString(userId);
		out.writeString(currentProgressSaveFlag);
		out.writeString(bookmarkFileSaveFlag);
		out.writeString(serviceType);
		out.writeString(className);
		out.writeString(classCode);
		out.writeString(page);
		out.writeString(cateCode);
		out.writeString(date);
		out.writeString(deviceType);
		out.writeString(downEndDate);
		out.writeString(epub_file_size);
		out.writeString(epub_file_yn);
		out.writeString(pdf_file_yn);
    	out.writeString(pdf_file_size);
    	// annotationFileSaveFlag comes after the pdf fields, not next to bookmarkFileSaveFlag;
    	// readFromParcel keeps the same position.
    	out.writeString(annotationFileSaveFlag);
    	out.writeString(m_date);
    	out.writeString(m_deviceType);
	}

	public void readFromParcel(Parcel in) {
		// Mirrors writeToParcel exactly. Any field added or moved there must change here in the
		// same place.
		sbCase = in.readString();
		trCase = in.readString();
		title = in.readString();
		author = in.readString();
		publisher = in.readString();
		price = in.readString();
		barcode = in.readString();
		subBarcode = in.readString();
		userId = in.readString();
		currentProgressSaveFlag = in.readString();
		bookmarkFileSaveFlag = in.readString();
		serviceType = in.readString();
		className = in.readString();
		classCode = in.readString();
		page = in.readString();
		cateCode = in.readString();
		date = in.readString();
		deviceType = in.readString();
		downEndDate = in.readString();
		epub_file_size = in.readString();
		epub_file_yn = in.readString();
		pdf_file_yn = in.readString();
    	pdf_file_size = in.readString();
    	annotationFileSaveFlag = in.readString();
    	m_date = in.readString();
    	m_deviceType = in.readString();
	}

	// The Android runtime finds this creator through the public static field named CREATOR. It is
	// a raw type, which is why rawtypes is suppressed.
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ViewerXmlItem createFromParcel(Parcel in) {
			return new ViewerXmlItem(in);
		}

		public ViewerXmlItem[] newArray(int size) {
			return new ViewerXmlItem[size];
		}
	};

	/**
	 * @return the sbCase
	 */
	public String getSbCase() {
		// Accessors store and return values unchanged, with no trimming or validation; null and ""
		// pass through as given.
		return sbCase;
	}

	/**
	 * @param sbCase the sbCase to set
	 */
	public void setSbCase(String sbCase) {
		this.sbCase = sbCase;
	}

	/**
	 * @return the trCase
	 */
	public String getTrCase() {
		return trCase;
	}

	/**
	 * @param trCase the trCase to set
	 */
	public void setTrCase(String trCase) {
		this.trCase = trCase;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the publisher
	 */
	public String getPublisher() {
		return publisher;
	}

	/**
	 * @param publisher the publisher to set
	 */
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @return the subBarcode
	 */
	public String getSubBarcode() {
		return subBarcode;
	}

	/**
	 * @param subBarcode the subBarcode to set
	 */
	public void setSubBarcode(String subBarcode) {
		this.subBarcode = subBarcode;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the currentProgressSaveFlag
	 */
	public String getCurrentProgressSaveFlag() {
		return currentProgressSaveFlag;
	}

	/**
	 * @param currentProgressSaveFlag the currentProgressSaveFlag to set
	 */
	public void setCurrentProgressSaveFlag(String currentProgressSaveFlag) {
		this.currentProgressSaveFlag = currentProgressSaveFlag;
	}

	/**
	 * @return the bookmarkFileSaveFlag
	 */
	public String getBookmarkFileSaveFlag() {
		return bookmarkFileSaveFlag;
	}

	/**
	 * @param bookmarkFileSaveFlag the bookmarkFileSaveFlag to set
	 */
	public void setBookmarkFileSaveFlag(String bookmarkFileSaveFlag) {
		this.bookmarkFileSaveFlag = bookmarkFileSaveFlag;
	}

	/** annotation 다운로드 파일 저장 여부 */
	/**
	 * @return the annotationFileSaveFlag
	 */
	public String getAnnotationFileSaveFlag() {
		return annotationFileSaveFlag;
	}

	/**
	 * @param _annotationFileSaveFlag the annotationFileSaveFlag to set
	 */
	public void setAnnotationFileSaveFlag(String _annotationFileSaveFlag) {
		this.annotationFileSaveFlag = _annotationFileSaveFlag;
	}

	/**
	 * @return the currentProgress
	 */
	public String getCurrentProgress() {
		return currentProgress;
	}

	/**
	 * @param currentProgress the currentProgress to set
	 */
	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * @return the orderSeq
	 */
	public String getOrderSeq() {
		return orderSeq;
	}

	/**
	 * @param orderSeq the orderSeq to set
	 */
	public void setOrderSeq(String orderSeq) {
		this.orderSeq = orderSeq;
	}

	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * @param serviceType the serviceType to set
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the classCode
	 */
	public String getClassCode() {
		return classCode;
	}

	/**
	 * @param classCode the classCode to set
	 */
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	/**
	 * @return the page
	 */
	public String getPage() {
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * @return the cateCode
	 */
	public String getCateCode() {
		return cateCode;
	}

	/**
	 * @param cateCode the cateCode to set
	 */
	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the downEndDate
	 */
	public String getDownEndDate() {
		return downEndDate;
	}

	/**
	 * @param downEndDate the downEndDate to set
	 */
	public void setDownEndDate(String downEndDate) {
		this.downEndDate = downEndDate;
	}
	
	/**
	 * @return the epub_file_size
	 */
	public String getEpubFileSize() {
		return epub_file_size;
	}

	/**
	 * @param epub_file_size the epub_file_size to set
	 */
	public void setEpubFileSize(String epub_file_size) {
		this.epub_file_size = epub_file_size;
	}

	/**
	 * @return the epub_file_yn
	 */
	public String getEpubFileYn() {
		return epub_file_yn;
	}

	/**
	 * @param epub_file_yn the epub_file_yn to set
	 */
	public void setEpubFileYn(String epub_file_yn) {
		this.epub_file_yn = epub_file_yn;
	}
	
	public String getPdfFileYn() {
		return pdf_file_yn;
	}

	public void setPdfFileYn(String pdf_file_yn) {
		this.pdf_file_yn = pdf_file_yn;
	}
	
	public String getPdfFileSize() {
		return pdf_file_size;
	}
	
	public void setPdfFileSize(String pdf_file_size) {
		this.pdf_file_size = pdf_file_size;
	}
	
	public String getMDate() {
		return m_date;
	}
	
	public void setMDate(String _m_date) {
		this.m_date = _m_date;
	}
	
	public String getMDeviceType() {
		return m_deviceType;
	}
	
	public void setMDeviceType(String _m_deviceType) {
		this.m_deviceType = _m_deviceType;
	}
}
