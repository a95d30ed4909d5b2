package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the views of the top and bottom bars with their size and type, and maps a touched view
 * back to its bar.
 */
public class PopupView extends View
{	
	public static int POPUP_ACTION_START_TYPE_DISPLAY = 1; // . 디스플레이 이벤트로 발생
	
	public static int POPUP_ACTION_REASON_TYPE_CANCLE = 0; // . 취소 버튼 클릭
	
	public static int POPUP_ACTION_VIEW_TYPE_1 = 1; // . 투명 팝업 -> 기능 실행 안함
	public static int POPUP_ACTION_VIEW_TYPE_2 = 2;
	
	/**
	 * 투명 팝업  ( 상단바 ) 
	 */
	private List<AddClass> 	view_top 				= new ArrayList<AddClass>();
	
	/**
	 * 투명 팝업  ( 하단바 ) 
	 */
	private List<AddClass> 	view_bottom 		= new ArrayList<AddClass>();
	
	/**
	 * 상단 뷰의 기준 좌표
	 */
	private int 				topMargin 				= 0;
	
	/**
	 * 하단 뷰의 기준 좌표
	 */
	private int 				bottomMargin 		= 0;
	
	private Activity activity;
	
	public PopupView( Activity activity, int top_margin, int bottom_margin )
	{
	    super( activity );
		
		this.activity = activity;
		topMargin = top_margin;
		bottomMargin = bottom_margin;
	}
	
	
	/**
	 * 상단  바   
	 * @param id
	 * @param viewWidth
	 * @param viewHeight
	 * @param viewType
	 */
	public void addViewTop( View id, int viewWidth, int viewHeight, int viewType )
	{
		AddClass addClass = new AddClass( id, viewWidth, viewHeight, viewType );
		view_top.add( addClass );
	}
	
	/**
	 * 하단 바
	 * @param id
	 * @param viewWidth
	 * @param viewHeight
	 * @param viewType
	 */
	public void addViewBottom( View id, int viewWidth, int viewHeight, int viewType )
	{
		AddClass addClass = new AddClass( id, viewWidth, viewHeight, viewType );
		view_bottom.add( addClass );
	}
	
	/**
	 * 이벤트 발생 뷰에 따른 팝업 설정 
	 * @param v - 작동 이벤트 뷰 값
	 * @param e - 이벤트 값 -- 좌표 빼기위함. 
	 */
	public Intent popupSetting( View v, MotionEvent e )
	{
		// Raw screen x, not relative to v.
		float x = e.getRawX();
		
		TBVIEW tbview = TBVIEW.NONE;
		
		int thisViewType = 0;
		
		// . top 뷰 체크
		for( int i=0; i< view_top.size(); i++ )
		{
			// Matched by reference; if v was registered more than once, the last entry's type
			// wins.
			if( v == view_top.get(i).view)
			{
				tbview = TBVIEW.TOPVIEW;
				thisViewType = view_top.get(i).viewType;
			}
		}
		
		// . bottom 뷰 체크
		for( int i=0; i< view_bottom.size(); i++ )
		{
			// Checked after the top list, so a view registered in both counts as BOTTOMVIEW. An
			// unregistered view stays NONE with type 0.
			if( v == view_bottom.get(i).view)
			{
				tbview = TBVIEW.BOTTOMVIEW;
				thisViewType = view_bottom.get(i).viewType;
			}
		}
		
		
		// . 해당 위치 구하기 
		Intent intent = popupView( x, tbview, thisViewType );
		
		return intent;
	}
	
	/**
	 * Returns the width of the last entry with this type, bottom list taking precedence over top;
	 * 0 when nothing matches.
	 */
	private int getViewWidth( int viewType )
	{
		int viewWidth = 0;
		
		for( int i=0; i<view_top.size(); i++ )
		{
			if( viewType == view_top.get( i ).viewType )
			{
				viewWidth = view_top.get( i ).viewWidth;
			}
		}
		
		for( int i=0; i<view_bottom.size(); i++ )
		{
			if( viewType == view_bottom.get( i ).viewType )
			{
				viewWidth = view_bottom.get( i ).viewWidth;
			}
		}
		
		return viewWidth;
	}
	/**
	 * Same lookup as getViewWidth, for height.
	 */
	private int getViewHeight( int viewType )
	{
		int viewHeight = 0;
		
		for( int i=0; i<view_top.size(); i++ )
		{
			if( viewType == view_top.get( i ).viewType )
			{
				viewHeight = view_top.get( i ).viewHeight;
			}
		}
		
		for( int i=0; i<view_bottom.size(); i++ )
		{
			if( viewType == view_bottom.get( i ).viewType )
			{
				viewHeight = view_bottom.get( i ).viewHeight;
			}
		}
		
		return viewHeight;
	}
	
	private Intent popupView( float coordinate_x, TBVIEW tbview, int viewType )
	{
		Intent intent = new Intent( );
		
		return intent;
	}

	public enum TBVIEW
	{
		NONE,
		TOPVIEW,
		BOTTOMVIEW,
	}
	
	/**
	 * 뷰의 값들을 모두 add 해두기위한 클래스
	 */
	public class AddClass
	{
		/**
		 * Non-static inner class, so each entry also holds its PopupView.
		 */
		private View view;
		private int viewWidth;
		private int viewHeight;
		private int viewType;
		
		public AddClass(  View view, int viewWidth, int viewHeight, int viewType )
		{
			this.view = view;
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			this.viewType = viewType;
		}
	}
	
}
