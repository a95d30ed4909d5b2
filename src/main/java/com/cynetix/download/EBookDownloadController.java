package com.cynetix.download;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cynetix.download.common.EBookDownloadApp;
import com.cynetix.download.common.EBookDownloadCallback;
import com.cynetix.download.common.EBookDownloadJSONManager;
import com.cynetix.download.common.EBookDownloadUtils;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.CoverManager;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 전자책 다운로드를 관리하는 클래스<br>
 * 싱글톤으로 생성되며, 다운로드 대기큐에 등록된 개체를 관리하고, 처리한다.
 */
public class EBookDownloadController implements EBookDownloadCallback
{
    /**
     * At most one download runs, held in app. Waiting downloads sit in queue. The shared
     * EBookDownloadState, not app, decides whether runQueue may start the next one.
     */
    private static EBookDownloadController instance; //인스턴스 싱글톤으로 생성
    private EBookDownloadApp app; // 현재 돌고 있는 어플
    private Queue<EBookDownloadApp> queue; //아직 돌고 있지 않은 어플

    /**
     * 인스턴스를 얻습니다.
     */
    public static EBookDownloadController getInstance() {
        // The constructor also assigns instance, so creating a controller directly replaces the
        // one returned here.
        if (instance == null) {
        	synchronized (EBookDownloadController.class) {
        		instance = new EBookDownloadController();
			}
        }
        return instance;
    }

    /**
     * 컨스트럭터를 정의 합니다.
     */
    public EBookDownloadController() {

    	this.queue = new LinkedList<EBookDownloadApp>();
        instance = this;
        /* 진행률 표시를 위한 필수 인스턴스화 */
        EBookDownloadProgressManager.getInstunce();
    }

    /**
     * DRM failure ends the whole session. The matching book records are removed, the app is
     * stopped, and the remaining queue is saved before app is nulled and the queue cleared. Saving
     * after the clear would persist nothing.
     */
    @Override
    public void requestResultDownloadCallback(String resultCode, String booktitle, String barcode, String seqbarcode, String filetype) {
    	
    	// 다운로드 리스트 진행률 제거
    	DebugUtil.debug("FenvovikEBook","requestResultDownloadCallback() drm error: " + resultCode);
    	
    	EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(null);
        
        // 서재 리스트 리플레쉬
        if(app != null) {
            Intent listRefrashIntent = new Intent(EBookDownloadConstant.FILTER_LIST_REFRASH);
            app.getContext().sendBroadcast(listRefrashIntent);
        }
        
    	// 큐의 상태를 초기상태로 변경
    	EBookDownloadState.setState(EBookDownloadState.STOP);
    	
    	// A null result code counts as success here, so no alert is shown.
    	if(app != null && resultCode != null && !resultCode.equals(String.valueOf(EBookDownloadConstant.SUCCESS))){
    		Intent intent = new Intent();
    		intent.setAction(EBookDownloadConstant.FILTER_DRMERROR_ALERT);
    		intent.putExtra(EBookDownloadConstant.KEY_ALERT,EBookDownloadConstant.ALERT_STOP);
    		intent.putExtra(EBookDownloadConstant.KEY_CALLBACK,resultCode);
    		intent.putExtra("BOOK_TITLE", booktitle);
    		intent.putExtra("BARCODE", barcode);
    		intent.putExtra("SEQBARCODE", seqbarcode);
    		intent.putExtra("FILE_TYPE", filetype);
    		app.getContext().startActivity(intent);
    	}
        
        // remove() runs while app is still set. If this book is the running one, remove() stops it
        // and nulls app, and the stopApp check below is skipped.
        ArrayList<BookInfo> removeBook = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcode(barcode, seqbarcode);

        // 데이터 삭제
        remove(removeBook);
        
        if(app != null){
        	// 어플 종료
        	app.stopApp();
        }

    	// 남은 큐를 저장한다.
    	deadQueueSave();

    	app = null;
    	System.gc();
    	queue.clear();

    	// 큐의 상태를 초기상태로 변경
    	EBookDownloadState.setState(EBookDownloadState.STOP);
    }
    
