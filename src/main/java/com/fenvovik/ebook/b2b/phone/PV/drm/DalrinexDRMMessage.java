/*
 * Turns a numeric DRM error code into user-facing text. It looks up a string resource through the
 * application singleton, then appends the application's current error description in parentheses
 * when one is set.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;

/**
 * Dalrinex DRM Message
 */
public class DalrinexDRMMessage implements DalrinexDRMConstants {
	/**
	 * Maps a Dalrinex DRM error code to a localized message from string resources. An unknown code
	 * falls back to the decimal code itself, e.g. 12345 becomes "12345". Codes 20488 and 24580
	 * share the same no-right message.
	 */
	public static String getDRMErrorMessage(int nErrorCode) {
		String m_strMessage;
		// Case order does not matter, since each code is matched on its own. Codes 20486 and 24583
		// have no entry, so they reach the default.
		switch (nErrorCode) {
			case 20481:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_MALFORMED_URL);
				break;
				
			case 20482:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_SERVER_REQ);
				break;
	
			case 20483:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_SERVER_RES);
				break;
	
			case 20484:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_FAIL);
				break;
			
			case 20487:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_SAVE_FAIL);
				break;
				
			case 20488:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_NO_RIGHT);
				break;
			
			case 20489:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_EXCEED_PCCOUNT);
				break;
				
			case 20490:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_EXCEED_USERCOUNT);
				break;
				
			case 20485:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_DURING_SERVER_CONN);
				break;
			
			case 24577:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_KEY_LOAD_FAIL);
				break;
	
			case 24578:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_LOAD_FAIL);
				break;
	
			case 24579:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_VERIFY_FAIL);
				break;
	
			case 4100:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_REVOKED_DRM);
				break;
	
			case 24580:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_NO_RIGHT);
				break;
	
			case 24581:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_NOT_START);
				break;
	
			case 24582:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_LIC_EXPIRED);
				break;
	
			case 24584:
				m_strMessage = EBookCaseApplication.Instance().getString(R.string.err_DECRYPT_FAIL);
				break;
	
			default:
				// String concatenation gives the plain decimal form, so a negative code such as -1
				// becomes "-1".
				m_strMessage = "" + nErrorCode;
		}
	
		// Reason code 붙이기
		String strReasonCode = EBookCaseApplication.Instance().getErrorDescription();
		// A null or empty description leaves the message unchanged. For example, code 24582 with
		// description "E1" gives the expired-licence text followed by " (E1)".
		if (strReasonCode != null && strReasonCode.length() != 0) {
			m_strMessage += " (" + strReasonCode + ")";
		}
	
		return m_strMessage;
	}

}
