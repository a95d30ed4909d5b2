/*
 * Decides whether the book already in the app cache's current folder is the selected one. It
 * compares the first line of that folder's metadata file with a barcode and a file size that must
 * be set beforehand through the two setters.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CheckCacheCurrent {
	
	private String bookBarcode = "";		// 바코드
	private long fileSize = 0;
	
	/**
	 * CheckCacheCurrent 클래스는 current 디렉토리애 있는 책 정보가 선택된 책과 동일 한지 비교하기 위한 클래스이다.
	 */
	public CheckCacheCurrent(){
		
	}

	public void setBookBarcode(String data){
		bookBarcode = data;
	}
	
	public void setFileSize(long data){
		fileSize = data;
	}
	
	/**
	 * current 디렉토리에 있는 책과 선택한 책이 일치하는지 비교하여 반환한다.
	 */
	public boolean checkCacheCurrent(){
		String dir;
		File fdir = null;
		File metadata = null;
		boolean isEqual = false;
		
		try{
			fdir = new File(EBookCaseApplication.Instance().getCacheDir(), "/current");
			
			if ( fdir != null ){
				dir = EBookCaseApplication.Instance().getCacheDir().toString();
				DebugUtil.Debug("FenvovikEBook", "dir : "+dir);
				
				if ( fdir.exists() ){
					metadata = new File(EBookCaseApplication.Instance().getCacheDir(), "/current/metadata");
					DebugUtil.Debug("FenvovikEBook", "metadataFile path : "+ metadata.getPath());
					if ( metadata.exists() ){
						
						BufferedReader bufReader = new BufferedReader( new FileReader(metadata) );
						String strMetadata = null;
						
						strMetadata = bufReader.readLine();
						if ( strMetadata != null)
							strMetadata = strMetadata.trim();
						
						bufReader.close();
						
						if ( strMetadata != null ){
							
							// metadata 형식: 바코드?파일크기
							String[] strTemp = strMetadata.split("[?]");
							
							// The line is split on literal '?' characters; with "123?4567", a
							// barcode of "123" and a fileSize of 4567 match and give true. A line
							// with no '?' has no second part, so the index throws and the catch
							// returns false.
							if (strTemp[0] != null && !strTemp[0].equals(bookBarcode) )
								return isEqual;
							
							if (strTemp[1] != null && !strTemp[1].equals( String.valueOf(fileSize) ) )
								return isEqual;
							
							isEqual = true;
						}
					}
				}
			}
		}
		catch ( Exception e ){
			
		}
		
		// A missing folder, a missing or empty metadata file, or a read error all end here as
		// false.
		return isEqual;
	}
}
