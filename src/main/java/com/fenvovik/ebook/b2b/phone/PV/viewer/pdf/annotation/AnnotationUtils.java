/*
 * Reads a whole file as text and parses it into a JSON object. getJSONObjectFromFile passes the
 * opened stream to the one-argument inputStreamToString, which fixes UTF-8 and delegates to the
 * two-argument version. That version reads line by line into a builder and closes the reader and
 * stream before returning. A missing file, or an exception while reading or parsing, leaves
 * getJSONObjectFromFile returning null with the cause logged.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AnnotationUtils
{

	private static final String CLASSTAG = "AnnotationUtils";

	/**
	 * 파일 내용을 JSONObject로 읽어옴
	 * 
	 * @param filePath
	 * @return 파일이 없거나 읽기에 실패하면 null
	 */
	public static JSONObject getJSONObjectFromFile(String filePath)
	{
		JSONObject rtnObj = null;
		try
		{
			File dataFile = new File(filePath);

			if (!dataFile.exists())
			{
				ViewerDebug.debug(CLASSTAG, "getJSONObjectFromFile() file not found.");
			}
			else
			{
				// No separate close is needed here, because inputStreamToString closes this stream
				// in its finally block.
				InputStream is = new FileInputStream(dataFile);
				String inputByte = AnnotationUtils.inputStreamToString(is);
				rtnObj = new JSONObject(inputByte);
			}
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
		}

		return rtnObj;
	}

	/**
	 * inputStream을 문자열로 전환
	 * 
	 * @param inputStream
	 *            : InputStream - 읽어들일 데이터
	 * @return String : inputstream을 문자열로 전환한 값
	 */
	public static String inputStreamToString(InputStream inputStream)
	{
		String returnContent = "";
		try
		{
			// A read failure becomes an empty string, which the JSONObject constructor then
			// rejects, so the caller still gets null.
			returnContent = inputStreamToString(inputStream, "UTF-8");
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
		}

		return returnContent;
	}

	/**
	 * inputStream을 문자열로 전환
	 * 
	 * @param inputStream
	 *            : InputStream - 읽어들일 데이터
	 * @param encoding
	 *            : string - 데이터의 encoding 형태
	 * @return String : inputstream을 encoding 타입으로된 문서로 변환한 String 객체
	 */
	public static String inputStreamToString(InputStream inputStream, String encoding) throws Exception
	{
		String returnContent = null;
		// A null stream skips all reading and returns null.
		if (inputStream != null)
		{
			BufferedReader bufferreader = null;
			StringBuilder stringbuilder = new StringBuilder();
			try
			{
				// encoding 형식에 따라서 bufferReader 객체 생성
				if (encoding == null || encoding.equals(""))
				{
					// A null or empty encoding falls back to the platform default charset.
					bufferreader = new BufferedReader(new InputStreamReader(inputStream));
				}
				else
				{
					bufferreader = new BufferedReader(new InputStreamReader(inputStream, encoding));
				}

				// available() only sizes the builder's starting capacity; it does not limit how
				// much is read.
				int estimatedSize = inputStream.available() + 16;
				stringbuilder = new StringBuilder(estimatedSize);

				try
				{
					String readLine = null;
					while ((readLine = bufferreader.readLine()) != null)
					{
						// readLine drops line terminators, so CRLF lines come back ending in \n,
						// and a final \n is added even when the file had none.
						stringbuilder.append(readLine).append("\n");
					}
				}
				catch (OutOfMemoryError ome)
				{
					DebugUtil.printError("OutOfMemory", ome);
					// Logged and then rethrown, so the caller still sees the error.
					throw ome;
				}
				catch (Exception e)
				{
					DebugUtil.printError("Viewer", e);
					throw e;
				}
			}
			finally
			{
				if (bufferreader != null)
				{
					try
					{
						bufferreader.close();
					}
					catch (Exception e)
					{
					}
				}

				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (Exception e)
					{
					}
				}
			}

			returnContent = stringbuilder.toString();
		}
		return returnContent;
	}

}
