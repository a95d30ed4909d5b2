package com.fenvovik.ebook.b2b.phone.PV.common.report;

/**
 * 문자열 연결 클래스.
 *
 */
public class StringAppender {
	
	private StringBuilder mStringBuilder;

	/**
	 * 생성자
	 */
	public StringAppender(){
		mStringBuilder = new StringBuilder(); 
	}
	
	/**
	 * 문자열 연결.
	 * <p/>
	 * 앞에 줄바꿈을 추가하며 연결한다.
	 * @param _data
	 */
	public void append(String _data){
		lineSeparator();
		mStringBuilder.append(_data);
	}
	
	/**
	 * 문자열 연결.
	 * <p/>
	 * 앞에 줄바꿈을 추가하며 연결한다.
	 * @param _data
	 */
	public void append(int _data){
		lineSeparator();
		mStringBuilder.append(_data);
	}
	
	/**
	 * 문자열 연결.
	 * <p/>
	 * 앞에 줄바꿈을 추가하며 연결한다.
	 * @param _data
	 */
	public void append(Object _data){
		lineSeparator();
		mStringBuilder.append(_data);
	}
	
	/**
	 * 줄바꿈 처리. 
	 * <p/>
	 * 이미 연결된 문자열이 있을경우 줄바꿈 처리한다.
	 */
	private void lineSeparator(){
		// A newline goes only between entries, never before the first one. For example, "a" then
		// "b" gives "a\nb".
		if(mStringBuilder.length() > 0)
			mStringBuilder.append("\n");
	}
	
	/**
	 * 지정된 문자열 반환
	 */
	public String toString(){
		return mStringBuilder.toString();
	}
	
	/**
	 * 문자열 길이 반환
	 * @return
	 */
	public int length(){
		return mStringBuilder.length();
	}
	
	/**
	 * 문자열 삭제
	 * @param _start
	 * @param _end
	 */
	public void delete(int _start, int _end){
		mStringBuilder.delete(_start, _end);
	}
	
	/**
	 * 줄바꿈 추가. 
	 * 
	 */
	public void newline(){
		// Unlike append, this always adds a newline, even when empty, so it can produce blank
		// lines.
		mStringBuilder.append("\n");
	}
	
	public void clear(){
		
		if(length() > 1){
			mStringBuilder.delete(0,  length());
		}
		
	}
}
