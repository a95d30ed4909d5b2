/*
 * Downloads one of three Korean fonts from the font server into a folder on external storage,
 * showing a percentage dialog while it runs and reporting the outcome to an
 * IFontFileDownloadCallback. Constructing a manager starts the download at once on an AsyncTask,
 * so the context and callback must be ready when the constructor is called. The background work
 * drives the dialog by posting string commands through publishProgress, which onProgressUpdate
 * applies on the UI thread. The task and the dialog are kept in static fields, so each new manager
 * replaces the ones a previous manager published.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.FontFileDownloadProgressBar;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 폰트 다운로드 매니져
 */
public class FontFileDownloadManager {

	private static final String TAG = FontFileDownloadManager.class.getSimpleName();
	/**
	 * Font type codes chosen by the caller; only the myeongjo, dotum and batang types select a URL
	 * and a target file in doInBackground.
	 */
	public static final int FONT_TYPE_DEFAULT = 0;
	public static final int FONT_TYPE_NANUM_GOTHIC = 1;				// 나눔고딕
	public static final int FONT_TYPE_NANUM_MYEONGJO = 2;			// 나눔명조
	public static final int FONT_TYPE_UN_DOTUM = 3;					// 은글꼴 돋움
	public static final int FONT_TYPE_UN_BATANG = 4;					// 은글꼴 바탕
	
	public static final String FONT_NAME_KOR_DEFAULT = "";
	public static final String FONT_NAME_KOR_NANUM_GOTHIC = "나눔고딕";
	public static final String FONT_NAME_KOR_NANUM_MYEONGJO = "나눔명조";
	public static final String FONT_NAME_KOR_UN_BATANG = "은글꼴 바탕";
	public static final String FONT_NAME_KOR_UN_DOTUM = "은글꼴 돋움";
	
	public static final String FONT_NAME_ENG_DEFAULT = "";
	public static final String FONT_NAME_ENG_NANUM_GOTHIC = "NanumGothic";
	public static final String FONT_NAME_ENG_NANUM_MYEONGJO = "NanumMyeongjo";
	public static final String FONT_NAME_ENG_UN_BATANG = "UnBatang";
	public static final String FONT_NAME_ENG_UN_DOTUM = "UnDotum";
	
	public static final String FILE_DEFAULT_FONT = "";
	/**
	 * Points into the app's assets, so this font is never downloaded.
	 */
	public static final String FILE_NANUM_GOTHIC_FONT = "file:///android_asset/fonts/NanumGothic.ttf";
	
	public static final String FONT_DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/Fenvovik/ExFontFile";
	public static final String FILE_NANUM_MYEONGJO_FONT = "file://" + FONT_DOWNLOAD_DIR + "/NanumMyeongjo.ttf";
	public static final String FILE_UN_DONTUM_FONT = "file://" + FONT_DOWNLOAD_DIR + "/UnDotum.ttf";
	public static final String FILE_UN_BATANG_FONT = "file://" + FONT_DOWNLOAD_DIR + "/UnBatang.ttf";
	
	public static final String FILE_NANUM_MYEONGJO_FONT_SAVE_PATH = FONT_DOWNLOAD_DIR + "/NanumMyeongjo.ttf";
	public static final String FILE_UN_DONTUM_FONT_SAVE_PATH = FONT_DOWNLOAD_DIR + "/UnDotum.ttf";
	public static final String FILE_UN_BATANG_FONT_SAVE_PATH = FONT_DOWNLOAD_DIR + "/UnBatang.ttf";
	
	
	/** Folder of the font server (a setting); the fonts are <folder><name>.ttf */
	public static String FONT_URL = "http://fonts.example/m/font/a.phone/";
	/**
	 * Built from FONT_URL when each manager is constructed, so a change to FONT_URL reaches only
	 * managers created afterwards.
	 */
	private final String URL_NANUM_MYEONGJO = FONT_URL + "NanumMyeongjo.ttf";
	private final String URL_UN_DOTUM = FONT_URL + "UnDotum.ttf";
	private final String URL_UN_BATANG = FONT_URL + "UnBatang.ttf";

	private Context m_context = null;
	private int m_fontType;
	public static FontFileDownloadTask fontFileDownloadTask;
	private IFontFileDownloadCallback m_fontFileDownloadCallback = null;
	private static FontFileDownloadProgressBar m_fontDownlaodProgress = null;
	private File fontFile;

	public FontFileDownloadManager(final Context _context, final int _fontType, final IFontFileDownloadCallback _fontFileDownloadCallback){
		m_context = _context;
		m_fontType = _fontType;
		m_fontFileDownloadCallback = _fontFileDownloadCallback;
		m_fontDownlaodProgress = new FontFileDownloadProgressBar();
		// Every manager starts exactly one download here, and the running task is published in the
		// static field.
		fontFileDownloadTask = (FontFileDownloadTask) new FontFileDownloadTask().execute();
	}

