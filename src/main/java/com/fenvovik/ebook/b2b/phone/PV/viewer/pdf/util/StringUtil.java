/*
 * String and text-styling helpers for the viewer. They cover a blank-or-"null" check, three
 * search-and-style methods that put spans on found keywords, whole-string bold, TextViews built
 * from colored pieces, file path splitting, underscore joining and date pattern conversion. All
 * methods are static and keep no state. The styling methods wrap the input in a SpannableString
 * and return it, or return the plain input when no keyword is found.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	
	/**
	 * String 유효성 체크
	 * @param _s
	 * @return
	 */	
	public static boolean getStringCheck(String _s){
		// True only for a non-null string that is not all whitespace and is not the literal text
		// "null"; "  " and "null" both give false.
		if(_s != null && _s.trim().length() > 0 && _s.length()>0 && !_s.equals("null")){
			return true;
		}else{
			return false;
		}
	}	
	
	/**
	 * 텍스트 중 키워드 배경 색상 적용
	 * @param strText
	 * @param lightChar
	 * @return
	 */	
	
	public static CharSequence highlightTextViewer(String strText, String lightChar) {
	 
	    Spannable spannableText = new SpannableString(strText);
	    CharSequence highlightedText = spannableText;
	 
	    //color
	    int color = 0x66919191;
	 
	    //idxStart
	    int startIdx = strText.indexOf(lightChar);
	 
	    //idxEnd
	    int endIdx = startIdx + lightChar.length();
	 
		// An empty keyword (indexOf returns 0 for it) and a keyword missing from the text both
		// take the else branch and return the plain String. A null text or keyword throws
		// NullPointerException.
		if (startIdx >= 0 && !lightChar.equals("")) {
		    int start = 0;
		    while (strText.length() > start) {
		            int idxStart = strText.indexOf(lightChar, start);
		        if (idxStart >= 0) {
		                int idxEnd = idxStart + lightChar.length();
		                // Each match gets a translucent gray background (alpha 0x66) and black
		                // text.
		                spannableText.setSpan(new BackgroundColorSpan(color), idxStart, idxEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		                spannableText.setSpan(new ForegroundColorSpan(Color.BLACK), idxStart, idxEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		                // Searching resumes one character past the match end, so a match that
		                // starts exactly where the last one ended is passed over. In "abab" with
		                // "ab" only 0..2 is styled, since the next search begins at 3.
		                start = idxEnd + 1;
		                if ( strText.length() < start )  break;
		        } else break;
		    }
		} else {
			highlightedText = strText;
		}
        
	    return highlightedText;
	}	
	
	/**
	 * 텍스트 중 키워드 color 적용
	 * @param strText
	 * @param lightChar
	 * @return
	 */	
	
	public static CharSequence highlightText(String strText, String lightChar) {
	 
	    Spannable spannableText = new SpannableString(strText);
	    CharSequence highlightedText = spannableText;
	 
	    //color
	    String color = "#a3d9ff"; // 아이스블루
	 
	    //idxStart
	    int startIdx = strText.indexOf(lightChar);
	 
	    //idxEnd
	    int endIdx = startIdx + lightChar.length();
	 
		// Same scan as highlightTextViewer, but only the text color changes, to the parsed hex
		// value.
		if (startIdx >= 0 && !lightChar.equals("")) {
		    int start = 0;
		    while (strText.length() > start) {
		            int idxStart = strText.indexOf(lightChar, start);
		        if (idxStart >= 0) {
		                int idxEnd = idxStart + lightChar.length();
		                spannableText.setSpan(new ForegroundColorSpan(Color.parseColor(color)), idxStart, idxEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		                start = idxEnd + 1;
		                if ( strText.length() < start )  break;
		        } else break;
		    }
		} else {
			highlightedText = strText;
		}
        
	    return highlightedText;
	}		

	
	/**
	 * 텍스트 중 키워드 bold 적용
	 * @param strText
	 * @param boldChar
	 * @return
	 */	
	
	public static CharSequence boldText(String strText, String boldChar) {
		
	    Spannable spannableText = new SpannableString(strText);
	    CharSequence boldText = spannableText;
	 
	    //idxStart
	    int startIdx = strText.indexOf(boldChar);
	 
	    //idxEnd
	    int endIdx = startIdx + boldChar.length();
	 
		// Same scan again with a bold StyleSpan per match, including the skip of a match that
		// begins where the previous one ended.
		if (startIdx >= 0 && !boldChar.equals("")) {
	        int start = 0;
	        while (strText.length() > start) {
	                int idxStart = strText.indexOf(boldChar, start);
	            if (idxStart >= 0) {
	                    int idxEnd = idxStart + boldChar.length();
	                    spannableText.setSpan(new StyleSpan(Typeface.BOLD), idxStart, idxEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	                    start = idxEnd + 1;
	                    if ( strText.length() < start )  break;
	            } else break;
	        }
		} else {
			boldText = strText;
		}

	    return boldText;

	}		
	
	 // strText를 boldTxt(전체)형태로 반환
	public static CharSequence boldText(String strText) {

		Spannable spannableText = new SpannableString(strText);
	    CharSequence boldText = spannableText;
	    
	    // Bolds the full length of the text; a null string throws.
	    spannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, strText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	    return boldText;

	}
	
	/**
	 * 텍스트 뷰 부분 컬러 넣기 ( strText + strText )
	 * @param 
	 * @return
	 */	
	
	public static synchronized void textColor(TextView view,String StartText,String EndText,String StartColor,String EndColor) {
	    // Clearing first makes each call replace the view's text instead of adding to it. Each
	    // non-empty piece is then appended in its own color; a null or empty piece is skipped and
	    // its color string is never parsed.
	    view.setText("");		// 초기화 해준다.
	    
		if(StartText == null || StartText.equals("")) {
			view.append("");
		} else {	
			SpannableStringBuilder sText = new SpannableStringBuilder(StartText);
			// Color.parseColor throws IllegalArgumentException for a color string it cannot read,
			// and nothing here catches it.
			sText.setSpan(new ForegroundColorSpan(Color.parseColor(StartColor)), 0, StartText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(sText);
		}
		
		if (EndText == null || EndText.equals("")) {
			view.append("");
		} else {
			SpannableStringBuilder eText = new SpannableStringBuilder(EndText);
			eText.setSpan(new ForegroundColorSpan(Color.parseColor(EndColor)), 0, EndText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(eText);
		}
	    
	}

	/**
	 * 텍스트 뷰 부분 컬러 넣기 ( strText + strText + strText )
	 * @param 
	 * @return
	 */	
	
	public static synchronized void textColor(TextView view,String StartText,String MiddleText,String EndText,String StartColor,String MiddleColor,String EndColor) {
	    // Three-piece form of the same build: start, middle and end are appended in that order,
	    // each only when non-empty.
	    view.setText("");		// 초기화 해준다.
	    
		if(StartText == null || StartText.equals("")) {
			view.append("");
		} else {	
			SpannableStringBuilder sText = new SpannableStringBuilder(StartText);
			sText.setSpan(new ForegroundColorSpan(Color.parseColor(StartColor)), 0, StartText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(sText);
		}
		
		if (MiddleText == null || MiddleText.equals("")) {
			view.append("");
		} else {
			SpannableStringBuilder mText = new SpannableStringBuilder(MiddleText);
			mText.setSpan(new ForegroundColorSpan(Color.parseColor(MiddleColor)), 0, MiddleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(mText);
		}
		
		if (EndText == null || EndText.equals("")) {
			view.append("");
		} else {
			SpannableStringBuilder eText = new SpannableStringBuilder(EndText);
			eText.setSpan(new ForegroundColorSpan(Color.parseColor(EndColor)), 0, EndText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(eText);
		}
	    
	}
	
	/**
	 * 텍스트 뷰 부분 컬러 넣기 ( strText + strText + strText + strText )
	 * @param 
	 * @return
	 */	
	
	public static synchronized void textColor(TextView view,String StartText,String MiddleOneText,String MiddleTwoText,String EndText,String StartColor,String MiddleOneColor,String MiddleTwoColor,String EndColor) {
	    // Four-piece form. All three overloads lock on the StringUtil class, so two calls through
	    // them never interleave their appends.
	    view.setText("");		// 초기화 해준다.
	    
		if(StartText == null || StartText.equals("")) {
			view.append("");
		} else {	
			SpannableStringBuilder sText = new SpannableStringBuilder(StartText);
			sText.setSpan(new ForegroundColorSpan(Color.parseColor(StartColor)), 0, StartText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(sText);
		}
		
		if (MiddleOneText == null || MiddleOneText.equals("")) {
			view.append("");
		} else {
			SpannableStringBuilder mOneText = new SpannableStringBuilder(MiddleOneText);
			mOneText.setSpan(new ForegroundColorSpan(Color.parseColor(MiddleOneColor)), 0, MiddleOneText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(mOneText);
		}
		
		if (MiddleTwoText == null || MiddleTwoText.equals("")) {
			view.append("");
		} else {
			SpannableStringBuilder mTwoText = new SpannableStringBuilder(MiddleTwoText);
			mTwoText.setSpan(new ForegroundColorSpan(Color.parseColor(MiddleTwoColor)), 0, MiddleTwoText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(mTwoText);
		}
		
		if (EndText == null || EndText.equals("")) {
			view.append("");
		} else {
			SpannableStringBuilder eText = new SpannableStringBuilder(EndText);
			eText.setSpan(new ForegroundColorSpan(Color.parseColor(EndColor)), 0, EndText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.append(eText);
		}
	    
	}
	
    /**
     * get the directory path from the file path
     * 
     * @param filepath
     * @return
     */
	public static String getDirectoryPath(String filepath) {
    	// Returns the text before the last slash only when that slash is past index 0 and before
    	// the last dot. "/a/b/c.pdf" gives "/a/b", while "/a/b/c", "c.pdf" and "/a.b/c" come back
    	// unchanged.
    	int cut = filepath.lastIndexOf("/"); 
    	int dot = filepath.lastIndexOf("."); 

    	if(cut > 0 && cut < dot) {
	    	return filepath.substring(0, cut);	    		
    	}

    	return filepath ;
    }

    /**
     * remove the extension from the path
     * 
     * @param filepath
     * @return
     */
    public static String removeExtension(String filepath) {
    	// Splits on every dot and joins all but the last piece, dropping the dots. "/a/b/c.pdf"
    	// gives "/a/b/c", "/a.x/c.pdf" gives "/ax/c", and a path with no dot gives "".
    	String[] token = filepath.split("\\.");
	    String path = "";
	    for(int i = 0; i < token.length - 1; i++) {
	    	path = path + token[i];
	    }

	    return path ;
	}

  	/**
	 * get the file name except the path and extension info
	 *  
	 * @param filepath
	 * @return
	 */
	public static String getFileName(String filepath) {
    	// Takes the last slash-separated segment of the extension-free path, so "/a/b/c.pdf" gives
    	// "c". A dotless path such as "/a/b/c" gives "", because removeExtension returns "" for
    	// it.
    	String[] token = removeExtension(filepath).split("\\/");
    	return token[token.length -1];
    }
	
	
	/**
	* @param		경로
	* @return		유효성 체크 된 경로 문자열
	* 경로값에 /가 안붙어있으면 붙여줌
	*/
	public static String dirPathValid(String path){
		String strPath = path;
		// The last character decides whether "/" is appended; an empty path throws
		// StringIndexOutOfBoundsException here.
		String strTemp = strPath.substring(strPath.length() - 1);

		if (!"/".equals(strTemp)) {
			strPath = path + "/";
		}

		return strPath;
	}

	public static String addUnderBar(String one, String two) {
		return one + "_" + two;
	}

	public static String addUnderBar(String one, String two, String three) {
		return one + "_" + two + "_" + three;
	}

	public static String convertDatePattern(String stringDate, String old_pattern, String new_pattern) {
		// Parses with old_pattern and reformats with new_pattern, both in the default locale and
		// time zone; on a ParseException the input string is returned unchanged.
		SimpleDateFormat formatter = new SimpleDateFormat(old_pattern);
		try {
			Date tempDate = formatter.parse(stringDate);
			formatter = new SimpleDateFormat(new_pattern);
			stringDate = formatter.format(tempDate);
		} catch (ParseException e) {
			DebugUtil.printError("Viewer", e);
		}

		return stringDate;
	}

}
