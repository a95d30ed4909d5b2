/*
 * Parses a store XML response with an XmlPullParser into ViewerXmlStoreParserDataSub objects. The
 * InputStream constructor must be used before loadXml, which walks every event and hands each
 * start tag to getChnelFirstData. Top-level tags such as code, message and title fill one shared
 * header object, xmlStoreParserData. An items element is handled by getItems and each item by
 * getItem; both append new objects to parserList, which callers read afterwards through the
 * getters. Each child's text is read with getTagText, which leaves the parser on that child's end
 * tag so the enclosing loop can step to the next sibling.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("unused")
public class ViewerXmlParser implements IViewerXmlParser {
	public XmlPullParserFactory factory;
	public XmlPullParser parser;

	/**
	 * Holds the most recent event type; loadXml and the item loops update it as they advance the
	 * parser.
	 */
	public int parserEvent = 0;
	public ViewerXmlStoreParserDataSub xmlStoreParserData = null;
	public ArrayList<ViewerXmlStoreParserDataSub> parserList = new ArrayList<ViewerXmlStoreParserDataSub>();
	
	public ViewerXmlParser(){	
	}

	/**
	 * Any setup failure is only logged, so parser can stay null and loadXml will not be able to
	 * run.
	 */
	public ViewerXmlParser(InputStream inputStream) {
		try {
			this.factory = XmlPullParserFactory.newInstance();
			this.factory.setNamespaceAware(true);
			this.parser = factory.newPullParser();
			this.parser.setInput(inputStream, null);
			this.parserEvent = this.parser.getEventType();
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * method 명 : getXmlStoreParserData()
	 * 파라미터 : 없음
	 * 리턴데이터 : ViewerXmlStoreParserDataSub
	 * 설명 : 스토어에서 넘어온 XML을 파싱하여 데이터를 리턴
	 */
	public ViewerXmlStoreParserDataSub getXmlStoreParserData() {

		return xmlStoreParserData;
	}

	public ArrayList<ViewerXmlStoreParserDataSub> getXmlStoreParserList() {

		return parserList;
	}

	/**
	 * Each start tag is dispatched once; getItems and getItem move the parser past whole subtrees,
	 * so the next() here continues after the tag they stopped on.
	 */
	public void loadXml() throws UnknownHostException, SocketTimeoutException,
			Exception {

		while (true) {
			if (parserEvent == XmlPullParser.END_DOCUMENT) {
				break; // end
			}

			switch (parserEvent) {
			case XmlPullParser.START_TAG:
				getChnelFirstData();
				break;
			}
			parserEvent = parser.next();
		}
	}

	/**
	 * method 명 : getChnelFirstData()
	 * 파라미터 : 없음
	 * 리턴데이터 : 없음
	 * 설명 : 스토어에서 넘어온 XML을 파싱하여 XML 데이터를 첫번째 단계를 파싱하여 필드변수에 저장 
	 */
	public void getChnelFirstData() {

		try {
			String strTag = "";

			// The header object is created on the first start tag and reused for all later
			// top-level tags, so repeated tags overwrite earlier values.
			if (xmlStoreParserData == null) {
				xmlStoreParserData = new ViewerXmlStoreParserDataSub();
			}

			if (parser.getName().equals("code")) {
				strTag = getTagText();
				xmlStoreParserData.strCode = strTag;
			} 
			
			else if (parser.getName().equals("message")) {
				strTag = getTagText();
				xmlStoreParserData.strMessage = strTag;
			} 
			
			else if (parser.getName().equals("elapsed_time")) {
				strTag = getTagText();
				xmlStoreParserData.strElapsedtime = strTag;
			} 
			
			else if (parser.getName().equals("title")) {
				strTag = getTagText();
				xmlStoreParserData.strTitle = strTag;
			} 
			
			else if (parser.getName().equals("description")) {
				strTag = getTagText();
				xmlStoreParserData.strDescription = strTag;
			} 
			
			else if (parser.getName().equals("service_type")) {
				strTag = getTagText();
				xmlStoreParserData.serviceType = strTag;
			} 
			
			else if (parser.getName().equals("membership")) {
				strTag = getTagText();
				xmlStoreParserData.membership = strTag;
			} 
			
			else if (parser.getName().equals("reading_complete")) {
				strTag = getTagText();
				xmlStoreParserData.readingComplete = strTag;
			} 
			
			else if (parser.getName().equals("next_series")) {
				strTag = getTagText();
				xmlStoreParserData.nextSeries = strTag;
			} 
			
			else if (parser.getName().equals("suggest_books")) {
				strTag = getTagText();
				xmlStoreParserData.suggestBooks = strTag;
			} 
			
			else if (parser.getName().equals("day")) {
				strTag = getTagText();
				xmlStoreParserData.day = strTag;
			} 
			
			else if (parser.getName().equals("hour")) {
				strTag = getTagText();
				xmlStoreParserData.hour = strTag;
			} 
			
			else if (parser.getName().equals("min")) {
				strTag = getTagText();
				xmlStoreParserData.min = strTag;
			} 
			
			else if (parser.getName().equals("items")) {
				// Consumes everything up to the closing items tag, so the item and title tags
				// inside are not seen again here.
				getItems();
			} 
			
			else if (parser.getName().equals("item")) {
				// Reached for an item that is not inside items; it still becomes its own entry in
				// parserList.
				getItem();
			}

		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Adds one holder carrying the count, followed by one entry per item. For
	 * <items><count>2</count><item/><item/></items> parserList gains the holder, then item 1, then
	 * item 2.
	 */
	public void getItems() {

		try {
			boolean isOnlyItem = true; // items 아래에 item 이 없을 때 true

			boolean fresh = true; // 첫 item 여부
			
			// This local holder shadows the header field; only count is stored on it.
			ViewerXmlStoreParserDataSub xmlStoreParserData = new ViewerXmlStoreParserDataSub();;

			// nextTag skips whitespace and returns END_TAG at the closing items tag, which ends
			// the loop.
			while (parser.nextTag() == XmlPullParser.START_TAG
					&& (parserEvent != XmlPullParser.END_TAG || !parser.getName().equals("items"))) {
			
				if (parser.getName().equals("count")) {
				
					String strTemp = getTagText();
					
					xmlStoreParserData.mXis.setCount(strTemp);
				} 
			
				else if (parser.getName().equals("item")) {
				
					isOnlyItem = false;
					
					// The holder is added before the first item is parsed so it comes ahead of the
					// item entries in the list.
					if (fresh) {
						
						parserList.add(xmlStoreParserData);
						
						fresh = false;
					}

					getItem();
				} 
				// Records the end tag that getTagText or getItem left current; nextTag moves past it.
				parserEvent = parser.getEventType();
			}

			// With no item children the holder is still added, so the count is kept.
			if (isOnlyItem) {
				parserList.add(xmlStoreParserData);
			}

		} catch (Exception e) {
		
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Builds one entry from the children of the current item tag; most values go to mXi, while
	 * cover_url and book_url go to mXis.
	 */
	public void getItem() {
	
		try {
			ViewerXmlStoreParserDataSub xmlStoreParserData = new ViewerXmlStoreParserDataSub();

			// The loop ends when nextTag meets the closing item tag, since every child has been
			// consumed up to its own end tag.
			while (parser.nextTag() == XmlPullParser.START_TAG
					&& (parserEvent != XmlPullParser.END_TAG || !parser.getName().equals("item"))) {

				if (parser.getName().equals("sbCase")) {
					xmlStoreParserData.mXi.setSbCase(this.getTagText());
				} else if (parser.getName().equals("trCase")) {
					xmlStoreParserData.mXi.setTrCase(this.getTagText());
				} else if (parser.getName().equals("title")) {
					xmlStoreParserData.mXi.setTitle(this.getTagText());
				} else if (parser.getName().equals("author")) {
					xmlStoreParserData.mXi.setAuthor(this.getTagText());
				} else if (parser.getName().equals("publisher")) {
					xmlStoreParserData.mXi.setPublisher(this.getTagText());
				} else if (parser.getName().equals("price")) {
					xmlStoreParserData.mXi.setPrice(this.getTagText());
				} else if (parser.getName().equals("barcode")) {
					xmlStoreParserData.mXi.setBarcode(this.getTagText());
				} else if (parser.getName().equals("sub_barcode")) {
					xmlStoreParserData.mXi.setSubBarcode(this.getTagText());
				} else if (parser.getName().equals("cover_url")) {
					xmlStoreParserData.mXis.setCoverUrl(this.getTagText());
				} else if (parser.getName().equals("book_url")) {
					xmlStoreParserData.mXis.setBookUrl(this.getTagText());
				} else if (parser.getName().equals("user_id")) {
					xmlStoreParserData.mXi.setUserId(this.getTagText());
				} else if (parser.getName().equals("current_progress_save_flag")) {
					xmlStoreParserData.mXi.setCurrentProgressSaveFlag(this.getTagText());
				} else if (parser.getName().equals("comment_file_save_flag")) {
					xmlStoreParserData.mXi.setBookmarkFileSaveFlag(this.getTagText());
				} else if (parser.getName().equals("current_progress")) {
					xmlStoreParserData.mXi.setCurrentProgress(this.getTagText());
				} else if (parser.getName().equals("file_type")) {
					xmlStoreParserData.mXi.setFileType(this.getTagText());
				} else if (parser.getName().equals("order_no")) {
					xmlStoreParserData.mXi.setOrderNo(this.getTagText());
				} else if (parser.getName().equals("order_seq")) {
					xmlStoreParserData.mXi.setOrderSeq(this.getTagText());
				} else if (parser.getName().equals("class_name")) {
					xmlStoreParserData.mXi.setClassName(this.getTagText());
				} else if (parser.getName().equals("class_code")) {
					xmlStoreParserData.mXi.setClassCode(this.getTagText());
				} else if (parser.getName().equals("page")) {
					xmlStoreParserData.mXi.setPage(this.getTagText());
				} 
				else if (parser.getName().equals("cate_code")) {
					xmlStoreParserData.mXi.setCateCode(this.getTagText());
				} else if (parser.getName().equals("date")) {
					xmlStoreParserData.mXi.setDate(this.getTagText());
				} else if (parser.getName().equals("device_type")) {
					xmlStoreParserData.mXi.setDeviceType(this.getTagText());
				} 
				
				else if (parser.getName().equals("service_type")) {
					xmlStoreParserData.mXi.setServiceType(this.getTagText());
				} 
				
				else if (parser.getName().equals("end_date")) {
					xmlStoreParserData.mXi.setDownEndDate(this.getTagText());
				} 
				else if (parser.getName().equals("day")) {
					this.getTagText();
				} else if (parser.getName().equals("hour")) {
					this.getTagText();
				} else if (parser.getName().equals("artId")) {
					this.getTagText();
				} else if (parser.getName().equals("downloadUrl")) {
					this.getTagText();
				} else if (parser.getName().equals("productCode")) {
					this.getTagText();
				} 
				else if (parser.getName().equals("epub_file_size")) {
					xmlStoreParserData.mXi.setEpubFileSize(this.getTagText());
				} 
				else if (parser.getName().equals("epub_file_yn")) {
					xmlStoreParserData.mXi.setEpubFileYn(this.getTagText());
				} 
				else if (parser.getName().equals("pdf_file_yn")) {
					xmlStoreParserData.mXi.setPdfFileYn(this.getTagText());
				} 
				else if (parser.getName().equals("pdf_file_size")) {
					xmlStoreParserData.mXi.setPdfFileSize(this.getTagText());
				} 
				/* annotation 다운로드 파일 저장 여부 */
				else if (parser.getName().equals("memo_file_save_flag")) {
					xmlStoreParserData.mXi.setAnnotationFileSaveFlag(this.getTagText());
				}
				
				else if (parser.getName().equals("m_date")) {
					xmlStoreParserData.mXi.setMDate(this.getTagText());
				} 
				else if (parser.getName().equals("m_device_type")) {
					xmlStoreParserData.mXi.setMDeviceType(this.getTagText());
				} 
				else {
					this.getTagText();
				}
				this.parserEvent = this.parser.getEventType();
			}

			// The entry is added even if parsing stopped early on an exception before this line,
			// in which case it is not added.
			parserList.add(xmlStoreParserData);
		} catch (Exception e) {

			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Returns the text of the current element and leaves the parser on its end tag. An empty
	 * element such as <sub_barcode /> yields "" because next() goes straight to END_TAG; parse or
	 * I/O errors are logged and also give "".
	 */
	public String getTagText() {
		String result = "";
		try {
			if (this.parser.next() == XmlPullParser.TEXT) {
				result = this.parser.getText();
				this.parser.next();
			}
		} catch (XmlPullParserException e) {
			DebugUtil.printError("Viewer", e);
		} catch (IOException e) {
			DebugUtil.printError("Viewer", e);
		}

		return result;
	}

	/**
	 * Returns a new empty list; neither argument is read.
	 */
	public ArrayList<ViewerXmlStoreParserDataSub> getXmlStoreParserSubData(
			int xmlMainType, ArrayList<ViewerXmlStoreParserDataSub> xmlParser) {

		ArrayList<ViewerXmlStoreParserDataSub> xmlRetParser = new ArrayList<ViewerXmlStoreParserDataSub>();
		
		return xmlRetParser;
	}

}
