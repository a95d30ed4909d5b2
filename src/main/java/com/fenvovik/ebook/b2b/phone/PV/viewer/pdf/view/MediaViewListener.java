package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import udk.android.reader.view.pdf.PDFView;

/**
 * <p>
 * {@link MediaView} 이벤트 처리를 위한 리스너.
 * </p>
 */
public interface MediaViewListener {
	
	
	/**
	 * <p>
	 * {@link MediaView}가 활성화되었을 때 호출된다.
	 * </p>
	 *  
	 * @param pdfView
	 */
	public void activate(PDFView pdfView);
	
	/**
	 * <p>
	 * {@link MediaView}가 비활성화되었을 때 호출된다.
	 * </p>
	 */
	public void deactivate();
	
	/**
	 * <p>
	 * {@link MediaView}의 플레이 상태가 변경되었을 때 호출된다.
	 * </p>
	 * 
	 * @param pdfView
	 */
	public void playStateChanged(PDFView pdfView);
	
	/**
	 * <p>
	 * 플레이 상태에서 일시정지 상태로 전환되었음을 알리는 이벤트.
	 * </p>
	 */
	public void playToPause();
	
	/**
	 * <p>
	 * 일시정지 상태에서 플레이 상태로 전환되었음을 알리는 이벤트.
	 * </p>
	 */
	public void pauseToResume();
	
	/**
	 * <p>
	 * 일시정지 상태에서 중지 상태로 전환되었음을 알리는 이벤트.
	 * </p>
	 */
	public void pauseToStop();
	
}