    /* (non-Javadoc)
     * @see com.cynetix.download.common.EBookDownloadCallback#requestResultDownloadCallback(java.lang.String)
     */
	@Override
	public void requestResultDownloadCallback(String resultCode)
	{	
		// On failure the queue pauses and app is kept, so resumeEBookDownload(true) can continue
		// it. On success or a null code the next waiting download starts.
		DebugUtil.debug("FenvovikEBook","requestResultDownloadCallback() : " + resultCode);
		
		// 다운로드 리스트 진행률 제거
		EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(null);
        
        // 서재 리스트 리플레쉬
        if(app != null) {
            Intent listRefrashIntent = new Intent(EBookDownloadConstant.FILTER_LIST_REFRASH);
            app.getContext().sendBroadcast(listRefrashIntent);
        }
		
		// 실패시에 처리
		if(app != null && resultCode != null && !resultCode.equals(String.valueOf(EBookDownloadConstant.SUCCESS))){
			
			// 큐의 상태를 Pause로 변경
			EBookDownloadState.setState(EBookDownloadState.PUASE);
			
			Intent intent = new Intent();
			intent.setAction(EBookDownloadConstant.FILTER_DOWNLOAD_ALERT);
			intent.putExtra(EBookDownloadConstant.KEY_ALERT,EBookDownloadConstant.ALERT_RESUME);
			intent.putExtra(EBookDownloadConstant.KEY_CALLBACK,resultCode);
			app.getContext().startActivity(intent);
		}else{
			// 큐의 상태를 초기상태로 변경
			EBookDownloadState.setState(EBookDownloadState.STOP);
			
			// STOP must be set before runQueue, which starts nothing while the state is RUNNING or
			// PAUSE.
			app = null;
			System.gc();
			runQueue();
		}
	}
    
    /**
     * 전자책 다운로드 큐를 이어받게 합니다.
     * @param resumeThisApp : true면 다운로드 중단 전자책 계속 이어 받습니다.
     */
    public void resumeEBookDownload(boolean resumeThisApp){
    	
    	// Does nothing unless the state is PAUSE. Without resumeThisApp, the paused book is
    	// deleted as an error book and the next waiting one starts.
    	DebugUtil.debug("FenvovikEBook","resumeEBookDownload!");
    	
    	// 큐 상태가 PAUSE면 처리한다.
    	if(EBookDownloadState.getState() == EBookDownloadState.PUASE){
    		// 현재 등록된 어플 중 이어받는 항목에 포함된 상태라면,이어 받는다.
    		if(app != null && resumeThisApp){
    			DebugUtil.debug("FenvovikEBook","resumeEBookDownload! resume");
    			
    			// 큐 상태를 RUNNING으로 바꾼다.
    			EBookDownloadState.setState(EBookDownloadState.RUNNING);
        		app.resumeApp();
    		}else{
    			DebugUtil.debug("FenvovikEBook","resumeEBookDownload! next");
    			
    			// 다음 큐를 시작한다.	
    			EBookDownloadUtils.deleteErrorBook(app);
    			
    			app = null;
    			System.gc();
        		
    			// 큐 상태를 Stop 바꾼다.
    			EBookDownloadState.setState(EBookDownloadState.STOP);
    			runQueue();
    		}
    	}
    }
    
    /**
     * 전자책 다운로드 큐 정지후 복원을 위함
     * @param restart : true면 다운로드 큐를 재시작 한다.
     */
    public void restartEBookDownload(boolean restart) {
        
    	// 큐의 상태를 초기상태로 변경
    	EBookDownloadState.setState(EBookDownloadState.STOP);
    	
    	// With restart false, every waiting entry is deleted as an error book and the queue is
    	// emptied. stopApp is not called on app here.
    	if(restart){
    		runQueue();
    	}else{
    		
    		EBookDownloadUtils.deleteErrorBook(queue.toArray());
    		app = null;
    		System.gc();
    		queue.clear();
    		
    		// 큐의 상태를 초기상태로 변경
        	EBookDownloadState.setState(EBookDownloadState.STOP);
    	}
    }
    