	public static FontFileDownloadProgressBar getFontDownlaodProgressBar() {
		return m_fontDownlaodProgress;
	}

	/**
	 * 폰트 다운로드 시킬 디렉토리 생성
	 */
	private void createFontDirFile() {
		try{
			File tempFile = new File(FONT_DOWNLOAD_DIR);
			if(!tempFile.exists()){
				tempFile.mkdirs();
			}
		}catch(Exception e){
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * 폰트 서버에서 다운로드 한다.
	 */
	class FontFileDownloadTask extends AsyncTask<Object, Object, Boolean> {
		@Override
		protected void onProgressUpdate(Object... params) {
			// The first parameter is a command string; only PROGRESS_UPDATE carries more, a
			// percentage Integer and its label text.
			String strIndex = (String) params[0];

			if("PROGRESS_INIT".equals(strIndex)) {
				// Sets up the dialog with a maximum of 100, matching the percentage computed in
				// doInBackground.
				m_fontDownlaodProgress.initialize(m_context, 100);
			}else if ("PROGRESS_SHOW".equals(strIndex)) {
				m_fontDownlaodProgress.show();
			}else if ("PROGRESS_UPDATE".equals(strIndex)) {
				Integer iMax = (Integer) params[1];
				String text = (String) params[2];
				m_fontDownlaodProgress.updateProcess(iMax, text);
			} else if ("PROGRESS_DISMISS".equals(strIndex)) {
				try {
					m_fontDownlaodProgress.dismiss();
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected Boolean doInBackground(Object... param) {
			HttpURLConnection kConn = null;
			FileOutputStream kFileOutput = null;
			InputStream kIs = null;
			int kConnSize = 0;
			try {
				// create file dir
				createFontDirFile();
				// get file url
				URL url = null;
				if(m_fontType == FONT_TYPE_NANUM_MYEONGJO){
					url = new URL(URL_NANUM_MYEONGJO);
					fontFile = new File(FILE_NANUM_MYEONGJO_FONT_SAVE_PATH);
				}else if(m_fontType == FONT_TYPE_UN_DOTUM){
					url = new URL(URL_UN_DOTUM);
					fontFile = new File(FILE_UN_DONTUM_FONT_SAVE_PATH);
				}else if(m_fontType == FONT_TYPE_UN_BATANG){
					url = new URL(URL_UN_BATANG);
					fontFile = new File(FILE_UN_BATANG_FONT_SAVE_PATH);
				}
				kConn = (HttpURLConnection)url.openConnection();
				kConn.connect();

				// A non-200 response fails before the dialog is created; the finally block still
				// closes the connection.
				if(kConn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return false;
				publishProgress("PROGRESS_INIT"); 
				publishProgress("PROGRESS_SHOW"); 

				kConnSize = kConn.getContentLength();
				kIs = kConn.getInputStream();
				kFileOutput = new FileOutputStream(fontFile);
				int bufferLength = 0;
				byte[] buffer = new byte[1024];
				long downCountOrginal = 0;

				long downloadPerTxtl = 0;
				
				// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
				// bytes is written before the percentage is recomputed.
				while((bufferLength = kIs.read(buffer)) > 0){
					kFileOutput.write(buffer, 0, bufferLength);
					downCountOrginal += bufferLength;
					
					// Percentage of the reported content length, computed in long arithmetic: with
					// 512000 of 2048000 bytes it is 25 and the label reads "25 %".
					downloadPerTxtl = 100*downCountOrginal / kConnSize;
					publishProgress("PROGRESS_UPDATE", (int)downloadPerTxtl, downloadPerTxtl + " %");
				}

			} catch (Exception e) {
				// Any exception, from opening the URL to writing the file, is logged and turns
				// into a false result.
				DebugUtil.printError("Viewer", e);
				return false;
			}finally{
				// 스트림 close
				if(kFileOutput != null){
					try{
						kFileOutput.close();
					}catch(Exception e){}
				}
				if(kIs != null){
					try{
						kIs.close();
					}catch(Exception e){}
				}
				// 연결 close
				if(kConn != null){
					try{
						kConn.disconnect();
					}catch(Exception e){}
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the partly written font file is removed so no truncated file stays at the
			// save path, and the callback is told of the error.
			if(!result){
				Toast.makeText(m_context, R.string.viewer_network_connection_error, Toast.LENGTH_SHORT).show();
				ViewerDebug.error(TAG, "### m_fontType " + m_fontType);
				if(fontFile.exists())
					fontFile.delete();
				m_fontFileDownloadCallback.fontFileDownloadError();
			}else{
				publishProgress("PROGRESS_DISMISS"); 
				m_fontFileDownloadCallback.fontFileDownloadComplete();
			}
		}
	}
}
