package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import org.json.JSONObject;

/**
 * Implementations return their fields as one JSON object. AnnotationBookmark returns null when
 * building fails.
 */
public interface AnnotationJsonDatas {

	/**
	 * 서브 클래스들의 Json Data를 Return Value 로 받기 위한 함수.
	 * 
	 * @return JSONObject
	 */
	public JSONObject getJson();
}