    /**
     * 전자책다운로드 대기큐에 등록합니다.<br>
     * @param data : 전자책 다운로드 컨트롤러에 포함된 데이터
     * @return SUCCESS 성공, PUSH_QUEUE_DUPLICATION 중복, PUSH_QUEUE_MAXOVER 건수 초과
     */
    public synchronized int pushEBookDownloadQueue(EBookDownloadApp data) {

    	// Duplicates are checked against the running app and the waiting queue. The limit allows
    	// at most 4 waiting entries: size 3 gives 4 < 5 and is accepted, size 4 gives 5 and is
    	// rejected. The running app is not counted because runQueue polls it out.
    	int ret;
        if (isExist(data)) { ret = EBookDownloadConstant.PUSH_QUEUE_DUPLICATION; }
        else if((queue.size()+1) >= 5){ ret = EBookDownloadConstant.PUSH_QUEUE_MAXOVER; }
        else {
            queue.offer(data);
            runQueue();
            ret = EBookDownloadConstant.SUCCESS;
        }
        return ret;
    }
    
    /**
     * 큐에 등록된 전자책을 삭제한다.
     *
     */
    public synchronized void remove(ArrayList<BookInfo> bookInfos) {
    	
        DebugUtil.debug("FenvovikEBook","remove()");
        // A null list is ignored. Books match on barcode, seqBarcode and type joined as one
        // string. Only the queued side is trimmed.
        if (bookInfos == null) return;
        try{

	        for (int i = 0; i < bookInfos.size(); i++) {
	        	
	        	BookInfo bookinfo = bookInfos.get(i);
	        	
	        	// 도서 커버를 캐쉬에서 지운다. 
	        	CoverManager.removeCachedBitmap(bookinfo.rootPath + "/" + EBookDownloadConstant.FILE_NAME_COVER);
	        	
		        // 삭제하려는 전자책이 현재 다운로드 실행중이라면
				if(app != null)
				{
					XmlStoreParserDataSub curxmldata = EBookDownloadUtils.AppToXmlData(app);
			        
					StringBuffer cursb = new StringBuffer();
		        	cursb.append(curxmldata.mXi.getBarCode().trim());
		        	cursb.append(curxmldata.mXi.getSeqBarcode().trim());
		        	cursb.append(curxmldata.mXi.getDownFileType().trim());
		        	
		        	if(cursb.toString().equals(bookinfo.barCode+bookinfo.seqBarcode+bookinfo.bookType))
		        	{
		    	        DebugUtil.debug("FenvovikEBook","remove queue : current download (barcode : " + bookinfo.barCode + ", seqbarcode : " + bookinfo.seqBarcode + ", type :" + bookinfo.bookType + ")");
		    	        // 어플 종료
		    	        app.stopApp();
		    	        app = null;
		    	        System.gc();
		    	        
		    			// 큐의 상태를 초기상태로 변경
		    	        EBookDownloadState.setState(EBookDownloadState.STOP);
		    	        
		    	        // The sleep runs on the caller's thread while this object's lock is held.
		    	        SystemClock.sleep(500);
		    	        
		    	        continue;
		        	}
				}

				// 대기큐에서 삭제
				Object[] object = queue.toArray();
				// Iterates a snapshot array, so removing from queue inside the loop does not
				// disturb the iteration.
				for (Object eaO : object)
				{
					XmlStoreParserDataSub xmldata = EBookDownloadUtils.AppToXmlData((EBookDownloadApp) eaO);
					
					StringBuffer sb = new StringBuffer();
					sb.append(xmldata.mXi.getBarCode().trim());
					sb.append(xmldata.mXi.getSeqBarcode().trim());
					sb.append(xmldata.mXi.getDownFileType().trim());
					
					if(sb.toString().equals(bookinfo.barCode+bookinfo.seqBarcode+bookinfo.bookType))
					{
				        DebugUtil.debug("FenvovikEBook","remove queue : wating download (barcode : " + bookinfo.barCode + ", seqbarcode : " + bookinfo.seqBarcode + ", type :" + bookinfo.bookType + ")");
						queue.remove(eaO);
					}
				}
	        }
	        // 실행중인 app이 없으면 다음 큐를 실행한다.
			if(app == null){
				DebugUtil.debug("FenvovikEBook","app == null.  next queue start.");
				runQueue();
			}
        }catch(Exception e){
        	// Any failure resets app and the state to STOP, then tries the next waiting entry. The
        	// running app is not stopped on this path.
        	e.printStackTrace();
        	app = null;
        	System.gc();
        	// 큐의 상태를 초기상태로 변경
        	EBookDownloadState.setState(EBookDownloadState.STOP);
        	
			runQueue();
        }
    }
    
    

