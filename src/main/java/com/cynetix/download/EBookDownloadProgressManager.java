package com.cynetix.download;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.module.util.DebugUtil;

/** 
 * 전자책 다운로드 진행상황을 관리하는 매니저 클래스
 */
public class EBookDownloadProgressManager {

    /**
     * Single shared instance. The controller constructor creates it so that progress can be shown.
     */
    private static EBookDownloadProgressManager instunce;  //인스턴스 싱글톤
    private EBookDownloadProgressData progressData = new EBookDownloadProgressData(); // 프로그래스바 관련 데이터
    private SeekBar downloadSeekbar = null; // 진행률 조회 바
    
    /**
     * 인스턴스를 얻습니다.
     */
    public static EBookDownloadProgressManager getInstunce() {
        if (instunce == null) {
            synchronized (EBookDownloadProgressManager.class) {
        		instunce = new EBookDownloadProgressManager();
            }
        }
        return instunce;
    }
    
    /**
     * 다운로드 진행률 업데이트
     */
    public void updateDownloadSeekbar(EBookDownloadProgressData data) {
    	
    	// A null argument only resets the data and posts nothing. The bound seekbar keeps its last
    	// values, and isDownloading compares against the empty data.
    	if(data == null){
    		this.progressData = new EBookDownloadProgressData();
    	}else{
			this.progressData = data;
			handler.sendEmptyMessage(0);
		}
    }
    
    /**
     * A Handler built without a Looper uses the looper of the constructing thread. applyProgress
     * touches a SeekBar, so the manager must first be created on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	applyProgress();
        };
    };

    /**
     * 프로그래스 데이터를 UI에 적용
     */
    private synchronized void applyProgress() {
    	
        if (downloadSeekbar != null && progressData != null) {
            DebugUtil.debug("FenvovikEBook","DOWNLOAD max : " + progressData.getMax() + " , total : " + progressData.getTotal());
            downloadSeekbar.setMax(progressData.getMax());
            downloadSeekbar.setProgress(progressData.getTotal());
        }
    }

    /**
     * 프로그래스바를 좌측 전자책 컴포넌트와 연결
     * 
     * @param seekbar : 전자책 다운로드 진행률보여주는 seekbar
     * @param bookinfo : 다운로드 정보를 담고 있는 전자책 클래스
     * @return
     */
    public boolean setDownloadSeekbar(SeekBar seekbar, BookInfo bookinfo) {

        boolean ret = false;
        
        if (isDownloading(bookinfo)) {
        	
            // Only one seekbar shows progress at a time. The previous one is hidden when a
            // different bar is bound for the downloading book.
            if (downloadSeekbar != seekbar && downloadSeekbar != null) {
                downloadSeekbar.setVisibility(LinearLayout.GONE);
            	
            }
            downloadSeekbar = seekbar;
            
            handler.sendEmptyMessage(0);
            ret = true;
        }

        return ret;
    }
    
    /**
     * 다운로드 중인지 비교한다.
     * 
     * @param bookinfo
     * @return
     */
    public boolean isDownloading(BookInfo bookinfo) {
    	if (bookinfo == null) { return false; }
    	
        return toReference().equals(getReference(bookinfo)); 
    }
    
    
    /**
     * 데이터를 스트링으로 변경한다.
     * 
     * @return
     */
    private String toReference() {
        return progressData.getBarcode() + progressData.getSeqBarcode() + progressData.getType(); 
    }
    
    
    /**
     * 도서 정보를 스트링으로 변경한다.
     * 
     * @param bookinfo
     * @return
     */
    private String getReference(BookInfo bookinfo) {
        return bookinfo.barCode + bookinfo.seqBarcode + bookinfo.bookType; 
    }
}
