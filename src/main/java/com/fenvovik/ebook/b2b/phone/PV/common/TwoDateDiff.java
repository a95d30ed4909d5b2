/*
 * Converts between "y.m.d" strings and day numbers counted from 1.1.1 under the Gregorian leap
 * rule. The static helpers share endOfMonth and isLeapYear: convertDateToDay(y,m,d) builds a day
 * number, both dayDiff overloads subtract two of them, the int overload walks a number back to
 * "y-m-d", and getDayOfWeek takes one modulo 7.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Calendar;
import java.util.StringTokenizer;

public class TwoDateDiff
{
    /**
     * Month lengths for a common year; callers add February's leap day themselves.
     */
    public static int[] endOfMonth = new int[] { // 월별 마지막 날
        31, 28, 31, 30, 31, 30, 
        31, 31, 30, 31, 30, 31};

    public static boolean isLeapYear(int y){        // 윤년 판별 메소드
        return ( (y%4==0) && (y%100!=0) ) || (y%400)==0 ;

    }

    /**
     * All three parts must be present and numeric, or it throws ArrayIndexOutOfBoundsException or
     * NumberFormatException. The result is positive when d2 is later: "2024.2.28" to "2024.3.1"
     * gives 2, because 2024 is a leap year.
     */
    public static int dayDiff(String d1, String d2) {   // 간단한 두 날짜 계산
        String[] date1 = d1.split("\\.");            // 문자열을 쪼갠다.
        String[] date2 = d2.split("\\.");            // 문자열을 쪼갠다.

        int y1 = Integer.parseInt(date1[0]);       // 년
        int m1 = Integer.parseInt(date1[1]);       // 월
        int dt1 = Integer.parseInt(date1[2]);      // 일

        int y2 = Integer.parseInt(date2[0]);       // 년
        int m2 = Integer.parseInt(date2[1]);       // 월
        int dt2 = Integer.parseInt(date2[2]);      // 일

        int ddt1 = convertDateToDay(y1, m1, dt1);   // 숫자로 변환
        int ddt2 = convertDateToDay(y2, m2, dt2);   // 숫자로 변환

        return ddt2 - ddt1;
    }
    
    public static int dayDiff(String d2) {   // 오늘과 주어진 날짜의 차이 계산
    	Calendar cal = Calendar.getInstance();
    	
    	// Calendar months start at 0, hence the +1, so today takes the same "y.m.d" form that is
    	// parsed below.
    	String curDay = cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1 ) + "." + cal.get(Calendar.DATE) ;
    	String d1 = curDay;
    	
        String[] date1 = d1.split("\\.");            // 문자열을 쪼갠다.
        String[] date2 = d2.split("\\.");            // 문자열을 쪼갠다.

        int y1 = Integer.parseInt(date1[0]);       // 년
        int m1 = Integer.parseInt(date1[1]);       // 월
        int dt1 = Integer.parseInt(date1[2]);      // 일

        int y2 = Integer.parseInt(date2[0]);       // 년
        int m2 = Integer.parseInt(date2[1]);       // 월
        int dt2 = Integer.parseInt(date2[2]);      // 일

        int ddt1 = convertDateToDay(y1, m1, dt1);   // 숫자로 변환
        int ddt2 = convertDateToDay(y2, m2, dt2);   // 숫자로 변환

        return ddt2 - ddt1;
    }

    /**
     * Counts 1.1.1 as day 1: it adds all earlier years, then all earlier months, then the day
     * itself, and the year loop runs once per year.
     */
    private static int convertDateToDay(int year, int month, int day) { // 날짜를 숫자로 변환하는 메소드
        int y = 1;
        int sum = 0;
		// 1년부터 지금년도 까지의 년수
        
        while( y < year){
            sum += isLeapYear(y) ? 366:365;
            y++;
        }
        
        // 년도끼리의 날자 합계
        int m = 0;
        while( m < month-1){
            sum += endOfMonth[m];
            m++;
        }
        // The leap day is added only once February has passed.
        if(month > 2 && isLeapYear(year)) sum++;
        
        // 월끼리의 날자 합계
        sum += day;
        
        //일자 추가
        
        return sum;	
    }

    /**
     * Strips whole years, then whole months. For 60, 60 > 31 leaves 29, and 29 > 28 leaves 1,
     * giving "1-3-1". A count of zero or less skips the month walk, e.g. "1-1-0".
     */
    public static String convertDateToDay(int days){ // 매개변수 : 1년 1월 1일부터의 일수, 다시 날짜로 변경
        int y = 1;
        while(true){
            int theYear = isLeapYear(y) ? 366:365;
            if(days > theYear){
                days -= theYear;
                y++;
            } else {
                break;
            }
        }
        
        int m = 0;
        if( days > 0 ){
            while(true){
                int theMonth = endOfMonth[m];
                if(isLeapYear(y) && m==1) theMonth++;
                if(days > theMonth){
                    days -= theMonth;
                    m++;
                } else {
                    break;
                }
            }
        }
        return y + "-" + (m+1) + "-" + days;
    }
    
    /**
     * Day 1.1.1 gives 1 and the seventh day gives 0, so results cycle through 0 to 6.
     */
    public static int getDayOfWeek(int y, int m, int d) {   // 날짜가 무슨 요일일등 가능
        int ddt = convertDateToDay(y, m, d);        // 숫자로 변환함 (문제를 쉽게 풀기 위해서)
        return ddt % 7;
    }
    /**
     * sDate 비교
     */
    public boolean IsReturnDate(String sDate)
    {
    	String tmp = "";
    	// The result is true when target matches today by the field check below, or lies before
    	// the current moment; with no '.', target keeps the current time.
    	boolean isReturn = false;

    	Calendar target = Calendar.getInstance();
    	if (sDate.contains("."))
    	{
    		tmp = sDate;
    		
        	StringTokenizer token = new StringTokenizer(tmp, ".");
        	int y = Integer.valueOf(token.nextToken());
        	int m = Integer.valueOf(token.nextToken());
        	int d = Integer.valueOf(token.nextToken());
    		
    		target.set(y, m, d, 0, 0, 0);
    	}
    	
    	Calendar today = Calendar.getInstance();
    	if(today.get(Calendar.YEAR)==target.get(Calendar.YEAR) && (today.get(Calendar.MONTH)+1)==target.get(Calendar.MONTH) && today.get(Calendar.DATE)==target.get(Calendar.DATE))
    	{
    		isReturn = true;
    	}
    	else if (today.compareTo(target) > 0)
    	{
    		isReturn = true;
    	}
    	
    	return isReturn;

    }
    
    /**
     * "yyyy.m.d" 형식을 "yyyy-m-d" 형식으로 변환한다. '.'이 없으면 그대로 리턴한다.
     */
    public String convertDrmDate(String date)
    {
    	String tmp = "";
    	
    	tmp = date;

    	String stmp = "";
    	// Empty tokens are skipped, so "2024..3.5" gives "2024-3-5"; fewer than three parts throws
    	// NoSuchElementException, and any parts after the third are dropped.
    	if (tmp.contains("."))
    	{
    		StringTokenizer st = new StringTokenizer(tmp, ".");
    		
    		stmp = st.nextToken();
    		stmp += "-";
    		stmp += st.nextToken();
    		stmp += "-";
    		stmp += st.nextToken();
    	}
    	else
    	{
    		stmp = tmp;
    	}
   
    	return stmp;
    }
}
