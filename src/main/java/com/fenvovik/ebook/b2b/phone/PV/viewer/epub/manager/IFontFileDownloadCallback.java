package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

/**
 * 폰트 다운로드 완료 callback 器
 */
public interface IFontFileDownloadCallback {

	/**
	 * 다운로드가 완료 되었을 경우 실행 CallBack 器
	 */
	public void fontFileDownloadComplete();
	
	/**
	 * 다운로드중 오류가 발생 되었을 경우 CallBack 器
	 */
	public void fontFileDownloadError();
}
