package com.fenvovik.ebook.b2b.phone.PV.common;

public class CheckLoginInfoIsAscii {
	
	/**
	 * 아스키 문자열여부 체크
	 * @param inData 입력 스트링
	 * @return true 아스키문자열 false 비아스키 문자열 
	 */
	public static boolean checkAscii(String inData) {
		
		boolean result = false; 
	
	    // Only result 1 counts as ASCII, and an empty string passes. getBytes uses Android's
	    // default UTF-8, so non-ASCII characters give bytes of 0x80 or above. A null input throws.
	    if (checkAscii(inData.getBytes()) == 1) { result = true; }
	    else { result = false; }

		return result;
	}
	
	// 실질적인 테스트 함수
	public static int checkAscii(byte[] bytes) {
		int ascii = 0;
		int nonAscii = 0;
		 
	    for (int a = 0; a < bytes.length; a++) 
	    { 
      		int b = bytes[a] & 0xff;

           if (nonascii(b)) {
              nonAscii++;
           } else {
              ascii++;
           }
	    }
 
	    if ( nonAscii == 0) return 1; // Ascii
	    if ( ascii <= nonAscii) return 3; // 비아스키 문자가 더 많거나 같음
	    return 2; // 아스키 문자가 더 많음
	}
	
	// Ascii char 테스트
	public static final boolean nonascii(int b) {
		// Bytes 0x20 to 0x7E plus CR, LF and tab count as ASCII. DEL and all other control bytes
		// do not. && binds before ||.
		return b >= 0x7F || b < 0x20 && b != '\r' && b != '\n' && b != '\t';
	}

}
