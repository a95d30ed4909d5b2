/*
 * Maps a five-character server response code to an alert-dialog code, in three forms: showing the
 * dialog directly, returning the dialog code, or returning a local message code that also checks
 * network connectivity. All three branch on the same six codes (00400, 00401, 00404, 00500, 00443,
 * 00444) in the same order, so a code added to one must be added to the others to keep them in
 * step. The first two call equals on resCode and therefore need it non-null. Only the
 * local-message variant accepts null.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.app;

import android.content.Context;

import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

/**
 * HTTP 서버와의 통신에서 받은 리턴 코드를 체크한다.<br>
 * 리턴코드가 비정상적인 경우에는 오류 메시지를 표시하거나 오류 메시지 코드를 돌려준다.<br>
 * 로컬 오류 메시지 코드를 구하는 메소드를 따로 둔다.<br>
 * HTTP와 관련한 메소드만 모여 있다.<br>
 */
public class EbookHttpRequestError {
		
	/**
	 * 
	 * @param resCode
	 * : ResponseCode
	 * 
	 * @Description - HTTP와 관련한 작업시 서버에서 오류코드 발생 시 오류 메시지를 출력한다.<br>
	 */
	public static void ebookHttpRequestError(String resCode, Context context) {
		
		// Any code not matched below falls to the final else, which shows the same dialog as
		// 00444.
		if(resCode.equals("00400")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.BAD_REQUEST");
			CustomAlertDialog.showAlertDialog(context, 10);
			
		} else if(resCode.equals("00401")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.UNAUTHORIZED");
			CustomAlertDialog.showAlertDialog(context, 1);
			
		} else if(resCode.equals("00404")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.NOT_FOUND");
			CustomAlertDialog.showAlertDialog(context, 11);
			
		} else if(resCode.equals("00500")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.SERVER_ERROR");
			CustomAlertDialog.showAlertDialog(context, 12);
			
		} else if(resCode.equals("00443")) {
			// 00443 logs the server-error tag but shows the same dialog as 00400.
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.SERVER_ERROR");
			CustomAlertDialog.showAlertDialog(context, 10);

		}else if(resCode.equals("00444")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.SERVER_ERROR");
			CustomAlertDialog.showAlertDialog(context, 2);

		} else{
			CustomAlertDialog.showAlertDialog(context, 2);
		}
	}
		
	/**
	 * 
	 * @param resCode
	 * : ResponseCode
	 * @return 오류 메시지 코드
	 * 
	 * @Description - HTTP와 관련한 작업시 서버에서 오류코드 발생 시 오류 메시지 코드를 리턴한다.<br>
	 */
	public static int ebookHttpRequestError(String resCode) {
		// Starts at 10 so a branch that assigns nothing keeps it. 00443 relies on this and returns
		// 10, matching the dialog the void overload shows for it.
		int errorCode = 10;
		
		if(resCode.equals("00400")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.BAD_REQUEST");
			errorCode = 10;
			
		} else if(resCode.equals("00401")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.UNAUTHORIZED");
			errorCode = 1;
			
		} else if(resCode.equals("00404")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.NOT_FOUND");
			errorCode = 11;
			
		} else if(resCode.equals("00500")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.SERVER_ERROR");
			errorCode = 12;

		} else if(resCode.equals("00443")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.SERVER_ERROR");
			
		} else if(resCode.equals("00444")) {
			DebugUtil.debug("FenvovikEBook", "XmlErrorType.SERVER_ERROR");
			errorCode = 2;
			
		} else{
			errorCode = 2;
		}
		
		return errorCode;
	}
	
	/**
	 * 
	 * @param resCode
	 * : ResponseCode
	 * @return 로컬 메시지 코드
	 * 
	 * @Description - HTTP와 관련한 작업시 오류코드를 확인하여 로컬 메시지 코드를 받아온다.<br>
	 */
	public static int ebookHttpRequestErrorLocalMessageCode(String resCode) {
		// 50 is returned whenever no branch overrides it, for example for a null code while the
		// device is still connected, or for 00444 while connected.
		int errorCode = 50;
		
		// A null code means no server code was received; only a lost connection turns it into 2,
		// otherwise 50 stays.
		if(resCode == null) {
			if(!NetworkConnections.isConnected()) {
				errorCode = 2;
			}			
		} else {
			if(resCode.equals("00400")) {
				DebugUtil.printDebug("XmlErrorType.BAD_REQUEST");
				errorCode = 10;
				
			} else if(resCode.equals("00401")) {
				DebugUtil.printDebug("XmlErrorType.UNAUTHORIZED");
				errorCode = 1;
				
			} else if(resCode.equals("00404")) {
				DebugUtil.printDebug("XmlErrorType.NOT_FOUND");
				errorCode = 11;
				
			} else if(resCode.equals("00500")) {
				DebugUtil.printDebug("XmlErrorType.SERVER_ERROR");
				errorCode = 12;

			} else if(resCode.equals("00443")) {
				DebugUtil.printDebug("XmlErrorType.SERVER_ERROR");
				errorCode = 10;
				
			} else if(resCode.equals("00444")) {
				DebugUtil.printDebug("XmlErrorType.SERVER_ERROR");
				// For 00444 and unknown codes the result depends on live connectivity: 2 when
				// disconnected, otherwise the default 50. The other two methods return 2 for these
				// codes regardless of the network.
				if(!NetworkConnections.isConnected()) {
					errorCode = 2;
				}
				
			} else{
				DebugUtil.printDebug("XmlErrorType etc");
				if(!NetworkConnections.isConnected()) {
					errorCode = 2;
				}
			}
		}

		return errorCode;
	}
}
