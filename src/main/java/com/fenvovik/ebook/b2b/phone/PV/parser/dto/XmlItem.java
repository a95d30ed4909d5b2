/*
 * A mutable bag of String properties, each starting as the empty string, that Android components
 * can pass between each other as a Parcelable. Values come in through setters or readFromParcel
 * and go out through getters, writeToParcel or printXmlItem. No method here parses, validates or
 * converts any value. The Parcelable path works by position: writeToParcel appends a fixed
 * sequence of strings, readFromParcel consumes the same sequence, and CREATOR rebuilds instances
 * through the private constructor. Each getter and setter touches exactly one field and shares no
 * other state, so only the parcel sequence ties the fields together.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String initialized to "", so a freshly built instance returns empty strings,
 * never null, from every getter. Null can still appear later, when a setter receives null or when
 * readFromParcel reads back a string that was written as null.
 */
public class XmlItem implements Parcelable{

	/**
	 * Leaves every field at its "" initializer; callers fill in the values they have through the
	 * setters.
	 */
	public XmlItem(){}
	
	/**
	 * Only CREATOR calls this. Java runs the field initializers before this body, so the nine
	 * fields outside the parcel sequence end up as "", and readFromParcel then overwrites every
	 * carried field.
	 */
	private  XmlItem(Parcel in){
		readFromParcel(in);
	}
	/**
	 * Zero tells the framework that the flattened form holds no special objects such as file
	 * descriptors; everything written is a plain string.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The flags argument is ignored, so every call writes the same output. The order of these
	 * writes is the format: a Parcel stores values by position without names, so readFromParcel
	 * must read the same fields in the same sequence. To add a field, append a write here and the
	 * matching read at the same position there. If readFromParcel read author before title, an
	 * item titled "A" by "B" would come back titled "B" by "A", and every value after a mismatch
	 * shifts as well.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(author);
		out.writeString(publisher);
		out.writeString(price);
		out.writeString(paymentPrice);
		out.writeString(paymentMeans);
		out.writeString(cash);
		// The write order here (deposit, usingDeposit, then cachRate) differs from the order the
		// fields are declared in. Only this write order matters, and readFromParcel follows it.
		out.writeString(deposit);
		out.writeString(usingDeposit);
		out.writeString(cachRate);
		out.writeString(usingMileage);
		out.writeString(usableMileage);
		out.writeString(coverUrl);
		out.writeString(bookInfo);
		out.writeString(authorInfo);
		out.writeString(toc);
		out.writeString(seriesInfo);
		out.writeString(orderNo);
		out.writeString(orderSeq);
		out.writeString(downCount);
		out.writeString(maxDownCount);
		out.writeString(downStartDate);
		out.writeString(downEndDate);
		out.writeString(downFileType);
		out.writeString(downFileSize);
		out.writeString(regDate);
		out.writeString(saleCount);
		out.writeString(billKey);
		out.writeString(limitPrice);
		out.writeString(paymentCode);
		out.writeString(paymentMessage);
		out.writeString(customInfo);
		out.writeString(barCode);
		out.writeString(id);
		out.writeString(purchaseYn);
		out.writeString(className);
		out.writeString(pageCount);
		out.writeString(appVersion);
		out.writeString(newVersionYn);
		out.writeString(noticeInfo);
		out.writeString(newNoticeYn);
		out.writeString(classCode);
		out.writeString(pdfFileYn);
		out.writeString(epubFileYn);
		// seq goes before date here, the reverse of their declaration order; the matching reads
		// keep the same order.
		out.writeString(seq);
		out.writeString(date);
		out.writeString(contents);
		out.writeString(read_count);
		out.writeString(next_seq);
		out.writeString(prev_seq);
		out.writeString(review_count);
		out.writeString(book_board_count);
		out.writeString(twitter_contents);
		out.writeString(cate_code);
		out.writeString(writer);
		out.writeString(count);
		out.writeString(join_url);
		out.writeString(library_code);
		out.writeString(library_name);
		out.writeString(library_host);
		out.writeString(lending_count);
		out.writeString(lending_max_count);
		out.writeString(reserv_count);
		out.writeString(lending_yn);
		out.writeString(lending_id);
		out.writeString(lending_date);
		out.writeString(return_pre_date);
		out.writeString(extend_yn);
		out.writeString(lending_pre_date);
		out.writeString(reserv_id);
		out.writeString(reserv_date);
		out.writeString(reserve_id);
		out.writeString(reserve_date);
		out.writeString(user_id);
		out.writeString(user_name);
		out.writeString(reserv_condition);
		out.writeString(return_date);
		out.writeString(memo_id);
		out.writeString(receive_name);
		out.writeString(content);
		out.writeString(read_yn);
		out.writeString(file_url);
		out.writeString(publish_date);
		// userid and user_id (written earlier) are two separate values and travel as separate
		// strings.
		out.writeString(userid);
		out.writeString(seqBarcode);
		out.writeString(productCd);
		out.writeString(borrowId);
		out.writeString(userPw);
		out.writeString(sub_title);
		out.writeString(series_count);
		out.writeString(run_time);
		out.writeString(drm_host);
		out.writeString(drm_type);
	}
	
	/**
	 * Public, so it can also refill an existing instance. Each carried field is overwritten from
	 * the parcel's current read position. The nine uncarried fields (imageUrl, useInfomationSeq,
	 * useInfomationTitle, useInfomationContents, theme_code, name, fileSize, education, minute)
	 * keep whatever they already held. It consumes exactly as many strings as writeToParcel
	 * produces, so the parcel must be positioned at the start of this object's data. A string that
	 * was written as null comes back as null, so the "" default no longer holds for that field.
	 */
	public void readFromParcel(Parcel in){
		title = in.readString();
		author = in.readString();
		publisher = in.readString();
		price = in.readString();
		paymentPrice = in.readString();
		paymentMeans = in.readString();
		cash = in.readString();
		deposit = in.readString();
		usingDeposit = in.readString();
		cachRate = in.readString();
		usingMileage = in.readString();
		usableMileage = in.readString();
		coverUrl = in.readString();
		bookInfo = in.readString();
		authorInfo = in.readString();
		toc = in.readString();
		seriesInfo = in.readString();
		orderNo = in.readString();
		orderSeq = in.readString();
		downCount = in.readString();
		maxDownCount = in.readString();
		downStartDate = in.readString();
		downEndDate = in.readString();
		downFileType = in.readString();
		downFileSize = in.readString();
		regDate = in.readString();
		saleCount = in.readString();
		billKey	= in.readString();
		limitPrice = in.readString();
		paymentCode	= in.readString();
		paymentMessage	= in.readString();
		customInfo = in.readString();
		barCode	= in.readString();
		id = in.readString();
		purchaseYn = in.readString();
		className = in.readString();
		pageCount = in.readString();
		appVersion = in.readString();
		newVersionYn = in.readString();
		noticeInfo = in.readString();
		newNoticeYn = in.readString();
		classCode = in.readString();
		pdfFileYn = in.readString();
		epubFileYn = in.readString();
		seq = in.readString();
		date = in.readString();
		contents = in.readString();
		read_count = in.readString();
		next_seq = in.readString();
		prev_seq = in.readString();
		review_count = in.readString();
		book_board_count = in.readString();
		twitter_contents = in.readString();
		cate_code = in.readString();
		writer = in.readString();
		count = in.readString();
		join_url = in.readString();
		library_code = in.readString();
		library_name = in.readString();
		library_host = in.readString();
		lending_count = in.readString();
		lending_max_count = in.readString();
		reserv_count = in.readString();
		lending_yn = in.readString();
		lending_id = in.readString();
		lending_date = in.readString();
		return_pre_date = in.readString();
		extend_yn = in.readString();
		lending_pre_date = in.readString();
		reserv_id = in.readString();
		reserv_date = in.readString();
		reserve_id = in.readString();
		reserve_date = in.readString();
		user_id = in.readString();
		user_name = in.readString();
		reserv_condition = in.readString();
		return_date = in.readString();
		memo_id = in.readString();
		receive_name = in.readString();
		content = in.readString();
		read_yn = in.readString();
		file_url = in.readString();
		publish_date = in.readString();
		userid = in.readString();
		seqBarcode = in.readString();
		productCd = in.readString();
		borrowId = in.readString();
		userPw  = in.readString();
		sub_title = in.readString();
		series_count = in.readString();
		run_time = in.readString();	
		drm_host = in.readString();
		drm_type = in.readString();
	}
	
