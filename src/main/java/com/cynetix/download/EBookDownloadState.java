package com.cynetix.download;

/**
 * 
 * 전자책 다운로드 상태를 관리하는 클래스
 * 
 * 
 */
public class EBookDownloadState {
    /* 전자책 다운로드 큐 상태에 대한 상태 코드 */
    public static final int STOP = 0;
    public static final int RUNNING = 1;
    public static final int PUASE = 2;
    
    /**
     * One static state for the whole process. Only STOP lets runQueue start a download; RUNNING
     * and PUASE both block it.
     */
    private static int state = STOP;
    
    /**
     * 전자책 다운로드 상태를 얻습니다.<br>
     * 
     * @return 다운로드 상태 STOP or RUNNING or PUASE
     */
    public static int getState() {
    	return state;
    }
    
    /**
     * 전자책 다운로드 상태를를 설정합니다.<br>
     * 
     * @param _state 다운로드 상태 STOP or RUNNING or PUASE
     */
    protected static void setState(int _state) {
    	state = _state;
    }
}
