/*
 * Turns touches on a scrolled web view into a text selection marked by two handle drawables. The
 * selection is the static pair nStart and nEnd, which index the span list ViewerBase keeps in a
 * static field, so every instance shares both. Drawing places each handle at a corner of its span,
 * and getControllers reuses the start handle's drawn bounds to size the touch areas. A press on an
 * area fixes a finger-to-anchor offset, each move maps the offset point to a span and moves the
 * matching end, and up or cancel clears the drag state.
 */
package com.norronex.epub.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

public class SelectorController
{

    Context mContext;
    ViewerBase mHost;

    /**
     * Which end a touch grabbed; getControllerType yields only FirstWord, LastWord or None, and
     * determineStartAndEnd flips between the first two when the ends cross.
     */
    public static enum WordType
    {
        FirstWord,
        LastWord,
        BothWord,
        None,
    };

    /**
     * onDown receives the finger-to-anchor offset set by computeSelected, while onMove receives
     * the drag point in content coordinates.
     */
    public interface OnSelectionListener
    {
        void onDown( SelectorController controller, WordType wordType, int x, int y );

        void onMove( SelectorController controller, WordType wordType, int x, int y );

        void onUp( SelectorController controller );

        void onCancel( SelectorController controller );
    }

    /**
     * Scratch rect reused by findSpanForPoint, so the scan on each move allocates nothing.
     */
    Rect __rect = new Rect( );

    ArrayList<Span> mSpans;
    GestureDetector mGestureDetector;

    /**
     * Set by callers after construction; the draw methods skip a null handle, but isVisible and
     * getControllers expect mStartHandle to be set.
     */
    public Drawable mStartHandle;
    public Drawable mEndHandle;
    public Drawable mBothHandle;

    /**
     * Indices into mSpans of the first and last selected span, -1 when unset; being static, they
     * are shared by all controllers and reset by each constructor.
     */
    public static int nStart;
    public static int nEnd;

    OnSelectionListener mOnSelectionListener = null;

    /**
     * mTouchHandlerX/Y first hold the press point, then computeSelected replaces them with the
     * offset that each move adds back.
     */
    boolean mIsDragHandle = false;
    boolean mIsDown = false;
    int mTouchHandlerX = 0;
    int mTouchHandlerY = 0;

    int mDragHandlerX = 0;
    int mDragHandlerY = 0;

    WordType mCurrentWordType = WordType.None;

    /**
     * Raw screen y of the finger for manual scrolling; only the change between events is used.
     */
    int mLastHandlerY = 0;


    public SelectorController(Context context, ViewerBase host)
    {
        mContext = context;
        mHost = host;


        mSpans = ViewerBase.__tempSpans;

        nStart = -1;
        nEnd = -1;

        mStartHandle = null;
        mEndHandle = null;
        mBothHandle = null;
    }

    public void setOnSelectionListener( OnSelectionListener listener )
    {
        mOnSelectionListener = listener;
    }

    public boolean isVisible( )
    {
        return mStartHandle.isVisible( );
    }

    @Override
    protected void finalize( ) throws Throwable
    {
        super.finalize( );
    }
    
    /**
     * Centres the start handle on the top-left corner of span nStart's first rect: left 100, top
     * 40 and a 30 by 30 drawable give bounds 85,25,115,55. These bounds later size the hit areas.
     */
    public void drawStartHandler( Canvas canvas )
    {
        if( mStartHandle == null )
            return;

        if( !mStartHandle.isVisible( ) )
            mStartHandle.setVisible( true, true );

        Span span = mSpans.get( nStart );
        Rect r = span.firstRect( );
        int w = mStartHandle.getIntrinsicWidth( );
        int h = mStartHandle.getIntrinsicHeight( );

        int x = r.left - w / 2;
        int y = r.top - h / 2;

        mStartHandle.setBounds( x, y, x + w, y + h );
        mStartHandle.draw( canvas );
    }

    public void drawEndHandler( Canvas canvas )
    {
        if( mEndHandle == null )
            return;

        if( !mEndHandle.isVisible( ) )
            mEndHandle.setVisible( true, true );

        Span span = mSpans.get( nEnd );
        Rect r = span.lastRect( );
        int w = mEndHandle.getIntrinsicWidth( );
        int h = mEndHandle.getIntrinsicHeight( );

        int x = r.right - w / 2;
        int y = r.bottom - h / 2;

        mEndHandle.setBounds( x, y, x + w, y + h );
        mEndHandle.draw( canvas );

    }

