/*
 * Maps a DRM result code, given as a string, to a Korean error message that can be shown to the
 * user. The single static method keeps no state: it tests the code against a fixed chain of values
 * in order and returns the text of the first exact match, or a generic unknown-error message when
 * nothing matches.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

/**
 * Only a static lookup lives here; the class has no fields.
 */
public class DRMErrorConvertMessage {

	/**
	 * The argument must not be null, since the first comparison calls equals on it and would throw
	 * a NullPointerException. Matching is exact and case-sensitive, so surrounding spaces or an
	 * extra leading zero prevent a match.
	 */
	public static String getErrorMessageFromErrorCode( String resCode ) {
		String desc;
		// The code "1" is the only key written as a literal string; every other branch builds its
		// key from an int literal.
		if( resCode.equals("1") ) {
			desc = "DRM 오류가 발생되었습니다. (1)";
            
		}else if( resCode.equals(String.valueOf(0x1000)) ) {
			desc = "DRM 오류가 발생되었습니다.(1000)";
			
		}else if( resCode.equals(String.valueOf(0x1001)) ) {
			// Many messages add follow-up lines separated by \n, such as asking the user to retry
			// later or to contact the support centre, so whatever displays the result has to
			// render line breaks.
			desc = "DRM 오류가 발생되었습니다.(1001)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x1002)) ) {
			desc = "DRM 오류가 발생되었습니다.(1002)";
			
		}else if( resCode.equals(String.valueOf(0x1003)) ) {
			desc = "DRM 오류가 발생되었습니다.(1003)";
			
		}else if( resCode.equals(String.valueOf(0x1004)) ) {
			desc = "DRM 오류가 발생되었습니다.(1004)";
			
		}else if( resCode.equals(String.valueOf(0x2000)) ) {
			desc = "DRM 오류가 발생되었습니다.(2000)";
			
		}else if( resCode.equals(String.valueOf(0x2001)) ) {
			desc = "DRM 오류가 발생되었습니다.(2001)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x2002)) ) {
			desc = "DRM 오류가 발생되었습니다.(2002)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x2003)) ) {
			desc = "DRM 오류가 발생되었습니다.(2003)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x2004)) ) {
			desc = "DRM 오류가 발생되었습니다.(2004)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x2005)) ) {
			desc = "DRM 오류가 발생되었습니다.(2005)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x2006)) ) {
			desc = "DRM 오류가 발생되었습니다.(2006)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x2007)) ) {
			desc = "DRM 오류가 발생되었습니다.(2007)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4000)) ) {
			desc = "DRM 오류가 발생되었습니다.(4000)";
				
		}else if( resCode.equals(String.valueOf(0x4001)) ) {
			desc = "DRM 오류가 발생되었습니다.(4001)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4002)) ) {
			desc = "DRM 오류가 발생되었습니다.(4002)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4003)) ) {
			desc = "DRM 오류가 발생되었습니다.(4003)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4006)) ) {
			// No branch exists for 0x4004 or 0x4005 (the decimal strings "16388" and "16389"), so
			// those codes reach the unknown-error fallback.
			desc = "DRM 오류가 발생되었습니다.(4006)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4007)) ) {
			desc = "DRM 오류가 발생되었습니다.(4007)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4008)) ) {
			desc = "DRM 오류가 발생되었습니다.(4008)\n어플을 삭제 후 재설치하시면 정상사용이 가능 할 수 있습니다.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x4009)) ) {
			// Codes 0x4009 and 0x6005 share this extra line asking the user to check the device's
			// time setting.
			desc = "DRM 오류가 발생되었습니다.(4009)\n단말의 시간설정을 확인해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5000)) ) {
			desc = "DRM 오류가 발생되었습니다.(5000)";
			
		}else if( resCode.equals(String.valueOf(0x5001)) ) {
			desc = "DRM 오류가 발생되었습니다.(5001)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5002)) ) {
			desc = "DRM 오류가 발생되었습니다.(5002)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5003)) ) {
			desc = "DRM 오류가 발생되었습니다.(5003)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5004)) ) {
			desc = "DRM 오류가 발생되었습니다.(5004)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5005)) ) {
			desc = "DRM 오류가 발생되었습니다.(5005)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5006)) ) {
			desc = "DRM 오류가 발생되었습니다.(5006)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5007)) ) {
			desc = "DRM 오류가 발생되었습니다.(5007)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5008)) ) {
			desc = "DRM 오류가 발생되었습니다.(5008)\n라이선스 권한이 없습니다.\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x5009)) ) {
			desc = "DRM 오류가 발생되었습니다.(5009)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x500A)) ) {
			// 0x500A is the decimal string "20490", and 0x600A further down is "24586"; the "A"
			// shown inside the message text is never part of the key.
			desc = "DRM 오류가 발생되었습니다.(500A)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6000)) ) {
			desc = "DRM 오류가 발생되었습니다.(6000)";
			
		}else if( resCode.equals(String.valueOf(0x6001)) ) {
			desc = "DRM 오류가 발생되었습니다.(6001)\n어플을 삭제 후 재설치하시면 정상사용이 가능 할 수 있습니다.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6002)) ) {
			desc = "DRM 오류가 발생되었습니다.(6002)\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6003)) ) {
			desc = "DRM 오류가 발생되었습니다.(6003)\n서적을 삭제 후 재다운로드 받으시면 정상사용이 가능 할 수 있습니다.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6004)) ) {
			desc = "DRM 오류가 발생되었습니다.(6004)\n라이선스 권한이 없습니다.\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6005)) ) {
			desc = "DRM 오류가 발생되었습니다.(6005)\n단말의 시간설정을 확인해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6006)) ) {
			desc = "DRM 오류가 발생되었습니다.(6006)\n라이선스기간이 만료되었습니다.\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6007)) ) {
			desc = "DRM 오류가 발생되었습니다.(6007)\n서적을 삭제 후 재다운로드 받으시면 정상사용이 가능 할 수 있습니다.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6008)) ) {
			desc = "DRM 오류가 발생되었습니다.(6008)\n고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x6009)) ) {
			// Only this message tells the user that a network connection is needed.
			desc = "DRM 오류가 발생되었습니다.(6009)\n네트워크 연결이 필요합니다. 확인 후 다시 시도 해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else if( resCode.equals(String.valueOf(0x600A)) ) {
			desc = "DRM 오류가 발생되었습니다.(600A)\n잠시 후 다시 시도해주세요.\n증상이 계속 될 경우 고객센터(0000-0000)로 문의해 주세요.";
			
		}else {
			desc = "알수없는 DRM 오류가 발생하였습니다.";
		}
		
		// Every branch assigns desc, so for non-null input the method never returns null.
		return desc;
	}
}
