/*
 * Makes sure the bundled TTS voice data is unpacked from the app's assets into internal storage,
 * doing the work off the UI thread as soon as a manager is constructed. The background step skips
 * unpacking when the target directory already exists and otherwise hands the zip name to
 * Compress.unzipAssetsToInternal; the outcome is only logged.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.fenvovik.ebook.b2b.phone.PV.common.report.Compress;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

public class TTSFileDownloadManager {

	/** 보이스 데이터 파일명 */
	public static final String TTS_DOWNLOAD_FILENAME = "PowerHTSDB.zip";
	/** 디렉토리 */
	public static final String TTS_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/";

	private Context m_context = null;

	public TTSFileDownloadManager(final Context _context){
		m_context = _context;
		new TTSFileDownloadTask().execute();
	}


	class TTSFileDownloadTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {

			// The result is "pass" when the data is already present, "ok" after unpacking and
			// "error" if unpacking throws; onPostExecute only logs which one it got.
			String rtVal = "error";

			File f = new File( m_context.getFilesDir(), TTS_DOWNLOAD_FILENAME.replace(".zip", "") ); // where unzipAssetsToInternal unpacks it

			if( f.exists() ){
				rtVal = "pass";
			}else{
				try {
					Compress.unzipAssetsToInternal(m_context, TTS_DOWNLOAD_FILENAME);
					rtVal = "ok";
				} catch (Exception e) {
					e.printStackTrace();
					rtVal = "error";
				}
			}

			return rtVal;
		}

		@Override
		protected void onProgressUpdate(Object... params) {
		}

		@Override
		protected void onPostExecute(String result) {

			if( result.equals("ok") ){
				DebugUtil.debug("FenvovikEBook", "TTSFileDownloadManager download ok ");
			}else if( result.equals("pass") ){
				DebugUtil.debug("FenvovikEBook", "TTSFileDownloadManager file exists["+ result +"]");
			}else{
				DebugUtil.debug("FenvovikEBook", "TTSFileDownloadManager error ["+ result +"]");
			}

		}
	};
}