    /**
     * Smallest left edge over the start span's rects, or 0 with no selection; a span without rects
     * yields Integer.MAX_VALUE.
     */
    int getLeft( )
    {
        if( nStart == -1 )
            return 0;

        Span span = mSpans.get( nStart );

        int left = Integer.MAX_VALUE;
        for( Rect r : span.rects )
        {
            if( r.left < left )
                left = r.left;
        }

        return left;
    }

    public int getTop( )
    {
        if( nStart == -1 )
            return 0;

        Span span = mSpans.get( nStart );
        Rect r = span.firstRect( );

        return r.top;
    }

    int getRight( )
    {
        if( nEnd == -1 )
            return 0;

        Span span = mSpans.get( nEnd );
        int right = -1;
        for( Rect r : span.rects )
        {
            if( r.right > right )
                right = r.right;
        }

        return right;
    }

    public int getBottom( )
    {
        if( nEnd == -1 )
            return 0;

        Span span = mSpans.get( nEnd );
        Rect r = span.lastRect( );

        return r.bottom;
    }

    /**
     * Round hit area; the distance is truncated to int before comparing, so centre 10,10 with
     * radius 5 accepts point 13,14 at exactly 5.
     */
    class CircleItem implements ControllerItem
    {
        int centerX;
        int centerY;
        int radius;
        WordType wordType;

        public CircleItem( int cx, int cy, int r, WordType wt )
        {
            centerX = cx;
            centerY = cy;
            radius = r;
            wordType = wt;

        }

        public WordType getWordType( )
        {
            return wordType;
        }

        public void draw( Canvas canvas, Paint paint )
        {
            canvas.drawCircle( centerX, centerY, radius, paint );
        }

        public boolean contains( int x, int y )
        {
            return distant( x, y ) <= radius;
        }

        public int distant( int x, int y )
        {
            int mx = centerX - x;
            int my = centerY - y;
            return (int)Math.sqrt( mx * mx + my * my );
        }
    }

    /**
     * Rectangular hit area; Rect.contains excludes the right and bottom edges, and distant
     * measures to the centre.
     */
    class RectItem implements ControllerItem
    {
        Rect bound;
        WordType wordType;

        public RectItem( Rect rect, WordType wt )
        {
            bound = rect;
            wordType = wt;
        }

        public boolean contains( int x, int y )
        {
            return bound.contains( x, y );
        }

        public int distant( int x, int y )
        {
            int cx = bound.centerX( ) - x;
            int cy = bound.centerY( ) - y;
            return (int)Math.sqrt( cx * cx + cy * cy );
        }

        public void draw( Canvas canvas, Paint paint )
        {
            canvas.drawRect( bound, paint );
        }

        public WordType getWordType( )
        {
            return wordType;
        }
    }

    public static interface ControllerItem
    {
        public void draw( Canvas canvas, Paint paint );

        public boolean contains( int x, int y );

        public int distant( int x, int y );

        public WordType getWordType( );
    }

    /**
     * Builds the FirstWord then the LastWord area, or an empty list when either index is unset or
     * out of range. The start rect grows by r leftward and upward, the end rect by r rightward and
     * downward, matching where the handles sit; rcStart 100,40,140,60 with r 15 gives
     * 85,25,140,60.
     */
    public ArrayList<ControllerItem> getControllers( )
    {
        ArrayList<ControllerItem> controllers = new ArrayList<ControllerItem>( );

        int r;
        if( nStart >= 0 && nEnd >= 0 && mSpans != null && mSpans.size( ) > 0 &&
            nStart < mSpans.size( ) && nEnd < mSpans.size( ) )
        {
            ArrayList<Span> spans = mSpans;
            Rect rcStart = spans.get( nStart ).firstRect( );
            Rect rcEnd = spans.get( nEnd ).lastRect( );

            // Half the start handle's drawn width; before the first drawStartHandler its bounds
            // are empty, so r is 0 and the areas are the bare rects.
            r = mStartHandle.getBounds( ).width( ) / 2;

            // With one span selected the two areas can overlap, and FirstWord wins because
            // getControllerType tests it first.
            if( nStart == nEnd )
            {
                // left
                Rect lrc = new Rect( rcStart.left - r, rcStart.top - r, rcStart.right, rcStart.bottom);
                controllers.add( new RectItem( lrc, WordType.FirstWord ) );

                // right
                Rect rrc = new Rect( rcEnd.left, rcEnd.top, rcEnd.right+r, rcEnd.bottom+r );
                controllers.add( new RectItem( rrc, WordType.LastWord ) );
            }
            else
            {
                // left
                Rect lrc = new Rect( rcStart.left - r, rcStart.top - r, rcStart.right, rcStart.bottom);
                controllers.add( new RectItem( lrc, WordType.FirstWord ) );

                // right
                Rect rrc = new Rect( rcEnd.left, rcEnd.top, rcEnd.right+r, rcEnd.bottom+r );
                controllers.add( new RectItem( rrc, WordType.LastWord ) );
            }
        }

        return controllers;
    }

