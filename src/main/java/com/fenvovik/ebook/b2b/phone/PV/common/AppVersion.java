/*
 * Asks the server whether a newer app version exists and, if it does, shows a long custom toast
 * with the upgrade message. doInBackground returns NEW_VERSION, NOT_NEW_VERSION or -1 for any
 * failure, and onPostExecute shows the toast only for NEW_VERSION. The request uses a 3000
 * timeout.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

/**
 * 앱 버전 확인
 */
public class AppVersion extends AsyncTask {
	Context cxt;

	public AppVersion(Context context) {
		cxt = context;
	}

	/**
	 * Result codes from doInBackground; -1 is used alongside them to mean the check failed.
	 */
	public static final int NEW_VERSION = 0;
	public static final int NOT_NEW_VERSION = 1;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// Every path below assigns result, so the cast in onPostExecute never gets null.
		Integer result = null;
		try {
			EbookHttpRequest httpRequest = new EbookHttpRequest();
			httpRequest.setChangeTimeout(3000);
			httpRequest.setAppVersionUrl(0);
			httpRequest.requestHttpDocument();
			String resCode = httpRequest.getHttpReturnCode();

			// Any return code other than "00200" gives -1.
			if(!resCode.equals("00200")) {
				result = -1;
			} else if(resCode.equals("00200")) {
				XmlStoreParserDataSub tempXmlStoreParserDataSub = (XmlStoreParserDataSub)httpRequest.getXmlStoreParserList().get(0) ;
				String newVersionYn = tempXmlStoreParserDataSub.mXi.getNewVersionYn();
				DebugUtil.debug("FenvovikEBook", "newVersionYn : " + newVersionYn);

				// Only "Y" or "y" means a newer version exists; "N", "n" and any other value all
				// give NOT_NEW_VERSION. A null flag throws here and ends in the catch as -1.
				if(newVersionYn.equals("Y") || newVersionYn.equals("y")) {
					result = NEW_VERSION;
				} else if(newVersionYn.equals("N") || newVersionYn.equals("n")) {
					result = NOT_NEW_VERSION;
				} else {
					result = NOT_NEW_VERSION;
				}
			} else if(resCode.equals("00400")) {
				result = -1 ;
				String.valueOf(9);
			} else {
				result = -1;
			}
		} catch (Exception ex) {
			result = -1 ;
			DebugUtil.error("FenvovikEBook", "Exception : " + ex);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		int temp = (Integer)result;

		if(temp != -1) {
			if(temp == NEW_VERSION) {
				Toast toast = new Toast(cxt);
				LinearLayout vToast = new LinearLayout(cxt);
				// The toast view is a gray box of a fixed 800×60 pixels. It is centered and
				// shifted 300 pixels down by setGravity.
				vToast.setLayoutParams(new ViewGroup.LayoutParams(800, 60));
				vToast.setBackgroundColor(Color.GRAY);
				TextView tvMsg = new TextView(cxt);
				tvMsg.setTextColor(Color.WHITE);
				tvMsg.setText(R.string.Upgrade_Info);
				tvMsg.setTextSize(20f);
				vToast.addView(tvMsg);
				toast.setView(vToast);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 300);
				toast.show();
			}
		}
		super.onPostExecute(result);
	}
}
