/*
 * Watches one directory for files closed after writing and reports each new file to a listener,
 * first deleting it when deletion was requested. SecureCapture creates one instance per existing
 * capture folder. All instances share a single static listener installed through setListener, so
 * events that arrive before a listener is set are not reported.
 */
package com.dalrinex.m.capture;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;

public class CaptureObserver extends FileObserver 
{   
	private static SecureCapture.SecureCaptureListener mListener;
	private String mPath;
	private boolean mIsDelete;
	private String prevPath = "";
	
    public CaptureObserver(String path, int mask, boolean isDelete) {
        super(path, mask);
        mPath = path;
        mIsDelete = isDelete;
    }
    
    /*************************************************************************
     * method         : onEvent
     *************************************************************************/
    @Override
    public void onEvent(int event, String path) 
    {                
    	Log.i("TAG", String.format("path: %s %s, %d", mPath, path, event));
    	if (path!=null)
    	{
	    	if (event==FileObserver.CLOSE_WRITE)
	    	{
	    		// The event path is relative to the watched folder, which must end in a separator:
	    		// ".../Screenshots/" plus "a.png" gives ".../Screenshots/a.png".
	    		String filepath = mPath + path;
	    		File aShot = new File(filepath);
	    		if(aShot!=null && mIsDelete) aShot.delete();
	            if(mListener!=null && !prevPath.equals(path))
	            {	
	            	if(mIsDelete) mListener.onCaptureFileDeleted(filepath);
	            	else mListener.onCaptureEvent();
	            	// screen capture  파일을 계속 한장찍으면 초당 10번씩 이벤트가 발생함.
	            	// 여러장의 이벤트가 발생한다고 하여도 한장만 캡쳐된것으로 처리하기 위해
	            	// 이전 완료된 파일과 같은 이름이면 신고하지 않도록 함.
	            	prevPath = path;
	            }
	    	}
    	}
    }

    public String getObservPath() {
    	return mPath;
    }
    
    public static void setListener(SecureCapture.SecureCaptureListener listener)
    {
    	mListener = listener;
    }
}