    /**
     * Android's unparceling looks up a public static field with exactly this name to recreate the
     * object. Renaming or removing it stops instances from being rebuilt from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    	// Goes through the private constructor so the field initializers run before the parcel
    	// values are read in.
    	public XmlItem createFromParcel(Parcel in) {
    		return new XmlItem(in);
    	}

    	// Returns an array of the requested length with every slot null; no XmlItem instances are
    	// constructed here.
    	public XmlItem[] newArray(int size) {
    		return new XmlItem[size];
    	}
    };
	

	/**
	 * The fields are grouped loosely by topic. Their declaration order has no effect on the parcel
	 * format, which writeToParcel alone fixes.
	 */
	private String title="";
	private String author="";
	private String publisher="";
	/**
	 * Amounts and counts such as price, downCount or saleCount are stored as text, and any
	 * arithmetic is left to callers. For example, Integer.parseInt("12000") gives 12000, but
	 * parsing the "" default throws NumberFormatException, so check for empty before converting.
	 */
	private String price="";
	private String paymentPrice="";
	private String paymentMeans="";
	private String cash="";
	private String cachRate="";
	private String usingMileage="";
	private String usableMileage="";
	private String deposit="";
	private String usingDeposit="";
	/**
	 * imageUrl is outside the parcel sequence. It is reached only through setImageUrl and
	 * getImageUrl, and an instance rebuilt from a Parcel has it as "".
	 */
	private String imageUrl="";
	private String coverUrl="";
	private String bookInfo = "";
	private String authorInfo="";
	private String toc="";
	private String seriesInfo="";
	private String orderNo="";
	private String orderSeq="";
	private String downCount="";
	private String maxDownCount="";
	/**
	 * Dates are kept as given strings; nothing here checks or converts their format, so comparing
	 * two of them compares text.
	 */
	private String downStartDate="";
	private String downEndDate="";
	private String downFileType="";
	private String downFileSize="";
	private String regDate="";
	private String saleCount="";
	private String billKey = "";
	private String limitPrice	 = "";
	private String paymentCode = "";
	private String paymentMessage = "";
	private String customInfo = "";
	private String barCode = "";
	private String id = "";
	/**
	 * The fields ending in Yn hold whatever string their setter received; no code here limits them
	 * to particular values.
	 */
	private String purchaseYn = "";
	private String className = "";
	private String pageCount = "";
	
