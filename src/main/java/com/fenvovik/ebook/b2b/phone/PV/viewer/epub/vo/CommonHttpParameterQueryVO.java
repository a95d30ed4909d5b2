package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * Builds a query string from this object's public String fields, so subclasses supply the
 * parameters as public String fields.
 */
public class CommonHttpParameterQueryVO {

	public CommonHttpParameterQueryVO() {
	}
	
	/** 
	 * <2> HTTP Parameter query string 생성  
	 * @return HTTP Parameter string
	 */
	public String toHttpParameterQuery() {
		StringBuffer resultValue = new StringBuffer("");
		try {

			// <2.1> 클래스의 모든 public 필드를 반환
			Field[] fields = this.getClass().getFields();

			int length = fields.length;

			// getFields also returns inherited public fields, and reflection does not fix their
			// order, so the order of the parameters can vary.
			for (int i = 0; i < length; i++) {
				// <2.2> String 타입만 사용 
				Class<String> stringClass = String.class;
				Field field = fields[i];
				Class<?> fieldClass = field.getType();
			
				// <2.3> 지정된 객체의 필드를 반환
				if (stringClass.equals(fieldClass)) {
					String name = field.getName();
					String value = (String) field.get(this);
					// The name is appended as it is and the value is URL-encoded; a null value
					// shows up as the text null.
					resultValue.append(name).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
				}
			}

			// Drops the trailing '&'. With no String fields the buffer is empty, so this throws,
			// and the method then returns "".
			resultValue.deleteCharAt(resultValue.length() - 1);
			
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
		return resultValue.toString();
	}
}
