/*
 * Writes a string to a file path, replacing existing content, encoded in the platform default
 * charset.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 문자열을 파일로 저장하는 유틸 클래스.
 *
 */
public class StringToFile {

	public static void execute(String _filepath, String _value) throws Exception{
		
		File savefile = new File(_filepath);
		FileOutputStream fos = new FileOutputStream(savefile);
		
		fos.write(_value.getBytes());
		fos.close();
		
	}
	
}
