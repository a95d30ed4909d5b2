/*
 * Maps a numeric code to a message string for the user; unknown codes give null.
 */
package com.cynetix.download.common;

public class EBookDownloadMessage {
	public static String getMessage(int type){
		String reStr = null;
		switch (type) {
		case 1100002:
			reStr = "다운로드 진행 권수가 초과되었습니다. 다운로드를 모두 완료 후 진행해주세요.";
			break;
		default:
			
			break;
		}
		
		return reStr;
	}
}