	/**
	 * These three are printed by printXmlItem but are not written to the parcel, so they return to
	 * "" when the object is recreated.
	 */
	private String useInfomationSeq = "";
	private String useInfomationTitle = "";
	private String useInfomationContents = "";
	
	private String appVersion = "";
	private String newVersionYn = "";
	private String noticeInfo ="";
	private String newNoticeYn = "";
	
	private String classCode = "";
	private String pdfFileYn = "";
	private String epubFileYn = "";
	
	private String date = "";
	private String seq = "";
	
	/**
	 * contents is separate from the content field further down. getContents and setContents reach
	 * this one, while getContent and setContent reach the other, and both are parceled.
	 */
	private String contents = "";
	private String read_count = "";
	private String next_seq = "";
	private String prev_seq = "";
	
	private String writer = "";
	/**
	 * The accessors for review_count and book_board_count use camel-case names (getReviewCount,
	 * getBookBoardCount) rather than the underscore field names.
	 */
	private String review_count = "";
	private String book_board_count = "";
	
	
	
	private String twitter_contents="";
	/**
	 * theme_code and name appear in printXmlItem and have accessor pairs, but neither is in the
	 * parcel sequence.
	 */
	private String theme_code="";
	private String name = "";
	
	//review
	private String count = "";
	
