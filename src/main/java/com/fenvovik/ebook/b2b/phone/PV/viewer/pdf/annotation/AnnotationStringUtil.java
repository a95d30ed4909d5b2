package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnnotationStringUtil
{

	/**
	 * 디렉토리 절대 경로만 추출(마지막의 / 와 확장자를 제외한 경로)
	 *
	 * @param String
	 *            filepath 절대 경로
	 * @return String 추출한 디렉토리 경로
	 */
	public static String getDirectoryPath(String filepath)
	{
		String absolutePath = filepath;
		int lastDir = absolutePath.lastIndexOf("/"); // 마지막 디렉토리 위치 구함
		int lastDot = absolutePath.lastIndexOf("."); // 마지막 확장자의 . 위치 구함

		// 마지막 디렉토리 위치(/)가 0보다 크고 마지막 dot(.)의 위치보다 앞에 있을 경우에만
		if (lastDir > 0 && lastDir < lastDot)
		{
			return absolutePath.substring(0, lastDir); // 마지막 디렉토리 전까지만 리턴
		}
		else
		{
			return filepath;
		}
	}

	/**
	 * filepath 에서 마지막 확장자를 제거하고 나머지 '.' 없이 이어 붙임 (C:/directory/filename.ko.extentions => C:/directory/filenameko)
	 *
	 * @param filepath
	 * @return 확장자가 제거된 경로
	 */
	public static String removeExtension(String filepath)
	{
		// This splits on literal dots anywhere in the path, so "/x.y/f.txt" gives "/xy/f". A path
		// with no dot gives "". Trailing empty parts are dropped, so "a.b." gives "a".
		String[] fileFull = filepath.split("\\.");
		String removeExt = "";

		for (int idx = 0; idx < fileFull.length - 1; idx++)
		{
			removeExt = removeExt + fileFull[idx];
		}

		return removeExt;
	}

	/**
	 * 파일 풀 path 에서 순수 파일명 추출(확장자 제거) ( C:/directory_name/filename 2.ko.epub => filename 2ko )
	 *
	 * @param filepath
	 * @return 파일명
	 */
	public static String getFileName(String filepath)
	{
		// 확장자 제외
		String fileFull = removeExtension(filepath);
		// 절대경로 제외
		String[] fileNameSplit = fileFull.split("\\/");
		// Only "/" is treated as a separator. The result is the text after the last one.
		String fileNameFull = fileNameSplit[fileNameSplit.length - 1];
		return fileNameFull;
	}

	/**
	 * 디렉토리 문자열의 끝에 '/'가 붙었는지 확인하여 없으면 붙여줌
	 *
	 * @param String
	 *            path : 디렉토리 path
	 * @return String 끝에 '/'문자가 붙은 디렉토리 path 반환
	 */
	public static String dirPathValid(String path)
	{
		String strPath = path;
		// An empty path throws StringIndexOutOfBoundsException here.
		String strTemp = strPath.substring(strPath.length() - 1);

		if (!"/".equals(strTemp))
		{
			strPath = path + "/";
		}

		return strPath;
	}

	/**
	 * 언더바를 추가하여 합친다
	 *
	 * @return one이 빈 문자열이면 two, 아니면 one_two
	 */
	public static String addUnderBar(String one, String two)
	{
		// Only the exact empty string drops the underscore. A null first argument yields
		// "null_two".
		return (!"".equals(one)) ? one + "_" + two : two;
	}

	public static String addUnderBar(String one, String two, String three)
	{
		return one + "_" + two + "_" + three;
	}

	public static String getDate(long milliSeconds, String dateFormat)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		// Formats in the default time zone and locale.
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	public static String convertDatePattern(String stringDate, String old_pattern, String new_pattern)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(old_pattern);
		try
		{
			// 파라미터로 받은 기간을 Date타입으로 파싱
			Date date = formatter.parse(stringDate);

			// 다시 지정한 파라미터로 형변환하여 String으로 반환
			formatter = new SimpleDateFormat(new_pattern);
			stringDate = formatter.format(date);
		}
		catch (ParseException e)
		{
			DebugUtil.printError("Viewer", e);
		}
		// If parsing fails, the input string is returned unchanged.
		return stringDate;
	}
}
