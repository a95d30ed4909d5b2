/*
 * Reads and writes a single JSONObject as a text file. Failures are logged through DebugUtil and
 * never thrown to the caller. A failed read gives null, while a failed write only leaves the file
 * as it was at the point of failure.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * JSONFileManager JSON 파일을 관리하기 위한 클래스
 * </p>
 * 
 */
public class JSONFileManager {

	/**
	 * json파일로부터 JSONObject객체 반환
	 * @param sourceFile
	 * @return 읽기 실패 시 null
	 */
	public static JSONObject readFileJSON(File sourceFile) {
		JSONObject jsonObject = null;
		BufferedReader reader = null;
		StringBuilder builder = null;
		// Read size in chars (1024 * 1024). A full read appends the whole buffer at once, and a
		// shorter read appends only its first resultSize chars.
		int BLOCK = 1024 * 1024;
		String sResult = "";

		try {
			// No charset is given, so the bytes are decoded with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile)));
			builder = new StringBuilder();

			char[] buffer = new char[BLOCK];
			int resultSize = 0;
			while ((resultSize = reader.read(buffer)) != -1) {
				if (resultSize == BLOCK) {
					builder.append(buffer);
				} else {
					for (int i = 0; i < resultSize; i++) {
						builder.append(buffer[i]);
					}
				}

			}
			sResult = builder.toString();

			// An empty file gives an empty JSONObject rather than null, so callers can tell an
			// empty file from a read or parse failure.
			jsonObject = new JSONObject();

			if (sResult != null && !sResult.equals("")) {
				jsonObject = new JSONObject(sResult);
			}

		} catch (JSONException e) {
			DebugUtil.printError(null, e);
			jsonObject = null;
		} catch (Exception e) {
			DebugUtil.printError(null, e);
			jsonObject = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignore) {
				}
			}

		}
		return jsonObject;
	}

	/**
	 * JSONObject를 json파일로 저장
	 * @param cachePath
	 * @param cacheFilePath
	 * @param sourceJsonObject
	 */
	public static void writeJsonObject(String cachePath, String cacheFilePath, JSONObject sourceJsonObject) {
		BufferedWriter writer = null;
		String contents = null;
		char[] b;
		try {
			// toString(1) indents nested values by one space per level.
			contents = sourceJsonObject.toString(1);

			b = new char[contents.length()];

			contents.getChars(0, contents.length(), b, 0);
		
			// 폴더, 파일생성
			File cacheDir = new File(cachePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			File saveMarkImgJSONFile = new File(cacheFilePath);
			if (!saveMarkImgJSONFile.isFile()) {
				saveMarkImgJSONFile.createNewFile();
			}

			// FileWriter without append truncates an existing file, so the JSON replaces earlier
			// contents.
			writer = new BufferedWriter(new FileWriter(saveMarkImgJSONFile));

			writer.write(contents.toString());

		} catch (JSONException e) {
			DebugUtil.printError(null, e);
		} catch (Exception e) {
			DebugUtil.printError(null, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		}
		return;
	}
}