	private String cate_code = "";
	

	/* join */
	private String join_url = "";
	
	// library
	private String library_code = "";
	private String library_name = "";
	private String library_host = "";
	/**
	 * The library lending and reservation values each have a setter/getter pair near the end of
	 * the class, named in camel case: lending_max_count, for instance, is reached through
	 * getLendingMaxCount.
	 */
	private String lending_count = "";
	private String lending_max_count = "";
	private String lending_yn = "";
	private String lending_id = "";
	private String lending_date = "";
	private String lending_pre_date = ""; // 연장예정일
	private String return_pre_date = "";
	private String extend_yn = "";
	private String reserv_count = ""; // 예약자 수
	
	/**
	 * reserv_id/reserv_date and reserve_id/reserve_date are four independent fields with separate
	 * accessors, such as getReservId and getReserveId. All four are parceled, and setting one
	 * spelling never updates the other.
	 */
	private String reserv_id = "";
	private String reserv_date = "";
	private String reserve_id = "";
	private String reserve_date = "";
	private String reserv_condition = "";
	
	/**
	 * user_id is reached through getUserId and setUserId. The userid field below is reached
	 * through getUserId2 and setUserId2, and the two hold separate values.
	 */
	private String user_id = "";
	private String user_name = "";
	private String return_date = "";
	
	private String memo_id = "";
	private String receive_name = "";
	private String content = "";
	
	private String read_yn = "";
	private String file_url = "";
	private String publish_date = "";
	
	
	/**
	 * Reached only through getUserId2 and setUserId2; setUserId writes user_id instead.
	 */
	private String userid="";
	private String seqBarcode="";
	private String borrowId= "";
	private String productCd= "";
	private String userPw="";
	private String sub_title="";
	private String series_count = "";
	private String run_time = "";
	private String drm_host = "";
	private String drm_type = "";
	

	public String getJoinUrl() 
	{
		return join_url;
	}

	public void setJoinUrl(String join_url) 
	{
		this.join_url = join_url;
	}
	
	public String getCount() 
	{
		return count;
	}