    /**
     * Returns the type of the first area containing the point, or None. x is clamped into the span
     * list's horizontal extent, from the smallest first-rect left to the largest last-rect right,
     * so with text from 20 to 600 a press at x 5 is tested at 20.
     */
    public WordType getControllerType( int x, int y )
    {
        ArrayList<ControllerItem> list = getControllers( );

        int left = Integer.MAX_VALUE;
        int right = 0;
        for( Span sp : mSpans )
        {
            if( left > sp.firstRect( ).left )
                left = sp.firstRect( ).left;

            if( right < sp.lastRect( ).right )
                right = sp.lastRect( ).right;
        }

        for( int i = 0; i < list.size( ); i++ )
        {
            ControllerItem item = list.get( i );
            
            //if point is left of leftmost, force leftmost
            if(x < left)
                x = left;

            //if point is right of rightmost; force rightmost
            if(x > right)
                x = right;

            if( item.contains( x, y ) )
                return item.getWordType( );
        }

        return WordType.None;
    }

    /**
     * Stores the offset from the touch to the grabbed anchor: left edge and vertical centre of the
     * start rect for FirstWord, right edge and vertical centre of the end rect for LastWord. A
     * touch at 90,30 on a start rect with left 100 and centre y 50 gives 10,20, so a later move to
     * 200,80 looks up 210,100.
     */
    void computeSelected( WordType wt, int x, int y )
    {
        if( mSpans == null || mSpans.size( ) <= 0 )
            return;

        switch( wt )
        {
            case FirstWord:
                Rect rect = mSpans.get( nStart ).firstRect( );
                mTouchHandlerX = rect.left - x;
                mTouchHandlerY = rect.centerY( ) - y;
                break;
            case LastWord:
                rect = mSpans.get( nEnd ).lastRect( );
                mTouchHandlerX = rect.right - x;
                mTouchHandlerY = rect.centerY( ) - y;
                break;
            case BothWord:
                rect = mSpans.get( nStart ).firstRect( );
                mTouchHandlerX = rect.centerX( ) - x;
                mTouchHandlerY = rect.centerY( ) - y;
                break;
        }
    }

    /**
     * Moves the dragged end to the span under the drag point; -1 leaves the selection unchanged.
     * When one end passes the other, the fixed end takes the other role and mCurrentWordType
     * flips, so nStart 3, nEnd 7 with FirstWord dragged onto span 9 becomes nStart 7, nEnd 9,
     * LastWord.
     */
    void determineStartAndEnd( int span )
    {
        switch( mCurrentWordType )
        {
            case FirstWord:
                if( span > nEnd )
                {
                    nStart = nEnd;
                    nEnd = span;

                    mCurrentWordType = WordType.LastWord;
                }
                else if( span >= 0 )
                    nStart = span;
                break;
            case LastWord:
                if( span < nStart )
                {
                    if( span >= 0 )
                    {
                        nEnd = nStart;
                        nStart = span;

                        mCurrentWordType = WordType.FirstWord;
                    }
                }
                else
                    nEnd = span;
                break;
            case BothWord:
                if( span >= 0 )
                {
                    nStart = span;
                    nEnd = span;
                }
                break;
        }
    }

    /**
     * Linear scan returning the index of the first span with any rect containing the point, or -1
     * if none matches or the list is empty.
     */
    int findSpanForPoint( int x, int y )
    {
        if( mSpans == null || mSpans.size( ) <= 0 )
            return -1;

        for( int i = 0; i < mSpans.size( ); i++ )
        {
            for( Rect r : mSpans.get( i ).rects )
            {
                __rect.set(r);
                if( __rect.contains( x, y ) )
                {
                    return i;
                }

            }
        }
        return -1;
    }

    /**
     * These draws also set the bounds that getControllers reads.
     */
    public void showController( Canvas canvas )
    {
     
        drawStartHandler(canvas);
        drawEndHandler(canvas);
    }

    public void hideController( )
    {
        mHost.mTextSelectionMode = false;

        if( mStartHandle != null && mStartHandle.isVisible( ) )
            mStartHandle.setVisible( false, true );
        if( mEndHandle != null && mEndHandle.isVisible( ) )
            mEndHandle.setVisible( false, true );

        mHost.invalidate( );
        mHost.__eat_event = true;
    }

