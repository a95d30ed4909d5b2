/*
 * Moves a point in equal steps from a start to an end position over a set number of frames.
 * SetAnimationInfo must run first: it stores the endpoints, resets the frame count, computes the
 * per-frame step and marks the animation active. Each GetNextPos call then advances one frame and
 * writes the new point into cur_point[0]. It returns true on the frame that reaches or passes the
 * end, which also deactivates the animation, and null when inactive.
 */
package com.samsung.pageflip;

import android.graphics.Point;

public class PageAnimation {

    String TAG = "PageAnimation";
	int m_frame_rate;
	int m_ex, m_ey;
	int m_sx, m_sy;
	float m_diff_x, m_diff_y;

	int m_frame_count;
	
	boolean m_setting;
	
	PageAnimation()
	{
	}
	
	public void SetAnimationInfo( int sx, int sy, int ex, int ey, int frame_rate )
	{
		m_sx = sx; m_sy = sy; m_ex = ex; m_ey = ey;
		m_frame_rate = frame_rate;
		m_frame_count = 0;
		MakeAnimationInfo();
		m_setting = true;
	}
	
	public void EndAnimation()
	{
		m_setting = false;
	}

	public Point GetDiffInfo()
	{
		Point pt = new Point();
		if( !m_setting )
		{
			pt.x = 0;
			pt.y = 0;
		}
		else
		{
			pt.x = (int) (m_diff_x);
			pt.y = (int) (m_diff_y);
		}
			
		return pt;
	}
	
	public Boolean GetNextPos( Point[] cur_point )
	{
		if( m_setting == false )
			return null;
		m_frame_count++;

		int pos_x, pos_y;
		// The position is recomputed from the start each frame rather than accumulated. With sx 0,
		// ex 100 and frame_rate 10 the step is 10.0, and frame 10 gives 100, which IsEnd reports
		// as the end.
		pos_x = (int)(m_sx + ( m_diff_x * m_frame_count ));
		pos_y = (int)(m_sy + ( m_diff_y * m_frame_count ));

		Boolean r = IsEnd( pos_x, pos_y );
		Point newPos = new Point(pos_x,pos_y);
		m_setting = r ? false : true;
		cur_point[0] = newPos;
		return r;
	}
	
	public int GetFrameCount()
	{
		return m_frame_count;
	}

	public boolean IsRunning( int current_x, int current_y )
	{
		if( m_frame_rate > m_frame_count )
			return true;
		else
			return IsEnd( current_x, current_y );
	}
	
	void MakeAnimationInfo()
	{
		int x = m_ex - m_sx;
		int y = m_ey - m_sy;

		m_diff_x = (float)x / m_frame_rate;
		m_diff_y = (float)y / m_frame_rate;
		
		if( m_diff_x == 0 )
			m_diff_x = x;

		if( m_diff_y == 0 )
			m_diff_y = y;
	}

	/**
	 * Checks each axis in its direction of travel; an axis with a zero step counts as reached.
	 */
	Boolean IsEnd( int x, int y)
	{
		Point pt = new Point( x, y );
		boolean _x = false, _y = false;
		if( m_diff_x > 0 )
		{
			if( m_ex <= x )
			{
				_x = true;
				pt.x = m_ex;
			}
		}
		else if( m_diff_x < 0 )
		{
			if( m_ex >= x )
			{
				_x = true;
				pt.x = m_ex;
			}
		}
		else _x = true;
		
		if( m_diff_y > 0 )
		{
			if( m_ey <= y )
			{
				_y = true;
				pt.y = m_ey;
			}
		}
		else if( m_diff_y < 0 )
		{
			if( m_ey >= y )
			{
				_y = true;
				pt.y = m_ey;
			}
		}
		else _y = true;
		if( _x == true && _y == true )
			return true;
		else
			return false;
	}
}