	public void setCount(String count) 
	{
		this.count = count;
	}
	
	
	public String getUseInfomationContents() {
		return useInfomationContents;
	}
	public void setUseInfomationContents(String useInfomationContents) {
		this.useInfomationContents = useInfomationContents;
	}
	public String getNewVersionYn() {
		return newVersionYn;
	}
	public void setNewVersionYn(String newVersionYn) {
		this.newVersionYn = newVersionYn;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getNewNoticeYn() {
		return newNoticeYn;
	}
	public void setNewNoticeYn(String newNoticeYn) {
		this.newNoticeYn = newNoticeYn;
	}
	public String getNoticeInfo() {
		return noticeInfo;
	}
	public void setNoticeInfo(String noticeInfo) {
		this.noticeInfo = noticeInfo;
	}
	
 
	public String getUseInfomationSeq() {
		return useInfomationSeq;
	}
	public void setUseInfomationSeq(String useInfomationSeq) {
		this.useInfomationSeq = useInfomationSeq;
	}
	public String getUseInfomationTitle() {
		return useInfomationTitle;
	}
	public void setUseInfomationTitle(String useInfomationTitle) {
		this.useInfomationTitle = useInfomationTitle;
	}
	
	public String getCash() {
		return cash;
	}
	public void setCash(String cash) {
		this.cash = cash;
	}
	public String getCachRate() {
		return cachRate;
	}
	public void setCachRate(String cachRate) {
		this.cachRate = cachRate;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getPurchaseYn() {
		return purchaseYn;
	}
	public void setPurchaseYn(String purchaseYn) {
		this.purchaseYn = purchaseYn;
	}
	public void setTitle(
			String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(
			String author) {
		this.author = author;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(
			String publisher) {
		this.publisher = publisher;
	}
	
	

	public String getBorrowId() {
		return borrowId;
	}
	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(
			String price) {
		this.price = price;
	}
	public String getPaymentPrice() {
		return paymentPrice;
	}
	public void setPaymentPrice(
			String paymentPrice) {
		this.paymentPrice = paymentPrice;
	}
	public String getPaymentMeans() {
		return paymentMeans;
	}
	public void setPaymentMeans(
			String paymentMeans) {
		this.paymentMeans = paymentMeans;
	}
	public String getUsingMileage() {
		return usingMileage;
	}
	public void setUsingMileage(String usingMileage) {
		this.usingMileage = usingMileage;
	}
	public String getUsingDeposit() {
		return usingDeposit;
	}
	public void setUsingDeposit(String usingDeposit) {
		this.usingDeposit = usingDeposit;
	}
	public String getUsableMileage() {
		return usableMileage;
	}

	public void setUsableMileage(String usableMileage) {
		this.usableMileage = usableMileage;
	}

	public String getBookInfo() {
		return bookInfo;
	}

	public void setBookInfo(String bookInfo) {
		this.bookInfo = bookInfo;
	}

	public String getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(
			String authorInfo) {
		this.authorInfo = authorInfo;
	}

	public String getSeriesInfo() {
		return seriesInfo;
	}

	public void setSeriesInfo(String seriesInfo) {
		this.seriesInfo = seriesInfo;
	}

	public String getToc() {
		return toc;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(
			String orderNo) {
		this.orderNo = orderNo;
	}
	public void setToc(
			String toc) {
		this.toc = toc;
	}
	public String getOrderSeq() {
		return orderSeq;
	}
	public void setOrderSeq(
			String orderSeq) {
		this.orderSeq = orderSeq;
	}
	public String getDownCount() {
		return downCount;
	}
	
	public void setDownCount(
			String downCount) {
		this.downCount = downCount;
	}
	
	public String getDownStartDate() {
		return downStartDate;
	}
	public String getMaxDownCount() {
		return maxDownCount;
	}
	public void setMaxDownCount(
			String maxDownCount) {
		this.maxDownCount = maxDownCount;
	}
	public void setDownStartDate(
			String downStartDate) {
		this.downStartDate = downStartDate;
	}
	public String getDownEndDate() {
		return downEndDate;
	}
	public void setDownEndDate(
			String downEndDate) {
		this.downEndDate = downEndDate;
	}
	public String getDownFileType() {
		return downFileType;
	}
	public void setDownFileType(
			String downFileType) {
		this.downFileType = downFileType;
	}
	public String getDownFileSize() {
		return downFileSize;
	}
	public void setDownFileSize(
			String downFileSize) {
		this.downFileSize = downFileSize;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(
			String regDate) {
		this.regDate = regDate;
	}



	public String getBillKey() {
		return billKey;
	}
	public String getSaleCount() {
		return saleCount;
	}
	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}
	public void setBillKey(String billKey) {
		this.billKey = billKey;
	}
	public String getLimitPrice() {
		return limitPrice;
	}
	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
	}
	public String getCustomInfo() {
		return customInfo;
	}
	public String getPaymentCode() {
		return paymentCode;
	}
	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}
	public String getPaymentMessage() {
		return paymentMessage;
	}
	public void setPaymentMessage(String paymentMessage) {
		this.paymentMessage = paymentMessage;
	}
	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getPageCount() {
		return pageCount;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getPdfFileYn() {
		return pdfFileYn;
	}
	public void setPdfFileYn(String pdfFileYn) {
		this.pdfFileYn = pdfFileYn;
	}
	public String getEpubFileYn() {
		return epubFileYn;
	}
	public void setEpubFileYn(String epubFileYn) {
		this.epubFileYn = epubFileYn;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	
	
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getRead_count() {
		return read_count;
	}
	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}
	public String getNext_seq() {
		return next_seq;
	}
	public void setNext_seq(String next_seq) {
		this.next_seq = next_seq;
	}
	public String getPrev_seq() {
		return prev_seq;
	}
	public void setPrev_seq(String prev_seq) {
		this.prev_seq = prev_seq;
	}
	
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getReviewCount() {
		return review_count;
	}
	public void setReviewCount(String review_count) {
		this.review_count = review_count;
	}
	public String getBookBoardCount() {
		return book_board_count;
	}
	public void setBookBoardCount(String book_board_count) {
		this.book_board_count = book_board_count;
	}
	public String getTwitterContents() {
		return twitter_contents;
	}
	public void setTwitterContents(String twitter_contents) {
		this.twitter_contents = twitter_contents;
	}
	public String getThemeCode() {
		return theme_code;
	}
	public void setThemeCode(String theme_code) {
		this.theme_code = theme_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	public String getCate_code() {
		return cate_code;
	}
	public void setCate_code(String cate_code) {
		this.cate_code = cate_code;
	}
	
	/**
	 * Returns userid, not user_id; getUserId returns user_id.
	 */
	public String getUserId2() {
		return userid;
	}
	public void setUserId2(String userid) {
		this.userid = userid;
	}
	
	/**
	 * Writes one line per value to standard output and reads each value through its getter. String
	 * concatenation turns a null field into the text null instead of throwing. It prints a
	 * selection of the values: the book, order, notice and board fields, theme_code, name,
	 * join_url, the three library identity fields and file_url. The lending, reservation, user,
	 * memo and media fields are not printed. Each label is fixed text and does not always match
	 * its accessor's name.
	 */
	public void printXmlItem(){
		System.out.println(" title : " +  getTitle());
		System.out.println(" autyor : " +  getAuthor());
		System.out.println(" publisher : " + getPublisher());
		System.out.println(" price : " + getPrice());
		System.out.println(" paymentPrice : " + getPaymentPrice());
		System.out.println(" paymentMeans : " + getPaymentMeans());
		System.out.println(" cash : " + getCash());
		System.out.println(" deposit : " + getDeposit());
		System.out.println(" cachRate : " + getCachRate());
		System.out.println(" usingMileage : " + getUsingMileage());
		System.out.println(" usableMileage : " + getUsableMileage());
		System.out.println(" coverUrl : " + getCoverUrl());
		System.out.println(" bookInfo : " + getBookInfo());
		System.out.println(" authorInfo : " + getAuthorInfo());
		System.out.println(" toc : " + getToc());
		System.out.println(" SeriesInfo : " +getSeriesInfo());
		System.out.println(" OrderNo : " + getOrderNo());
		System.out.println(" orderSeq : " + getOrderSeq());
		System.out.println(" downCount : " + getDownCount());
		System.out.println(" MaxDownCount : " + getMaxDownCount());
		System.out.println(" downStartDate : " + getDownStartDate());
		System.out.println(" downEndDate : " + getDownEndDate());
		System.out.println(" downFileType : " + getDownFileType());
		System.out.println(" downFileSize : " + getDownFileSize());
		System.out.println(" regDate : " + getRegDate());
		System.out.println(" saleCount : " + getSaleCount());
		System.out.println(" billKey : " + getBillKey());
		System.out.println(" limitPrice : " + getLimitPrice());
		System.out.println(" paymentCode : " + getPaymentCode());
		System.out.println(" paymentMessage : " + getPaymentMessage());
		System.out.println(" customInfo : " + getCustomInfo());
		System.out.println(" barCode : " + getBarCode());
		System.out.println(" id : " + getId());
		System.out.println(" purchaseYn : " + getPurchaseYn());
		System.out.println(" className : " + getClassName());
		System.out.println(" pageCount : " + getPageCount());
		System.out.println(" useInfomationSeq : " + getUseInfomationSeq());
		System.out.println(" useInfomationTitle : " + getUseInfomationTitle());
		System.out.println(" useInfomationContents : " + getUseInfomationContents());
		System.out.println(" getAppVersion : " + getAppVersion());
		System.out.println(" newVersionYn : " + getNewVersionYn());
		System.out.println(" noticeInfo : " + getNoticeInfo());
		System.out.println(" newNoticeYn : " + getNewNoticeYn());
		System.out.println(" classCode : " + getClassCode());
		System.out.println(" pdfFileYn : " + getPdfFileYn());
		System.out.println(" epubFileYn : " + getEpubFileYn());
		
		System.out.println(" date : " + getDate());
		System.out.println(" seq : " + getSeq());
		System.out.println(" contents : " + getContents());
		System.out.println(" read_count : " + getRead_count());
		System.out.println(" next_seq : " + getNext_seq());
		System.out.println(" prev_seq : " + getPrev_seq());
		
		System.out.println("review_count : " + getReviewCount());
		System.out.println("book_board_count : " + getBookBoardCount());
		
		// Values from here down are printed with labels that have no leading space, unlike the
		// lines above.
		System.out.println("twitter_contents : " + getTwitterContents());
		System.out.println("cate_code : " + getCate_code());
		System.out.println("writer : " + getWriter());
		System.out.println("theme_code : " + getThemeCode());
		System.out.println("name : " + getName());
		
		System.out.println("join_url : " + getJoinUrl());
		
		System.out.println("library_code : " + getLibraryCode());
		System.out.println("library_name : " + getLibraryName());
		System.out.println("library_host : " + getLibraryHost());
		
		System.out.println("file_url : " + getFileUrl());
	}
	
	//library
	public void setLibraryCode(String lib_code){
		this.library_code = lib_code;
	}
	
	public String getLibraryCode(){
		return library_code;
	}
	
	public void setLibraryName(String lib_name){
		this.library_name = lib_name;
	}
	
	public String getLibraryName(){
		return library_name;
	}
	
	public void setLibraryHost(String lib_host){
		this.library_host = lib_host;
	}
	
	public String getLibraryHost(){
		return library_host;
	}
	
	public void setLendingCount(String lending_count){
		this.lending_count = lending_count;
	}
	
	public String getLendingCount(){
		return lending_count;
	}
	
	public void setLendingMaxCount(String lending_max_count){
		this.lending_max_count = lending_max_count;
	}
	
	public String getLendingMaxCount(){
		return lending_max_count;
	}
	
	public void setReservCount(String reserv_count){
		this.reserv_count = reserv_count;
	}
	
	public String getReservCount(){
		return reserv_count;
	}
	
	public void setLendingYn(String lending_yn){
		this.lending_yn = lending_yn;
	}
	
	public String getLendingYn(){
		return lending_yn;
	}
	
	public void setLendingId(String lending_id){
		this.lending_id = lending_id;
	}
	
	public String getLendingId(){
		return lending_id;
	}
	
	
	public void setLendingDate(String lending_date){
		this.lending_date = lending_date;
	}
	
	public String getLendingDate(){
		return lending_date;
	}
	
	public void setReturnPreDate(String return_pre_date){
		this.return_pre_date = return_pre_date;
	}
	
	public String getReturnPreDate(){
		return return_pre_date;
	}
	
	public void setExtendYn(String extend_yn){
		this.extend_yn = extend_yn;
	}
	
	public String getExtendYn(){
		return extend_yn;
	}
	
	public void setLendingPreDate(String lending_pre_date){
		this.lending_pre_date = lending_pre_date;
	}
	
	public String getLendingPreDate(){
		return lending_pre_date;
	}
	
	public void setReservId(String reserv_id){
		this.reserv_id = reserv_id;
	}
	
	public String getReservId(){
		return reserv_id;
	}
	
	public void setReservDate(String reserv_date){
		this.reserv_date = reserv_date;
	}
	
	public String getReservDate(){
		return reserv_date;
	}
	
	public void setReserveId(String reserve_id){
		this.reserve_id = reserve_id;
	}
	
	public String getReserveId(){
		return reserve_id;
	}
	
	public void setReserveDate(String reserve_date){
		this.reserve_date = reserve_date;
	}
	
	public String getReserveDate(){
		return reserve_date;
	}
	
	/**
	 * Writes user_id only; setUserId2 is the setter for the separate userid field.
	 */
	public void setUserId(String user_id){
		this.user_id = user_id;
	}
	
	public String getUserId(){
		return user_id;
	}
	
	public void setUserName(String user_name){
		this.user_name = user_name;
	}
	
	public String getUserName(){
		return user_name;
	}
	
	public void setReservCondition(String reserv_condition){
		this.reserv_condition = reserv_condition;
	}
	
	public String getReservCondition(){
		return reserv_condition;
	}
	
	public void setReturnDate(String return_date){
		this.return_date = return_date;
	}
	
	public String getReturnDate(){
		return return_date;
	}
	
	public void setMemoId(String memo_id){
		this.memo_id = memo_id;
	}
	
	public String getMemoId(){
		return memo_id;
	}
	
	public void setReceiveName(String receive_name){
		this.receive_name = receive_name;
	}
	
	public String getReceiveName(){
		return receive_name;
	}
	
	/**
	 * Sets content; getContents reads the other field, contents, and does not see this value.
	 */
	public void setContent(String content){
		this.content = content;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setReadYn(String read_yn){
		this.read_yn = read_yn;
	}
	
	public String getReadYn(){
		return read_yn;
	}
	
	public void setFileUrl(String file_url){
		this.file_url = file_url;
	}
	
	public String getFileUrl(){
		return file_url;
	}
	public String getPublish_date() {
		return publish_date;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}

	public String getSeqBarcode() {
		return seqBarcode;
	}

	public void setSeqBarcode(String seqBarcode) {
		this.seqBarcode = seqBarcode;
	}

	public String getProductCd() {
		return productCd;
	}

	public void setProductCd(String productCd) {
		this.productCd = productCd;
	}

	public String getUserPw() {
		return userPw;
	}

	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}

	public String getSubTitle() {
		return sub_title;
	}
	
	public void setSubTitle(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getSeriesCount() {
		return series_count;
	}
	
	public void setSeriesCount(String series_count) {
		this.series_count = series_count;
	}	
	
	public String getRunTime() {
		return run_time;
	}
	
	public void setRunTime(String run_time) {
		this.run_time = run_time;
	}	

	public String getDrmHost() {
		return drm_host;
	}
	
	public void setDrmHost(String drm_host) {
		this.drm_host = drm_host;
	}	

	public String getDrmType() {
		return drm_type;
	}
	
	public void setDrmType(String drm_type) {
		this.drm_type = drm_type;
	}	

	/**
	 * fileSize is distinct from downFileSize, which the parcel carries. fileSize itself is not
	 * parceled and reads "" on an instance rebuilt from a Parcel.
	 */
	public String getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize= fileSize;
	}


	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * These fields are declared after the methods, but Java still runs their initializers before
	 * any constructor body, so they start as "" like the rest. None of fileSize, education or
	 * minute is in the parcel sequence.
	 */
	private String fileSize ="";
	private String education ="";

	
	private String minute = "";

	public String getMinute() {
		return minute;
	}

	/**
	 * Like its getter, this reaches a field that writeToParcel never writes, so the value stays
	 * with this instance and is not passed on through a Parcel.
	 */
	public void setMinute(String minute) {
		this.minute = minute;
	}

}