    /**
     * 이미 대기큐에 자신이 등록되어 있는지 확인합니다.
     * @param data : 전자책 다운로드 컨트롤러에 포함된 데이터
     * @return ture : 존재함, false : 존재 안함
     */
    private boolean isExist(EBookDownloadApp data) {
    	
    	XmlStoreParserDataSub xmlData = data.getXmlData();
    	
        return isExist(true, xmlData.mXi.getBarCode().trim(), xmlData.mXi.getSeqBarcode().trim(), xmlData.mXi.getDownFileType().trim());
    }
    
    /**
     * 다운로드 큐나 대기 큐에 실행할 어플이 있는지 검사합니다.
     * @param runningQueue : true면 현재 다운로드 중인 어플도 비교합니다.
     * @param barcode : 바코드
     * @param seqBarcode : 순번 바코드
     * @param bookType : 파일 타입
     * @return ture : 존재함, false : 존재 안함
     */
    public boolean isExist(boolean runningQueue, String barcode, String seqBarcode, String bookType) {
    	
    	// Any exception while reading the entries is logged and reported as not found.
    	boolean ret = false;
    	try{
    	
            // 다운로드 실행 큐와 비교
    		
    		if(app != null && runningQueue)
    		{
    			XmlStoreParserDataSub curxmldata = EBookDownloadUtils.AppToXmlData(app);
    			
    			StringBuffer cursb = new StringBuffer();
	        	cursb.append(curxmldata.mXi.getBarCode().trim());
	        	cursb.append(curxmldata.mXi.getSeqBarcode().trim());
	        	cursb.append(curxmldata.mXi.getDownFileType().trim());
	        	
	        	if(cursb.toString().equals(barcode + seqBarcode + bookType)) { return true; }
    		}
    		
    		// 대기 큐와 비교
	        Object[] object = queue.toArray();
			if (object!= null) {
				for (Object eaO : object)
				{
					XmlStoreParserDataSub xmldata = EBookDownloadUtils.AppToXmlData((EBookDownloadApp) eaO);
					
					StringBuffer sb = new StringBuffer();
					sb.append(xmldata.mXi.getBarCode().trim());
					sb.append(xmldata.mXi.getSeqBarcode().trim());
					sb.append(xmldata.mXi.getDownFileType().trim());
					
					if(sb.toString().equals(barcode + seqBarcode + bookType)) { return true; }
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return ret;
    }
    
    /**
     * 현재 다운로드 큐에 실행할 어플이 있는지 검사합니다.
     * @param barcode : 바코드
     * @param seqBarcode : 순번 바코드
     * @param bookType : 파일 타입
     * @return ture : 존재함, false : 존재 안함
     */
    public boolean isExistRunQ(String barcode, String seqBarcode, String bookType) {
    	
    	boolean ret = false;
    	try{
    	
            // 다운로드 실행 큐와 비교
    		
    		if(app != null)
    		{
    			XmlStoreParserDataSub curxmldata = EBookDownloadUtils.AppToXmlData(app);
    			
    			StringBuffer cursb = new StringBuffer();
	        	cursb.append(curxmldata.mXi.getBarCode().trim());
	        	cursb.append(curxmldata.mXi.getSeqBarcode().trim());
	        	cursb.append(curxmldata.mXi.getDownFileType().trim());
	        	
	        	if(cursb.toString().equals(barcode + seqBarcode + bookType)) { ret = true; }
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return ret;
    }
    
    /**
     * 전자책 다운로드 대기 큐에 실행할 어플이 있는지 검사합니다.
     * @param barcode : 바코드
     * @param seqBarcode : 순번 바코드
     * @param bookType : 파일 타입
     * @return ture : 존재함, false : 존재 안함
     */
    public boolean isExistWaitQ(String barcode, String seqBarcode, String bookType) {
    	
    	boolean ret = false;
    	try{
    		// 대기 큐와 비교
	        Object[] object = queue.toArray();
			if (object!= null) {
				for (Object eaO : object)
				{
					XmlStoreParserDataSub xmldata = EBookDownloadUtils.AppToXmlData((EBookDownloadApp) eaO);
					
					StringBuffer sb = new StringBuffer();
					sb.append(xmldata.mXi.getBarCode().trim());
					sb.append(xmldata.mXi.getSeqBarcode().trim());
					sb.append(xmldata.mXi.getDownFileType().trim());
					
					if(sb.toString().equals(barcode + seqBarcode + bookType)) { return true; }
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return ret;
    }
    
    /**
     * 전자책다운로드 대기큐를 전부 비웁니다.<br>
     */
    public void unregisterEBookDownloadQueue() {

    	// The running app is stopped, then saved together with the waiting queue, so
    	// registerEBookDownloadQueue can restore both later.
    	DebugUtil.debug("FenvovikEBook","clearEBookDownloadQueue()");
    	
        // 큐의 상태를 초기상태로 변경
    	EBookDownloadState.setState(EBookDownloadState.STOP);
    	
    	if(app != null)	app.stopApp();

    	// 큐를 전자책 큐를 저장한다.
    	deadQueueSave();
    	
    	app = null;
    	System.gc();
    	queue.clear();
    	

    }
    
    /**
     * 전자책다운로드 대기큐를 복원합니다.<br>
     * @param context : 어플리케이션 컨텍스트
     */
    public boolean registerEBookDownloadQueue(Context context) {
    	
    	DebugUtil.debug("FenvovikEBook","registerEBookDownloadQueue()");
    	
    	boolean ret = false;
        try{
        	
        	// Restored entries wait under PAUSE, so nothing starts until resumeEBookDownload or
        	// restartEBookDownload. If nothing is restored, or anything throws, the queue is
        	// cleared and the state set to STOP.
        	if (deadQueueOffer(context)) {
        		// 큐의 상태를 PAUSE로 변경
        		EBookDownloadState.setState(EBookDownloadState.PUASE);
        		
        		Intent intent = new Intent();
    			intent.setAction(EBookDownloadConstant.FILTER_DOWNLOAD_ALERT);
    			intent.putExtra(EBookDownloadConstant.KEY_ALERT,EBookDownloadConstant.ALERT_RESTART);
    			// If the restored list is empty, peek() returns null. The resulting exception is
    			// caught and handled as a failed restore.
    			queue.peek().getContext().startActivity(intent);
    			
        		ret = true;
        	}
        	
        }catch(Exception e){
        	e.printStackTrace();
        }
        if(!ret){
	    	app = null;
	    	System.gc();
        	queue.clear();
        	// 큐의 상태를 초기상태로 변경
        	EBookDownloadState.setState(EBookDownloadState.STOP);
        }
        return ret;
    }
    
    /**
     * 전자책다운로드 대기큐 실행<br>
     */
    private void runQueue() {
    	DebugUtil.debug("FenvovikEBook","runQueue()");
        // Starts the head entry only when the state is STOP. The started app gets this controller
        // as its result callback.
        if(!queue.isEmpty()){
        	if(EBookDownloadState.getState() != EBookDownloadState.RUNNING && EBookDownloadState.getState() != EBookDownloadState.PUASE){
	        	// 큐의 상태를 RUNNING으로 변경
	        	EBookDownloadState.setState(EBookDownloadState.RUNNING);
				// 다음 큐를 실행한다.
	    		app = queue.poll();
	    		app.runApp(this);
        	}
        }
    }
    /**
     * 전자책 큐를 jsonTataStore에 저장합니다.
     */
    private void deadQueueSave() {
    	DebugUtil.debug("FenvovikEBook","deadQueueSave()");
    	
    	try{
	    	// 도는 어플이 있다면 이도 떨구자
	    	EBookDownloadJSONManager.setJsonDeadQueue(app, queue.toArray());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * 전자책 큐를 jsonTataStore로 부터 읽어 옵니다.
     */
    private boolean deadQueueOffer(Context context) {
    	DebugUtil.debug("FenvovikEBook","deadQueueOffer()");
    	
    	boolean ret = false;
    	try{
    		// A null result means nothing was saved. Restored entries are appended after any
    		// entries already waiting.
    		List<EBookDownloadApp> deadQueue = EBookDownloadJSONManager.getJsonDeadQueue(context);
    		//죽은 큐가 있다면 큐에 넣자
    		if (deadQueue != null) {
    			queue.addAll(deadQueue);
    			ret = true;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return ret;
    }
}