    /**
     * Adding the host scroll puts touches in content coordinates, which is what the span rects are
     * compared against. Every path returns true, consuming the event.
     */
    public boolean onTouch( MotionEvent event )
    {

        int x = (int)event.getX( ) + mHost.getScrollX( );
        int y = (int)event.getY( ) + mHost.getScrollY( );

        switch( event.getAction( ) )
        {
            case MotionEvent.ACTION_DOWN:

                mTouchHandlerX = x;
                mTouchHandlerY = y;

                // A press on a handle area starts a drag; computeSelected then overwrites the
                // press point stored above with the offset, which onDown receives.
                WordType wt = getControllerType( x, y );
                if( wt != WordType.None )
                {
                    mIsDown = true;
                    mCurrentWordType = wt;
                    computeSelected( wt, x, y );

                    if( mOnSelectionListener != null )
                        mOnSelectionListener.onDown( this, mCurrentWordType, mTouchHandlerX, mTouchHandlerY );
                }
                else
                {
					// Off the handles, when BookHelper.isGingerBread holds and isIriver does not,
					// the press only primes manual scrolling and keeps the selection, cancelling
					// just while highlighting; otherwise the selection is hidden and cancelled.
					if (BookHelper.isGingerBread && !BookHelper.isIriver()) {
						mLastHandlerY = (int) event.getY();

						if (((ViewerBase) mHost).isHighlight && mOnSelectionListener != null)
							mOnSelectionListener.onCancel(this);
					} else {
						hideController();

						if (mOnSelectionListener != null)
							mOnSelectionListener.onCancel(this);
					}
                }
                break;

            case MotionEvent.ACTION_UP:

                // onUp fires only if the press began on a handle; the drag state is reset either
                // way.
                if( mIsDown && mOnSelectionListener != null )
                    mOnSelectionListener.onUp( this );

                mTouchHandlerX = 0;
                mTouchHandlerY = 0;
                mCurrentWordType = WordType.None;
                mIsDragHandle = false;
                mIsDown = false;

                mLastHandlerY = 0;
                mHost.invalidate( );

                break;

            case MotionEvent.ACTION_CANCEL:

                if( mIsDown && mOnSelectionListener != null )
                    mOnSelectionListener.onCancel( this );

                mTouchHandlerX = 0;
                mTouchHandlerY = 0;
                mCurrentWordType = WordType.None;
                mIsDragHandle = false;
                mIsDown = false;

                mLastHandlerY = 0;
                mHost.invalidate( );

                break;

            case MotionEvent.ACTION_MOVE:
                if( mIsDown )
                {
                    // Finger plus stored offset, so the handle anchor rather than the fingertip
                    // picks the span.
                    mDragHandlerX = mTouchHandlerX + x;
                    mDragHandlerY = mTouchHandlerY + y;

                    int span = findSpanForPoint( mDragHandlerX, mDragHandlerY );
                    determineStartAndEnd( span );

                    // onMove is reported only while the selection covers more than one span, but
                    // the host is redrawn regardless so the handles follow.
                    if( nStart != nEnd && nStart != -1 && nEnd != -1 )
                    {
                        mIsDragHandle = true;
                        if( mOnSelectionListener != null )
                            mOnSelectionListener.onMove( this, mCurrentWordType, mDragHandlerX, mDragHandlerY );
                    }

                    mHost.invalidate( );
                }
				else if (BookHelper.isGingerBread && !BookHelper.isIriver()) {
					// With no handle drag on that device path, finger travel scrolls the host by
					// hand: gap is the largest scroll offset, ypos the change since the last
					// event, and the content moves opposite to value.
					int scroll = mHost.getScrollY();
					int vScrollMax = mHost.getScrollRange();
					int height = mHost.getHeight();

					int gap = vScrollMax - height;

					int ypos = (int) event.getY() - mLastHandlerY;

					int value = Math.min(ypos, gap);
					// The upward step is clamped to stop at gap: scroll 900, gap 1000 and ypos
					// -250 make value -100, scrolling by 100 to 1000.
					if (value < 0) {
						if (scroll < gap) {
							if (scroll - gap > value)
								value = scroll - gap;

							mHost.scrollBy(0, -(value));
						}
					}
					else if (value > 0) {
						// If the downward step would pass the top, value becomes 0, so that event
						// scrolls nothing.
						if (scroll > 0) {
							if (scroll - value < 0)
								value = 0;

							mHost.scrollBy(0, -(value));
						}
					}

					mLastHandlerY = (int) event.getY();
				}
                break;
        }
        return true;
    }
}
