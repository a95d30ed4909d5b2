/*
 * Numeric helpers for the EPUB viewer. One turns an annotation's chapter file and in-chapter
 * percent into a whole-book percent. Others round percentages, format them to two decimals, scale
 * second-based IDs to milliseconds and build the "page/total(percent%)" navigator text.
 * calAnnotationPercentPage reads the spine list from the static viewer on ViewerEpubMainActivity,
 * so that viewer must be set before the method is called.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.data.ReadingOrderInfo;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.Iterator;

public class ViewerCalculationUtil {
	
	
	/**
	 * 하이라이트, 메모의 퍼센트를 계산한다.
	 * @param chapterFile 챕터파일명
	 * @param percent 퍼센트값
	 * @return
	 */
	public static String calAnnotationPercentPage(String chapterFile, double percent) {
		try {
			String spFile = "";
			// Chapters are matched by lower-cased file name only, so folder paths and letter case
			// are ignored.
			String chFile = BookHelper.getFilename(chapterFile).toLowerCase();
			int listPercentPage = 0;
			int pagePerChapter;
	
			UnModifiableArrayList<ReadingOrderInfo> list = ViewerEpubMainActivity.mViewer.getSpineInfoList();
			Iterator<ReadingOrderInfo> iterator = list.iterator();
			// Adds up the spine percentages of earlier chapters, truncating to int after each
			// addition, then adds the rounded share of the matching chapter. Earlier chapters of
			// 10.7 and 20.2 give 10, then 30. A 40-percent chapter read to 50 percent then adds
			// 20, which returns "50".
			while (iterator.hasNext()) {
				ReadingOrderInfo sp = iterator.next();
				spFile = BookHelper.getFilename(sp.getSpinePath()).toLowerCase();
				
				if (spFile.equals(chFile)) {
					pagePerChapter = Math.round((float)(sp.getSpinePercentage() * percent / 100));
					listPercentPage = listPercentPage + pagePerChapter;
					break;
				} else {
					listPercentPage = (int) (listPercentPage + sp.getSpinePercentage());
				}
			}
			// If no chapter matches, the result is the sum of every chapter. Any exception, such
			// as a null viewer, returns "0".
			return listPercentPage + "";
		} catch (Exception ex) {
			DebugUtil.printError("Viewer", ex);
		}
		return "0";
	}
	
	/**
	 * 퍼센트값을 받아서 소수점 2자리까지 표현하고 double형으로 리턴, 형태가 특이하면 정수 부분만 사용
	 * @param _value
	 * @return
	 */
	public static double getDoubleValue(double _value){
		double result = 0.0f;
		String tempValue = "0.0";
		try {
			// %.2f follows the default locale and may print a comma as the decimal point. The
			// replace changes it back before parsing, so 12.3456 gives "12,35" and then 12.35.
			tempValue = String.format("%.2f", _value);
			tempValue = tempValue.replace(",", ".");
			result = Double.parseDouble(tempValue);
		} catch (Exception e) {
			DebugUtil.printError("getDoubleValue Error : " + _value, e);

			// The fallback keeps only the digits before the point, so 42.9 gives 42.0. If every
			// step fails, the result stays 0.0.
			try {
				tempValue = String.valueOf(_value);
				tempValue = tempValue.substring(0, tempValue.indexOf("."));
			} catch (Exception fe) {
				DebugUtil.printError("getDoubleValue Error2 : " + _value, e);
			}

			try {
				result = Double.parseDouble(tempValue);
			} catch (Exception fe) {
				DebugUtil.printError("getDoubleValue Error3 : " + _value, fe);
			}
		}
		return result;
	}
	 /**-1234.567을 -1235, 2.543을 3 등으로 반올림*/
	 public static int getRoundValue(double _value){
		 return (int)Math.round(_value);
	 }
	 
	 /**
	  * 10자리 Unique id 를 13자리로 변환
	  * @param uniqueId
	  * @return
	  */
	 public static long getUniqueIdValue(long uniqueId){
		 long m_uniqueId = uniqueId;
		 // Values of at most 10 digits are treated as seconds and multiplied by 1000, so
		 // 1500000000 becomes 1500000000000. A 13-digit value is returned unchanged.
		 if(String.valueOf(m_uniqueId).length() <= 10)
			 m_uniqueId = m_uniqueId * 1000;
		 return m_uniqueId;
	 }
	 
	 /**
	  * 퍼센트값을 "현재페이지/전체페이지(퍼센트%)" 형태의 문자열로 리턴.
	  * @param _value
	  * @param _totalPage
	  * @return
	  */
	 public static String getNavigatorAlertTxt(double _value, long _totalPage){
			String resultTxt =  "";
			try{
				// Values below 1 are clamped to 0 and values above 100 to 100, so 0.6 shows as 0%,
				// not 1%.
				if(1.0 > _value)_value = 0.0;
				if(100.0 < _value)_value = 100.0;
			
				int roundValue = getRoundValue(_value);
			
				resultTxt = roundValue+"%"; 
				// A page total of zero or less returns only the percent, such as "50%".
				if(_totalPage > 0){
					// Maps the percent onto pages 1 to the total. With 101 pages and 50 percent,
					// round(100 / 100 × 50) = 50, plus 1 gives page 51, shown as "51/101(50%)".
					double alertPage =  getRoundValue(((_totalPage-1.0)/100.0)*_value); // 현재 근접 페이지 
					alertPage = alertPage+1.0;
					
					if(alertPage < 1){
						alertPage = 1.0;
					}else if(alertPage >= _totalPage){
						alertPage = _totalPage;
					}					
					
					resultTxt = getRoundValue(alertPage)+"/"+_totalPage+"("+resultTxt+")";
				}
			}catch(Exception _e){
				_e.printStackTrace();
			}
		 return resultTxt;
	 }
}
