/*
 * Formats integers as text with a comma after every three digits.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.text.DecimalFormat;

/**
 * 
 * 3자리마다 쉼표를 넣어 바꾸기
 */
public class ConverNumberForamt {
	public String convertFormat(int i) {
		DecimalFormat df2 = new DecimalFormat("###,###,###");
		return df2.format(i);
	}

	public String convertFormat(String value) {
		// Empty text is returned as is; other text must parse as an int, for example "1234567"
		// becomes "1,234,567".
		if (!"".equals(value)) {
			int i = Integer.parseInt(value);

			DecimalFormat df2 = new DecimalFormat("###,###,###");
			value = df2.format(i);
		}

		return value;
	}

}
