/*
 * Helpers for download apps: they pick an app's XML data, and they remove a failed book's folder,
 * cached cover and database row. Books are found by barcode, file type and trimmed sequence
 * barcode.
 */
package com.cynetix.download.common;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.CoverManager;
import com.fenvovik.ebook.b2b.phone.PV.common.RemoveDir;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

import java.io.File;

public class EBookDownloadUtils {

	/**
	 * Prefers the XML data held by the app's download manager and falls back to the app's own copy
	 * only when there is no manager. The result can still be null.
	 */
	public static XmlStoreParserDataSub AppToXmlData(EBookDownloadApp app) {
		StoreFileDownloadMgr mgr = app.getStoreFileDownloadMgr();
		XmlStoreParserDataSub xmldata = null;

		if (mgr != null) {
			xmldata = mgr.getXmlData();
		} else {
			xmldata = app.getXmlData();
		}

		return xmldata;
	}

	/**
	 * Exceptions are only printed, so a failure partway through can leave the folder removed but
	 * the database row still present.
	 */
	public static void deleteErrorBook(EBookDownloadApp app) {
		if (app == null)
			return;

		try {
			XmlStoreParserDataSub data = AppToXmlData(app);

			// The lookup and the delete below use the same key, including the trimmed seqBarcode,
			// so they target the same row.
			BookInfo bookinfo = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(data.mXi.getBarCode(),
			 data.mXi.getDownFileType(), data.mXi.getSeqBarcode().trim());
			if (bookinfo != null) {
				RemoveDir.DeleteDir(new File(bookinfo.rootPath));
				// The cover cache entry is keyed by the book's root path plus "/cover".
				CoverManager.removeCachedBitmap(bookinfo.rootPath + "/cover");
			}
			
			// The row is deleted even when no BookInfo was found, so a lookup miss still clears
			// any matching record.
			SQLiteBooksDatabase.getInstance().DeleteBookInfoByBarcodeBookType(data.mXi.getBarCode(), data.mXi.getDownFileType(),
					data.mXi.getSeqBarcode().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteErrorBook(Object[] appArray) {
		if (appArray == null)
			return;

		EBookDownloadApp app = null;
		// One try block wraps the whole loop. For example, with three apps, an exception on the
		// second skips the third.
		try {
			for (Object eaO : appArray) {
				app = (EBookDownloadApp) eaO;

				XmlStoreParserDataSub data = AppToXmlData(app);

				BookInfo bookinfo = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(data.mXi.getBarCode(),
				 data.mXi.getDownFileType(), data.mXi.getSeqBarcode().trim());
				if (bookinfo != null) {
					RemoveDir.DeleteDir(new File(bookinfo.rootPath));
					CoverManager.removeCachedBitmap(bookinfo.rootPath + "/cover");
				}
				SQLiteBooksDatabase.getInstance().DeleteBookInfoByBarcodeBookType(data.mXi.getBarCode(), data.mXi.getDownFileType(),
						data.mXi.getSeqBarcode().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
