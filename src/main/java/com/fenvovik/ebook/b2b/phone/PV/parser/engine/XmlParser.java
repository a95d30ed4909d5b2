/*
 * Turns an XML response into XmlStoreParserDataSub objects with a pull parser. loadXml walks the
 * start tags and hands each to getChnelFirstData, which stores top-level fields such as code and
 * message in one shared header object and descends into items and item elements through getItems
 * and getItem. Those two read their children up to the closing tag, adding one header entry per
 * items block and one entry per item to parserList in document order. getXmlStoreParserSubData
 * then cuts that flat list into the run for one section type. A stream must be set before loadXml
 * runs.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.engine;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser implements IXmlParser{

	public XmlPullParserFactory factory;
	/**
	 * Pull parser over the current stream; it stays null after the no-argument constructor until
	 * setInputStream is called.
	 */
	public XmlPullParser parser;
	/**
	 * Current event, shared between loadXml and the getItems and getItem loops; its initial 0
	 * equals XmlPullParser.START_DOCUMENT.
	 */
	public int parserEvent = 0;
	
	/**
	 * Header object for top-level fields, created on the first start tag and kept across loads,
	 * because setInputStream does not reset it.
	 */
	public XmlStoreParserDataSub xmlStoreParserData = null;
	/**
	 * Flat result list that getItems and getItem append to in document order; nothing here clears
	 * it, so entries from several streams accumulate, and the getter hands out this same list
	 * object.
	 */
	public ArrayList<XmlStoreParserDataSub> parserList = new ArrayList<XmlStoreParserDataSub>();

	
	/**
	 * Leaves parser null, so setInputStream must come before loadXml, or the first parser.next()
	 * call in loadXml throws NullPointerException.
	 */
	public XmlParser() { }
	
	/**
	* Set Xml Parser 생성자
	* @param -
	* @return -
	*/
	public XmlParser(InputStream mInputStream)         {
		// Same steps as setInputStream, except that an exception here is caught without being
		// logged.
		try {
			factory = XmlPullParserFactory.newInstance();
			// With namespace processing on, getName() returns the local name, so a prefixed
			// element still matches the plain names compared below.
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			// A null encoding makes the parser work out the encoding from the stream itself, as
			// the XML rules describe.
			parser.setInput(mInputStream, null);

			// Right after setInput this is START_DOCUMENT, the event loadXml's loop starts from.
			parserEvent = parser.getEventType();
		} catch(Exception e) {
		}
	}

	/**
	* Set Xml Parser
	* @param -
	* @return -
	*/
	public void setInputStream(InputStream mInputStream)         {
		// Each call discards the previous parser and builds a new one, while parserList and
		// xmlStoreParserData keep what earlier loads put there.
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(mInputStream, null);

			parserEvent = parser.getEventType();
		} catch(Exception e) {
			// The exception is logged and not rethrown to the caller.
			DebugUtil.printError(null, e);

		}
	}
	
	/**
	* 파싱 후 모델 데이터 리턴
	* @param -
	* @return XmlStoreParserDataSub
	* @exception -
	*/
	public XmlStoreParserDataSub getXmlStoreParserData() {
		// Stays null until loadXml has passed at least one start tag.
		return xmlStoreParserData;
	}
	
	/**
	* 파싱 후 리스트 리턴
	* @param -
	* @return ArrayList<XmlStoreParserDataSub>
	* @exception -
	*/
	public ArrayList<XmlStoreParserDataSub> getXmlStoreParserList() {
		// Returns the live list rather than a copy, holding header entries and item entries in the
		// order they appeared.
		return parserList;
	}
	
	/**
	* XML 파싱 시작 Handler
	* @param -
	* @return -
	*/
	public void loadXml() throws Exception {
		
		// Every start tag the loop reaches is dispatched, the root included, so top-level fields
		// are found at any depth outside the items and item blocks that the handlers consume
		// themselves.
		while( parserEvent != XmlPullParser.END_DOCUMENT ) {

			switch( parserEvent ) {
				case XmlPullParser.START_DOCUMENT:
					break;
					
				// A handler that reads an element leaves the parser on that element's END_TAG; an
				// unknown name is not consumed, so the next() below moves into its children.
				case XmlPullParser.START_TAG:
					getChnelFirstData();
					break;
					
				case XmlPullParser.END_TAG:
					break;
					
				case XmlPullParser.TEXT:
					break;	
					
				case XmlPullParser.END_DOCUMENT:
					
				default:
					break;
			}
			// Runs after every event, including after a handler consumed a whole element, so the
			// same tag is never dispatched twice.
			parserEvent = parser.next();
		}
	}
	
	/**
	* XML 파싱 후 Tag 값 Set 1 Depth
	* @param -
	* @return -
	*/
	public void getChnelFirstData() throws XmlPullParserException , IOException {

		// Created on the first start tag even when that tag matches none of the names below.
		if(xmlStoreParserData == null) {
			xmlStoreParserData = new XmlStoreParserDataSub();
		}

		// Plain fields read their text through getTagText, which leaves the parser on the
		// element's end tag and gives an empty string for an empty element.
		if(parser.getName().equals("code")) {							//결과 코드
			xmlStoreParserData.strCode = getTagText();
		}
		else if(parser.getName().equals("message")) {					//결과 Message
			xmlStoreParserData.strMessage = getTagText();
		}
		else if(parser.getName().equals("elapsed_time")) {				//처리 시간
			xmlStoreParserData.strElapsedtime = getTagText();
		}
		else if(parser.getName().equals("title")) {						//테마명
			xmlStoreParserData.strTitle = getTagText();
		}
		else if(parser.getName().equals("description")) {				//테마설명글
			xmlStoreParserData.strDescription = getTagText();
		}
		else if(parser.getName().equals("result")) {				//인증 결과
			xmlStoreParserData.authResult = getTagText();
		}
		else if(parser.getName().equals("items")) {						//키워드 아이템
			// An items block adds its own header entry plus its item entries to parserList and
			// leaves xmlStoreParserData unchanged.
			getItems();
		}
		else if(parser.getName().equals("item")) {						//목록(기획전/일자별 목록)
			// An item outside any items block is appended to parserList with no header entry in
			// front of it.
			getItem();
		}else if(parser.getName().equals("minute")) {
			// Stored on the header's mXi part, the same part that getItem fills for each list
			// entry.
			xmlStoreParserData.mXi.setMinute(getTagText());
		}
	}
	
	/**
	* XML 파싱 후 Tag 값 Set 2 Depth
	* @param -
	* @return -
	*/
	public void getItems() throws XmlPullParserException, IOException {
		// Header entry for this block: block-level values go into its mXis part, while each item
		// child becomes an entry of its own.
		XmlStoreParserDataSub xp = new XmlStoreParserDataSub();
		
		// A block without a type attribute leaves the type null, and getXmlStoreParserSubData then
		// never treats it as a section start.
		xp.mXis.setType(parser.getAttributeValue(null, "type"));   
		// isFlag stays true until an item child is seen; itemsFlag lets the header be added just
		// once, right before the first item.
		boolean isFlag = true, itemsFlag = true;
		
		// Each child is consumed up to its end tag, so nextTag() reaches the next start tag whether
		// or not whitespace separates siblings. Unrecognised children are skipped whole.
		while(parser.nextTag() == XmlPullParser.START_TAG) {
			
			if (parserEvent == XmlPullParser.END_TAG && parser.getName().equals("items")) {
				break;
			}
			
			if(parser.getName().equals("count")) {						//아이템 리스트 수
				xp.mXis.setCount(getTagText());
			}
			else if(parser.getName().equals("view_count")) {			//뷰 아이템 카운트
				xp.mXis.setView_count(getTagText());
			}
			else if(parser.getName().equals("item_position")) { 			//페이저
				xp.mXis.setItem_position(getTagText());
			}
			else if(parser.getName().equals("max_item_position")) {		//페이저
				xp.mXis.setMax_item_position(getTagText());
			}
			else if(parser.getName().equals("total_count")) {
				xp.mXis.setTotalCount(getTagText());
			}
			else if(parser.getName().equals("total_count")) {			//전체 상품 수
				xp.mXis.setTotalCount(getTagText());
			}
			else if(parser.getName().equals("cash")) {					//포인트
				xp.mXis.setCash(getTagText());
			}
			else if(parser.getName().equals("deposit")) {				//예치금
				xp.mXis.setDeposit(getTagText());
			}
			else if(parser.getName().equals("order_no")) {				//주문번호
				xp.mXis.setOrderNo(getTagText());
			}
			else if(parser.getName().equals("date")) {					//결제일
				xp.mXis.setRegDate(getTagText());
			}
			else if(parser.getName().equals("price")) {					//정가
				xp.mXis.setPrice(getTagText());
			}
			else if(parser.getName().equals("payment_type")) {			//결제수단
				xp.mXis.setPaymentType(getTagText());
			}
			else if(parser.getName().trim().equals("current_item_position")) {
				xp.mXis.setCurrent_item_position(getTagText());
			}
			else if(parser.getName().equals("max_item_position")) {
				xp.mXis.setMax_item_position(getTagText());
			}
			else if(parser.getName().equals("title")) {					//도서제목
				xp.mXis.setTitle(getTagText());
			}
			else if(parser.getName().equals("item")) {					//아이템
				isFlag = false;
				if(itemsFlag) {
					// For <items type="best"><count>2</count><item>…</item><item>…</item></items>
					// the list gains the header with type best and count 2, then the two item
					// entries; values read after an item still reach the header because the list
					// holds this same object.
					parserList.add(xp);
					itemsFlag = false;
				}
				getItem();
			}
			else {
				skipElement();
			}
			
			// Records the END_TAG the child's handling stopped on, before nextTag() moves to the
			// next sibling or to </items>.
			parserEvent = parser.getEventType();
		}
		
		// A block with no item children is still added exactly once, after all its fields have
		// been read.
		if(isFlag) {
			parserList.add(xp);
		}
	}
	
	/**
	* XML 파싱 후 Tag 값 Set 3 Depth
	* @param -
	* @return -
	*/
	public void getItem() throws XmlPullParserException, IOException {
		// One entry per item element, appended only after all of its children are read.
		XmlStoreParserDataSub item = new XmlStoreParserDataSub();
		
		// The loop ends when nextTag() reaches </item>; nextTag() skips whitespace between
		// children but throws XmlPullParserException on other text directly inside item.
		while(parser.nextTag() == XmlPullParser.START_TAG) {
			if(parserEvent == XmlPullParser.END_TAG) {
				if(parser.getName().equals("item")) {
					break;
				}
			}
			if(parser.getName().equals("barcode")) {					//ISBN(바코드)
				item.mXi.setBarCode(getTagText());
			}
			else if(parser.getName().equals("class_name")) {			//테마이름
				item.mXi.setClassName(getTagText());

			}
			else if(parser.getName().equals("title")) {					//도서제목
				item.mXi.setTitle(getTagText());
			}
			else if(parser.getName().equals("cover_url")) {				//도서 이미지 URL
				item.mXi.setCoverUrl(getTagText());
			}
			else if(parser.getName().equals("author")) {				//지은이
				item.mXi.setAuthor(getTagText());
			}
			else if(parser.getName().equals("publisher")) {				//출판사
				item.mXi.setPublisher(getTagText());
			}
			else if(parser.getName().equals("page")) {					//페이지
				item.mXi.setPageCount(getTagText());
			}
			else if(parser.getName().equals("price")) {					//정가
				item.mXi.setPrice(getTagText());
			}
			else if(parser.getName().equals("cash")) {					// 캐쉬
				item.mXi.setCash(getTagText());					
			}
			else if(parser.getName().equals("deposit")) {				// 예치금 카드 구매시
				item.mXi.setDeposit(getTagText());					
			}
			else if(parser.getName().equals("cash_rate")) {				//캐쉬 비율
				item.mXi.setCachRate(getTagText());
			}
			else if(parser.getName().equals("book_intro")) {			//도서 정보
				item.mXi.setBookInfo(getTagText());
			}
			else if(parser.getName().equals("author_intro")) {			//저자 정보
				item.mXi.setAuthorInfo(getTagText());
			}
			else if(parser.getName().equals("toc")) {					//목차 정보
				item.mXi.setToc(getTagText());
			}
			else if(parser.getName().equals("order_no")) {				//주문번호
				item.mXi.setOrderNo(getTagText());
			}
			else if(parser.getName().equals("order_seq")) {				//주문순번
				item.mXi.setOrderSeq(getTagText());
			}
			else if(parser.getName().equals("down_count")) {			//다운로드 횟수
				item.mXi.setDownCount(getTagText());
			}
			else if(parser.getName().equals("max_down_count")) {		//최대 다운로드 횟수
				item.mXi.setMaxDownCount(getTagText());
			}
			else if(parser.getName().equals("start_date")) {			//다운로드 시작일
				item.mXi.setDownStartDate(getTagText());
			}
			else if(parser.getName().equals("end_date")) {				//다운로드  최종일
				item.mXi.setDownEndDate(getTagText());
			}
			else if(parser.getName().equals("file_type")) {				//다운로드  파일타입
				item.mXi.setDownFileType(getTagText());
			}
			
			else if(parser.getName().equals("file_size")) {				//다운로드  파일 사이즈
				item.mXi.setDownFileSize(getTagText());
			}
			
			else if(parser.getName().equals("date")) {					//메모 작성일
				// The same text is stored through two setters, as also done for seq, contents and
				// publish_date, so either getter returns it.
				String g = getTagText();
				item.mXi.setRegDate(g);
				item.mXi.setDate(g);
			}
			else if(parser.getName().equals("read_count")) {			//메모 읽음 카운터
				item.mXi.setRead_count(getTagText());
			}
			else if(parser.getName().equals("prev_seq")) { 				//이전 메모 번호
				item.mXi.setPrev_seq(getTagText());
			}
			else if(parser.getName().equals("next_seq")) {				//다음 메모 번호
				item.mXi.setNext_seq(getTagText());
			}
			else if(parser.getName().equals("price")) {					//가격
				item.mXi.setPrice(getTagText());
			}
			else if(parser.getName().equals("sale_count")) {			//판매카운트
				item.mXi.setSaleCount(getTagText());
			}
			else if(parser.getName().equals("purchase_yn")) {			//구매 여부
				item.mXi.setPurchaseYn(getTagText());
			}
			else if(parser.getName().equals("bill_key")) {				//빌키
				item.mXi.setBillKey(getTagText());
			}
			else if(parser.getName().equals("limit_price")) {			//취소가능 입금
				item.mXi.setLimitPrice(getTagText());
			}
			else if(parser.getName().equals("payment_code")) {			//결제 결과 코드
				item.mXi.setPaymentCode(getTagText());
			}
			else if(parser.getName().equals("payment_message")) {		//결제 결과 메시지
				item.mXi.setPaymentMessage(getTagText());
			}
			else if(parser.getName().equals("seq")) {					//유효기간 내용 시퀀스
				String str = getTagText();
				item.mXi.setUseInfomationSeq(str);
				item.mXi.setSeq(str);
			}
			else if(parser.getName().equals("contents")) {				//유효기간 내용
				String str = getTagText();
				item.mXi.setUseInfomationContents(str);
				item.mXi.setContents(str);
			}
			else if(parser.getName().equals("app_version")) {			//앱버전
				item.mXi.setAppVersion(getTagText());
			}
			else if(parser.getName().equals("new_version_yn")) {		//최신버전 여부
				item.mXi.setNewVersionYn(getTagText());
			}
			else if(parser.getName().equals("notice")) {				//공지내용
				item.mXi.setNoticeInfo(getTagText());
			}
			else if(parser.getName().equals("notice_yn")) {				//공지읽음여부
				item.mXi.setNewNoticeYn(getTagText());
			}
			else if(parser.getName().equals("class_code")) {			//테마코드
				item.mXi.setClassCode(getTagText());
			}
			else if(parser.getName().equals("pdf_file_yn")) {			//pdf 여부
				item.mXi.setPdfFileYn(getTagText());
			}
			else if(parser.getName().equals("epub_file_yn")) {			//epub 여부
				item.mXi.setEpubFileYn(getTagText());
			}
			else if(parser.getName().equals("review_count")) {			//서평카운트
				item.mXi.setReviewCount(getTagText());
			}
			else if(parser.getName().equals("book_board_count")) {		//내가 쓴글 카운트
				item.mXi.setBookBoardCount(getTagText());
			}
			else if(parser.getName().equals("twitter_contents")) {		//도서 트위터 전달 글
				item.mXi.setTwitterContents(getTagText());
			}
			else if(parser.getName().equals("writer")) {				//서평작성자
				item.mXi.setWriter(getTagText());
			}
			else if(parser.getName().equals("theme_code")) {			//테마코드
				item.mXi.setThemeCode(getTagText());
			}
			else if(parser.getName().equals("image_url")) {				//슬라이드 image url
				item.mXi.setImageUrl(getTagText());
			}
			else if(parser.getName().equals("name")) {					//테마 이름
				item.mXi.setName(getTagText());
			}
			else if(parser.getName().equals("count")) {
				item.mXi.setCount(getTagText());
			}else if(parser.getName().equals("cate_code")) {
				item.mXi.setCate_code(getTagText());
			}
			else if(parser.getName().equals("join_url")) {
				item.mXi.setJoinUrl(getTagText());
			}
			else if(parser.getName().equals("library_code")) {			//도서관코드
				item.mXi.setLibraryCode(getTagText());
			}
			else if(parser.getName().equals("library_name")) {			//도서관명
				item.mXi.setLibraryName(getTagText());
			}
			else if(parser.getName().equals("library_host")) {			//홈페이지 주소
				item.mXi.setLibraryHost(getTagText());
			}
			else if(parser.getName().equals("lending_count")) {			
				item.mXi.setLendingCount(getTagText());
			}
			else if(parser.getName().equals("lending_max_count")) {		
				item.mXi.setLendingMaxCount(getTagText());
			}
			else if(parser.getName().equals("reserv_count")) {			
				item.mXi.setReservCount(getTagText());
			}
			else if(parser.getName().equals("lending_yn")) {			
				item.mXi.setLendingYn(getTagText());
			}
			else if(parser.getName().equals("lending_id")) {			
				item.mXi.setLendingId(getTagText());
			}
			else if(parser.getName().equals("lending_date")) {			
				item.mXi.setLendingDate(getTagText());
			}
			else if(parser.getName().equals("lending_pre_date")) {			
				item.mXi.setLendingPreDate(getTagText());
			}
			else if(parser.getName().equals("return_pre_date")) {			
				item.mXi.setReturnPreDate(getTagText());
			}
			else if(parser.getName().equals("extend_yn")) {			
				item.mXi.setExtendYn(getTagText());
			}
			else if(parser.getName().equals("reserv_id")) {			
				item.mXi.setReservId(getTagText());
			}
			else if(parser.getName().equals("reserv_date")) {			
				item.mXi.setReservDate(getTagText());
			}
			else if(parser.getName().equals("reserve_id")) {			
				item.mXi.setReserveId(getTagText());
			}
			else if(parser.getName().equals("reserve_date")) {			
				item.mXi.setReserveDate(getTagText());
			}
			else if(parser.getName().equals("user_id")) {			
				item.mXi.setUserId(getTagText());
			}
			else if(parser.getName().equals("user_name")) {			
				item.mXi.setUserName(getTagText());
			}
			else if(parser.getName().equals("reserv_condition")) {			
				item.mXi.setReservCondition(getTagText());
			}
			else if(parser.getName().equals("return_date")) {			
				item.mXi.setReturnDate(getTagText());
			}
			else if(parser.getName().equals("memo_id")) {			
				item.mXi.setMemoId(getTagText());
			}
			else if(parser.getName().equals("receive_name")) {			
				item.mXi.setReceiveName(getTagText());
			}
			else if(parser.getName().equals("content")) {			
				item.mXi.setContent(getTagText());
			}
			else if(parser.getName().equals("read_yn")) {			
				item.mXi.setReadYn(getTagText());
			}
			else if(parser.getName().equals("file_url")) {			
				item.mXi.setFileUrl(getTagText());
			}
			else if(parser.getName().equals("userid")) {			
				item.mXi.setUserId2(getTagText());
			}
			else if(parser.getName().equals("publish_date")) {			
				// publish_date also writes the lending date, so when an item has both publish_date
				// and lending_date, the one that comes later in the item decides that value.
				String g = getTagText();
				item.mXi.setPublish_date(g);
				item.mXi.setLendingDate(g);
			}
			else if(parser.getName().equals("seq_barcode")) {			
				// Trimming happens only for this field; getTagText returns an empty string rather
				// than null, so trim() always has a string.
				item.mXi.setSeqBarcode(getTagText().trim());
			}
			else if(parser.getName().equals("seq_product_nm")) {			
				item.mXi.setSubTitle(getTagText());
			}
			else if(parser.getName().equals("audio_count")) {			
				item.mXi.setSeriesCount(getTagText());
			}
			else if(parser.getName().equals("play_time")) {		
				item.mXi.setRunTime(getTagText());
			}
			else if(parser.getName().equals("drm_host")) {		
				item.mXi.setDrmHost(getTagText());
			}
			else if(parser.getName().equals("drm_type")) {		
				item.mXi.setDrmType(getTagText());
			} 
			else {
				// Unknown child elements are skipped with their whole subtrees, so extra fields in
				// the response do not disturb the loop.
				skipElement();
			}
			parserEvent = parser.getEventType();
		}
		
		// Added only after the closing tag, so when called from getItems the entry lands right
		// after its block's header and any earlier items.
		parserList.add(item);
	}
	
	/**
	* XML 파싱 후 Tag 값 읽기
	* @param -
	* @return 현재 Xml Tag 값
	*/
	public String getTagText() throws XmlPullParserException, IOException {
		// Precondition: the parser is on the element's START_TAG; the text is returned as is,
		// without conversion.
		String text = "";
		// An empty element such as <title/> or <title></title> yields END_TAG at once, so the
		// method returns an empty string with the parser already on that end tag.
		if(parser.next() == XmlPullParser.TEXT) {
			text = parser.getText();
			// Moves onto the element's END_TAG so the caller's nextTag() steps past it.
			parser.next();
		}
		return text;
	}
	
	/**
	 * Precondition: the parser is on a START_TAG; the method returns with the parser on the
	 * matching END_TAG.
	 */
	private void skipElement() throws XmlPullParserException, IOException {
		// Counts open elements: for <a><b/></a> starting at <a>, depth goes 1, then 2 at <b>, 1 at
		// its end, and 0 at </a>, where the loop stops.
		int depth = 1;
		while(depth > 0) {
			int event = parser.next();
			if(event == XmlPullParser.START_TAG) {
				depth++;
			} else if(event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
	
	/**
	* '기획전 0', 'best 1', 'recommend 2', 'theme 3', 'series 4', 'memo 5', 'library 6'
	* index = 0: 기획전 시작 index
	* index = 1: best 시작 index
	* index = 2: recommend 시작 index
	* index = 3: theme 시작 index
	* index = 4: series 시작 index
	* index = 5: memo 시작 index
	* index = 6: library 시작 index
	* 상기와 같은 방식으로 index 값을 구한 후 XmlStoreParserDataSub 변환하여 ArrayList Encapulation 구조로 Return
	* 
	* @param -
	* @return -
	*/
	public ArrayList<XmlStoreParserDataSub> getXmlStoreParserSubData(int xmlMainType, ArrayList<XmlStoreParserDataSub> xmlParser) {
		// Returns a new list of references to entries of xmlParser, which must not be null; an
		// empty input or a type outside 0 to 6 gives an empty result.
		ArrayList<XmlStoreParserDataSub> xmlRetParser = new ArrayList<XmlStoreParserDataSub>();
		xmlRetParser.clear();
		// If no header of the wanted type is found, startIndex stays 0 and itemCount stays 11, so
		// cases 0 to 2 copy at most the first 11 entries and cases 3 to 6 copy the whole list.
		int startIndex = 0, itemCount = 11;
		switch(xmlMainType) {
		
			case 0:
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {
					//List size 만큼 루프
					for(int i = 0; i < xmlParser.size(); ++i) {
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("new")) {
								// count is the number of items in the block, plus one for the
								// header itself; a count that is null or not a number makes
								// Integer.parseInt throw NumberFormatException.
								itemCount = Integer.parseInt(xmlParser.get(i).mXis.getCount()) + 1;
								// Only the first header whose type matches exactly, case included,
								// is used.
								startIndex = i;
								break;
							}
						}
					}
					
					// If fewer than itemCount entries follow startIndex, the copy stops at the end
					// of the list.
					int endIndex = Math.min(startIndex + itemCount, xmlParser.size());
					// With [new header count 2, a, b, best header count 1, c], type 0 copies
					// indexes 0 to 2 and type 1 copies indexes 3 and 4.
					for(int i = startIndex;i < endIndex; ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
				
			case 1:	
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {
					//List size 만큼 루프
					for(int i = 0; i < xmlParser.size(); ++i) {
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("best")) {
								itemCount = Integer.parseInt(xmlParser.get(i).mXis.getCount()) + 1;
								startIndex = i;
								break;
							}
						}
					}
					
					// Same slicing as case 0, with the length taken from the best block's own
					// count.
					int endIndex = Math.min(startIndex + itemCount, xmlParser.size());
					for(int i = startIndex;i< endIndex; ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
				
			case 2:	
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {
					//List size 만큼 루프
					for(int i = 0;i < xmlParser.size(); ++i) {
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("recommend")) {
								itemCount = Integer.parseInt(xmlParser.get(i).mXis.getCount()) + 1;
								DebugUtil.debug("KYB_EB_STORE","itemCount recomend = "+itemCount);
								startIndex = i;
								break;
							}
						}
					}

					int endIndex = Math.min(startIndex + itemCount, xmlParser.size());
					for(int i = startIndex;i< endIndex; ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
				
			case 3:	
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {
					//List size 만큼 루프
					for(int i = 0; i<xmlParser.size(); ++i) {
						
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("theme")) {
								itemCount = Integer.parseInt(xmlParser.get(i).mXis.getCount()) + 1;
								startIndex = i;
								break;
							}
						}
					}
					
					int endIndex = startIndex + itemCount;
					// The copy runs from the theme header to the end of the list, so any blocks
					// after it are included as well.
					for(int i = startIndex;i< xmlParser.size(); ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
			case 4:	
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {
					//List size 만큼 루프
					for(int i = 0; i<xmlParser.size(); ++i) {
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("series")) {
								// Cases 4 to 6 only locate the first header of their type and
								// never read its count; each copies from that header to the end of
								// the list.
								startIndex = i;
								break;
							}
						}
					}
					
					int endIndex = startIndex + itemCount;
					for(int i = startIndex;i< xmlParser.size(); ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
			case 5:
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {

					//List size 만큼 루프
					for(int i = 0; i<xmlParser.size(); ++i) {
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("memo")) {
								startIndex = i;
								break;
							}
						}
					}
					
					int endIndex = startIndex + itemCount;
					for(int i = startIndex;i< xmlParser.size(); ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
			case 6:
				//xmlParser 유효성 검사
				if(!xmlParser.isEmpty()) {

					//List size 만큼 루프
					for(int i = 0; i<xmlParser.size(); ++i) {
						//null 검사
						if(xmlParser.get(i).mXis.getType() != null) {
							//검색
							if(xmlParser.get(i).mXis.getType().equals("library")) {
								startIndex = i;
								break;
							}
						}
					}
					
					int endIndex = startIndex + itemCount;
					for(int i = startIndex;i< xmlParser.size(); ++i) {
						xmlRetParser.add(xmlParser.get(i));
					}
				}
				break;
			default:
				break;
		}
		
		return xmlRetParser;
	}
}
