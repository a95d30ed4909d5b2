/*
 * Renders book pages as a curling sheet on a GL surface, driving three CurlMesh objects (left,
 * right and curl) through a CurlRenderer built with this view as its observer. Touches go through
 * onTouch, which turns a drag into updateCurlPos and setCurlPos to bend mPageCurl. A release, tap
 * or fast swipe becomes a timed animation that onDrawFrame steps until it swaps mesh roles and
 * moves mCurrentIndex. Content arrives in two steps: setCurrentPage records the shown bitmap and
 * curl side and blocks touch, then updateNextPage textures the meshes and lifts the block.
 */
package com.garnobex.pageflip.curl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.DebugSet;

import java.util.ArrayList;

/**
 * Registers itself as its own touch listener in init, so gestures are handled in onTouch;
 * onTouchEvent only passes events on to GLSurfaceView.
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {
    /**
     * Surface hooks: onDestroy fires from surfaceDestroyed, and onSettingFinished fires from
     * onPageSettingFinished once per updateNextPage call.
     */
    public interface OnSurface {
        void onCreated();
        void onChanged();
        void onDestroy();
        void onSettingFinished();
    }

    public interface OnPageStartEnd {
        void onStart();
        void onEnd();
    }

    public interface OnTouchEvent {
        void onDown(int x, int y);
        void onMove(int x, int y);
        void onLongPress(int x, int y);
        void onSingleTap(int x, int y);
        void onDoubleTap(int x, int y);
        void onTwoFingerTap(float[] pos0, float[] pos1);
    }

    /**
     * Receives the PageCurlException raised when a fast swipe in onTouch cannot start a flip; the
     * exception is not rethrown.
     */
    public interface OnCurlViewReportError {
		void onError(Exception e);
	}

    /**
     * Page count provider used by this CurlView.
     */
    public interface PageProvider {

        /**
         * Returns the number of pages that curlview displays.
         *
         * @return Number of pages.
         */
        int getPageCount();

        /**
         * Updates given CurlPage with new textures.
         */
        void updatePage(CurlPage page, int width, int height, int index, int viewType, int position) throws PageCurlException;
        void setCurrentPage(int index, boolean left);
    }

    /**
     * Defines the interface to be implemented by listeners that are interested in
     * observing changes in the size of the curlview.
     */
    public interface SizeChangedObserver {
        /**
         * Called when curlview size is changed.
         * @param w New width of curlview.
         * @param h New height of curlview.
         */
        public void onSizeChanged(int w, int h);
    }

    /**
     * Pointer state in renderer coordinates; mPressure shrinks the curl radius in updateCurlPos,
     * where radius = (1 - pressure) times half the page width.
     */
    private class PointerPosition {
        PointF mPos;
        float mPressure;

        public PointerPosition() {
            mPos = new PointF();
        }
    }

    /**
     * Set when a release animates the page back to where it started; while true, later releases
     * skip the done callback. Cleared on each ACTION_DOWN.
     */
    private boolean isCanceledCurling = false;
    /**
     * Bitmap of the page on screen. In two-page mode it is split into halves for the mesh
     * textures, and clearPage recycles it.
     */
    private Bitmap mCurrentBitmap;
    private Bitmap mNextBitmap;
    private Context mContext;


    /**
     * Which side the curl mesh becomes when an animation ends; read by onDrawFrame.
     */
    private static final int SET_CURL_TO_LEFT = 1;
    private static final int SET_CURL_TO_RIGHT = 2;

    /**
     * Curl side values for mCurlState, also accepted by setPageDirection, where CURL_NONE keeps
     * the normal mapping in initPages and any other value mirrors it.
     */
    public static final int CURL_LEFT = 1;
    public static final int CURL_RIGHT = 2;
    public static final int CURL_NONE = 0;

    /**
     * View modes; SHOW_TWO_PAGES also doubles the base size used for the tap area in onTouch.
     */
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;


    private SizeChangedObserver mSizeChangedObserver;
    /**
     * The three meshes live as long as the view. At the end of an animation mPageCurl trades
     * objects with mPageLeft or mPageRight instead of copying textures.
     */
    private CurlMesh mPageLeft;
    private CurlMesh mPageRight;
    private CurlMesh mPageCurl;

    private PointF mCurlDir = new PointF();
    private PointF mCurlPos = new PointF();
    /**
     * Changes only when an animation ends: minus one when a left curl settles on the right, plus
     * one when a right curl settles on the left. setPageProvider sets it to 0.
     */
    public int mCurrentIndex = 0;

    /**
     * Where the drag is anchored, snapped to a page edge on ACTION_DOWN or by
     * curlAnimationByFling; updateCurlPos measures the curl direction from it and animation
     * targets keep its y.
     */
    private PointF mDragStartPos = new PointF();
    private boolean mEnableTouchPressure = false;
    /**
     * Page size in pixels, -1 until onPageSizeChanged runs or onSizeChanged falls back to the view
     * size; the tap area in onTouch is a percentage of it.
     */
    private int mPageBitmapHeight = -1;
    private int mPageBitmapWidth = -1;
    private PointerPosition mPointerPos;
    private CurlRenderer mRenderer;
    private boolean mRenderLeftPage = true;
    private boolean mAllowLastPageCurl = false;
    /**
     * Side the current curl is taken from; set by initPages and put back to CURL_NONE when an
     * animation ends. onTouch ignores all events while it is CURL_NONE.
     */
    public int mCurlState = 0;
    /**
     * Tap tracking: pressed stays true until the finger moves past the touch slop, so ACTION_UP
     * can treat the gesture as a tap.
     */
    private boolean pressed = false;
    private int pressedDownX = -1;
    private int pressedDownY = 0;
    /**
     * True when ACTION_DOWN landed outside the central tap area; only presses inside it are
     * checked for a fling on ACTION_MOVE.
     */
    private boolean edgePressed = false;
    /**
     * Obtained once in init and reused for every gesture.
     */
    private VelocityTracker mVT;
    /**
     * Copy of the last ACTION_DOWN event, recycled before the next copy is taken, so the velocity
     * tracker also sees the gesture's start point.
     */
    private MotionEvent touchEvent;
    private int mViewMode = SHOW_ONE_PAGE;
    private int mDirectionType = CURL_NONE;

    // Bitmap size
    private int mCacheSize;

    // Animation.
    private PointF mAnimationSource = new PointF();
    private PointF mAnimationTarget = new PointF();
    private long mAnimationStartTime;
    /**
     * Length of every curl animation in milliseconds.
     */
    private long mAnimationDurationTime = 500;
    private int mAnimationTargetEvent;
    private boolean mAnimate = false;
    /**
     * Set by updateNextPage so onPageSettingFinished reports once; initPages clears it, so a
     * report still pending from an earlier page is dropped.
     */
    private boolean settingNextPage = false;

    // Others
    private OnPageFlipStart mOnPageFlipStart = null;
    private OnPageFlipCancel mOnPageFlipCancel = null;
    private OnPageFlipDone mOnPageFlipDone = null;
    private OnSurface mOnSurface = null;
    private OnTouchEvent mOnTouchEvent = null;
    private OnPageStartEnd mOnPageStartEnd = null;
    private OnCurlViewReportError mOnReportError = null;

    /**
     * True between setCurrentPage and updateNextPage or onPageSettingFinished. While it is set,
     * onTouch returns false and the programmatic flip methods do nothing.
     */
    public boolean __isPageLoading = false;

    public void setOnPageFlipStart(OnPageFlipStart onPageFlipStart) {
    	this.mOnPageFlipStart = onPageFlipStart;
    }

    public OnPageFlipStart getOnPageFlipStart() {
        return mOnPageFlipStart;
    }

    public void setOnPageFlipCancel(OnPageFlipCancel onPageFlipCancel) {
    	this.mOnPageFlipCancel = onPageFlipCancel;
    }

    public OnPageFlipCancel getOnPageFlipCancel() {
        return mOnPageFlipCancel;
    }

    public void setOnPageFlipDone(OnPageFlipDone onPageFlipDone) {
    	this.mOnPageFlipDone = onPageFlipDone;
    }

    public OnPageFlipDone getOnPageFlipDone() {
        return mOnPageFlipDone;
    }

    public void setOnTouchEvent(OnTouchEvent e){
    	this.mOnTouchEvent = e;
    }

    public void setOnSurface(OnSurface e){
    	this.mOnSurface = e;
    }

    public void setOnPageStartEnd(OnPageStartEnd e){
    	this.mOnPageStartEnd = e;
    }

    public void setOnReportError(OnCurlViewReportError e){
    	this.mOnReportError = e;
    }

    public CurlView(Context context) {
        super(context);
        init(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Delegates to the two-argument constructor; defStyle is not passed on.
     */
    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Read by initPages and curlNextPage to decide which side a requested flip curls from.
     */
    public void setPageDirection(int dir){
    	this.mDirectionType = dir;
    }

    public int getPageDirection(){
    	return this.mDirectionType;
    }
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setMaxCacheSize(int cacheSize) {
        this.mCacheSize = cacheSize;
    }

    /**
     * Order matters: the renderer is built with this view before setRenderer.
     * RENDERMODE_WHEN_DIRTY means frames are drawn only after requestRender, which is why every
     * state change in this class calls it. The left mesh gets flipped texture mapping and the
     * right mesh does not.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
    	this.mContext = context;
        this.mRenderer = new CurlRenderer(this);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);
        mPointerPos = new PointerPosition();

        mPageLeft = new CurlMesh(10);
        mPageRight = new CurlMesh(10);
        mPageCurl = new CurlMesh(10);
        mPageLeft.setFlipTexture(true, mViewMode);
        mPageRight.setFlipTexture(false, mViewMode);
        if(mVT == null)
        	mVT = VelocityTracker.obtain();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if(mOnSurface != null) mOnSurface.onDestroy();
    }

    /**
     * Steps the running animation once per frame. Progress reaches the mesh through updateCurlPos
     * and setCurlPos, which always end with requestRender, so in RENDERMODE_WHEN_DIRTY each frame
     * asks for the next until the duration has passed.
     */
    public void onDrawFrame() {
    	DebugSet.d("TAG", "CurlView onDrawFrame + " + mAnimate);
        if (mAnimate) {
            long curTime = System.currentTimeMillis();
            // The end check runs before interpolation, so a late frame jumps straight to the end
            // state instead of overshooting.
            if (curTime >= mAnimationStartTime + mAnimationDurationTime) {
                // Animation finished.
            	DebugSet.d("TAG","CurlView onPageFlipAnimationDone");
                if (mAnimationTargetEvent == SET_CURL_TO_RIGHT) {
                    // Switch curled page to right.
                    CurlMesh right = mPageCurl;
                    // Role swap: the curled mesh becomes the right page, laid flat on the right
                    // rect, and the old right mesh is detached and kept as the next curl mesh.
                    CurlMesh curl = mPageRight;
                    right.setRect(mRenderer.getPageRect(2));
                    right.setFlipTexture(false, mViewMode);
                    right.reset();

                    mRenderer.removeCurlMesh(curl);
                    mPageCurl = curl;
                    mPageRight = right;
                    // A left curl that lands on the right means the previous page is now shown.
                    if(mCurlState == CurlView.CURL_LEFT){
                    	mCurrentIndex --;
                    }
                } else if (mAnimationTargetEvent == SET_CURL_TO_LEFT) {
                    // Switch curled page to left.
                    CurlMesh left = mPageCurl;
                    // Mirror of the branch above: the curled mesh becomes the left page and the
                    // old left mesh becomes the curl mesh.
                    CurlMesh curl = mPageLeft;
                    left.setRect(mRenderer.getPageRect(1));
                    left.setFlipTexture(true, mViewMode);
                    left.reset();

                    mRenderer.removeCurlMesh(curl);

                    // Hide the new left page when left page rendering is off.
                    if (!mRenderLeftPage) {
                        mRenderer.removeCurlMesh(left);
                    }
                    mPageCurl = curl;
                    mPageLeft = left;
                    // A right curl that lands on the left means the next page is now shown.
                    if(mCurlState == CurlView.CURL_RIGHT){
                    	mCurrentIndex ++;
                    }
                }
                // With the curl side cleared, onTouch ignores input until initPages sets a new
                // side.
                mCurlState = CurlView.CURL_NONE;
                mAnimate = false;
                requestRender();

                if(mOnPageFlipDone != null) mOnPageFlipDone.onPageFlipAnimationDone();
                DebugSet.d("TAG","CurlView onDrawFrame mCurrentIndex :" + mCurrentIndex);
            } else {
                mPointerPos.mPos.set(mAnimationSource);
                // t runs from 1 at the start to 0 at the end. Easing example: halfway, t = 0.5
                // gives t^3(3 - 2t) = 0.125 * 2 = 0.25, so t2 = 0.75 and the pointer is 75% of the
                // way from source to target; t2 is 0 at the start and 1 at the end.
                float t = 1f - (float) (curTime - mAnimationStartTime) / mAnimationDurationTime;
                // Interpolate towards the target.
                float t2 = 1f - t * t * t * (3 - 2 * t);
                mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x) * t2;
                mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y) * t2;
                updateCurlPos(mPointerPos);
            }
        }
    }

    public void onPageSizeChanged(int width, int height){
    	this.mPageBitmapWidth = width;
        this.mPageBitmapHeight = height;
    }

    /**
     * Keeps a page size set by onPageSizeChanged; the view size is used only while none is known.
     * The observer gets the view size, not the page size.
     */
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Fall back to the view size while no page size is known.
        if(mPageBitmapWidth <= 0 || mPageBitmapHeight <= 0) {
            this.mPageBitmapWidth = w;
            this.mPageBitmapHeight = h;
        }

        requestRender();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }

    }

    public void onSurfaceCreated() {
        mPageLeft.resetTexture();
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    /**
     * Reports only after updateNextPage set settingNextPage and clears it, so one update yields
     * one onSettingFinished; with no listener both flags stay unchanged.
     */
    public void onPageSettingFinished() {
        DebugSet.d("TAG","CurlView onPageSettingFinished settingNextPage :"+ settingNextPage);
        if(settingNextPage && mOnSurface != null){
        	settingNextPage = false;
        	__isPageLoading = false;
        	mOnSurface.onSettingFinished();
        }
    }

    /**
     * Early exits run in order: during an animation, events are consumed and ignored; with no curl
     * side set they are also consumed; while a page is loading the method returns false. The
     * pointer is translated into renderer coordinates, while raw pixel x and y are kept for the
     * tap-area tests.
     */
    public boolean onTouch(View v, MotionEvent me) {
    	DebugSet.d("TAG", "CurlView onTouch >>>>>>>>>>>>>>>>>>>>> " + me.getAction());
        if (mAnimate) return true;
        if(mCurlState == CURL_NONE) return true;
        if(__isPageLoading) return false;
        // Convert touch coordinates into renderer coordinates.
        RectF rightRect = mRenderer.getPageRect(2);
        RectF leftRect = mRenderer.getPageRect(1);
        int x = (int) me.getX();
        int y = (int) me.getY();
        mPointerPos.mPos.set(x, y);
        mRenderer.translate(mPointerPos.mPos);

        // Without pressure, a fixed 0.8 makes the curl radius 20% of half the page width in
        // updateCurlPos.
        if (mEnableTouchPressure) {
            mPointerPos.mPressure = me.getPressure();
        } else {
            mPointerPos.mPressure = 0.8f;
        }

        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                isCanceledCurling = false;
                // Central tap area from percentage margins. Example: one page 1080 px wide, with
                // left margin 20 and right margin 80, gives left = 1080*20/100 = 216 and right =
                // 864; in two-page mode the width is doubled first. Integer maths truncates.
                Rect clickAreaRect = new Rect();
                int multi = 1;
                if(mViewMode == SHOW_TWO_PAGES){
                	multi = 2;
                }
                // The old copy is recycled before a new one is obtained, so copies do not pile up
                // across gestures.
                if(touchEvent != null) touchEvent.recycle();
                touchEvent = MotionEvent.obtain(me);
                clickAreaRect.left = ((mPageBitmapWidth * multi) * BookHelper
                        .getLeftClickMargin()) / 100;
                clickAreaRect.right = ((mPageBitmapWidth * multi) * BookHelper
                        .getRightClickMargin()) / 100;
                clickAreaRect.top = ((mPageBitmapHeight * multi) * BookHelper
                        .getTopClickMargin()) / 100;
                clickAreaRect.bottom = ((mPageBitmapHeight * multi) * BookHelper
                        .getBottomClickMargin()) / 100;

                // A press in the central area is a tap candidate and returns before the drag
                // anchor is set; a press outside it starts an edge drag.
                if(clickAreaRect.contains(x, y)){
                    pressed = true;
                    pressedDownX  = x;
                    pressedDownY = y;
                    edgePressed = false;
                    return true;
                }else {
                    pressed = true;
                    pressedDownX  = x;
                    pressedDownY = y;
                    edgePressed = true;
                }

                // The anchor starts at the touch point in renderer coordinates, then is clamped to
                // the page height and snapped to an outer edge below.
                mDragStartPos.set(mPointerPos.mPos);

                // Make sure the drag start Y coordinate is either at top or bottom of the page.
                if (mDragStartPos.y > rightRect.top) {
                    // The clamp treats the renderer rect's top as the larger y, keeping the anchor
                    // between bottom and top.
                    mDragStartPos.y = rightRect.top;
                } else if (mDragStartPos.y < rightRect.bottom) {
                    mDragStartPos.y = rightRect.bottom;
                }
                // Two pages: a touch left of the spine anchors at the left page's left edge,
                // otherwise at the right page's right edge.
                if(mViewMode == SHOW_TWO_PAGES){
                	if(mDragStartPos.x < rightRect.left){
                		mDragStartPos.x = leftRect.left;
                	} else if(mDragStartPos.x >= rightRect.left) {
                		mDragStartPos.x = rightRect.right;
                	}
                }else if(mViewMode == SHOW_ONE_PAGE){
                	// One page: the anchor goes to whichever side edge is nearer, split at the
                	// page's midpoint.
                	float middleX = (rightRect.right + rightRect.left) / 2.0f;
                	if(mDragStartPos.x < middleX){
                		mDragStartPos.x = rightRect.left;
                	}else if(mDragStartPos.x >= middleX){
                		mDragStartPos.x = rightRect.right;
                	}
                }
                if (mCurlState == CURL_NONE) return false;
                break;
            }
            // Release and cancel are handled alike; the tap area is computed the same way as on
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
            	Rect clickAreaRect = new Rect();
                int multi = 1;
                if(mViewMode == SHOW_TWO_PAGES){
                	multi = 2;
                }
                clickAreaRect.left = ((mPageBitmapWidth * multi) * BookHelper
                        .getLeftClickMargin()) / 100;
                clickAreaRect.right = ((mPageBitmapWidth * multi) * BookHelper
                        .getRightClickMargin()) / 100;
                clickAreaRect.top = ((mPageBitmapHeight * multi) * BookHelper
                        .getTopClickMargin()) / 100;
                clickAreaRect.bottom = ((mPageBitmapHeight * multi) * BookHelper
                        .getBottomClickMargin()) / 100;

                // A gesture that never left the touch slop is a tap, and only the press x is
                // tested: a tap left of the area animates toward the right edge, one right of it
                // toward the left edge, and one inside does nothing.
                if(pressed){
                    if(clickAreaRect.left > pressedDownX){
                        curlAnimationByTouch(false);
                    }else if(clickAreaRect.right < pressedDownX){
                        curlAnimationByTouch(true);
                    }
                    pressed = false;
                    return true;
                }
                // A drag release animates from where the finger is now. The threshold is a
                // tap-area corner translated to renderer coordinates, and the side of it the
                // pointer ends on decides between completing and cancelling.
                mAnimationSource.set(mPointerPos.mPos);
                mAnimationStartTime = System.currentTimeMillis();
                if (mCurlState == CURL_LEFT) {
                	PointF pos = new PointF(clickAreaRect.left, clickAreaRect.top);
                    mRenderer.translate(pos);
                    if (mPointerPos.mPos.x > pos.x) {

                        // Animate curl to right page.
                        mAnimationTarget.set(mDragStartPos);
                        mAnimationTarget.x = mRenderer.getPageRect(2).right;
                        mAnimationTargetEvent = SET_CURL_TO_RIGHT;
                        // The done callback fires when the release is decided, before the
                        // animation runs; onPageFlipAnimationDone follows later from onDrawFrame.
                        if(!isCanceledCurling && getOnPageFlipDone() != null){
                        	getOnPageFlipDone().onPageFlipLeftDone();
                        }
                    } else {
                        // Otherwise animate back to left.
                        mAnimationTarget.set(mDragStartPos);
                        if(mViewMode == SHOW_TWO_PAGES){
                        	mAnimationTarget.x = leftRect.left;
                        }else{
                        	mAnimationTarget.x = rightRect.left;
                        }
                        mAnimationTargetEvent = SET_CURL_TO_LEFT;
                        // Marks the gesture as cancelled, so the done callback is skipped until
                        // the next ACTION_DOWN.
                        isCanceledCurling = true;
                        if(getOnPageFlipCancel() != null){
                        	getOnPageFlipCancel().onPageFlipLeftCancel();
                        }
                    }
                    mAnimate = true;
                    requestRender();
                } else if (mCurlState == CURL_RIGHT) {
                	PointF pos = new PointF(clickAreaRect.right, clickAreaRect.top);
                    mRenderer.translate(pos);
                    // Right curl: a pointer left of the tap area's right edge completes the turn
                    // onto the left side; otherwise the page returns to the right.
                    if (mPointerPos.mPos.x < pos.x) {
                        // Animate curl to left page.
                        mAnimationTarget.set(mDragStartPos);
                        mAnimationTarget.x = leftRect.left;
                        mAnimationTargetEvent = SET_CURL_TO_LEFT;
                        if(!isCanceledCurling && getOnPageFlipDone() != null){
                        	getOnPageFlipDone().onPageFlipRightDone();
                        }
                    } else {
                        // Otherwise animate back to right.
                        mAnimationTarget.set(mDragStartPos);
                        mAnimationTarget.x = mRenderer.getPageRect(2).right;
                        mAnimationTargetEvent = SET_CURL_TO_RIGHT;
                        isCanceledCurling = true;
                        if(getOnPageFlipCancel() != null){
                        	getOnPageFlipCancel().onPageFlipRightCancel();
                        }
                    }
                    mAnimate = true;
                    requestRender();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	// Decide whether this is a tap or a drag.
            	DebugSet.d("TAG", "MotionEvent.ACTION_MOVE pressed :" + pressed + ", edgePressed :" + edgePressed + ", pressedDownX :" + pressedDownX);
            	if(pressed){
            		// Once the finger moves more than the system touch slop on either axis, the
            		// gesture stops being a tap.
            		int pixels = ViewConfiguration.get(mContext).getScaledTouchSlop();
            		boolean moved = (Math.abs(pressedDownX - x) > pixels) || (Math.abs(pressedDownY - y) > pixels);
                	if(moved){
                		pressed = false;
                	}
            	}

            	// The fling test applies only to presses inside the central area. Velocity is in
            	// pixels per second (units 1000), capped at the system maximum, and a flip starts
            	// when horizontal speed exceeds 1500 and beats vertical speed. Example: vx = -2000
            	// and vy = 300, with the finger left of the press point, calls
            	// curlAnimationByFling(true).
            	if(!edgePressed){
                	int maxFlingVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity();
    				if(touchEvent != null){
    					mVT.addMovement(touchEvent);
    				}
            		mVT.addMovement(me);		// feed the current event to the velocity tracker
            		mVT.computeCurrentVelocity(1000, maxFlingVelocity);
            		float vtx = Math.abs(mVT.getXVelocity());
            		float vty = Math.abs(mVT.getYVelocity());
            		if(vtx > 1500 && vtx > vty){
            			if(pressedDownX > x){
            				try {
                                curlAnimationByFling(true);
                            } catch (PageCurlException e) {
                                if(mOnReportError != null) mOnReportError.onError(e);
                            }
            			} else if(pressedDownX < x){
            				try {
                                curlAnimationByFling(false);
                            } catch (PageCurlException e) {
                                if(mOnReportError != null) mOnReportError.onError(e);
                            }
            			}
            		}

            	}

                // The drag still updates the curl in the same event even when a fling just
                // started; later events return early because mAnimate is set.
                updateCurlPos(mPointerPos);
                break;
            }
            default:
            	break;
        }
        return true;
    }


    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        mAllowLastPageCurl = allowLastPageCurl;
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    /**
     * Keeps the fold line on the book before bending mPageCurl. For the right rect, a curl point
     * at or beyond its right edge hides the curl, and one left of its left edge is pulled back to
     * it.
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {
        // First reposition curl so that page doesn't 'rip off' from book.

        if ((mCurlState == CURL_RIGHT)
                || (mCurlState == CURL_LEFT && mViewMode == SHOW_ONE_PAGE)) {
            // Right side x-coordinate, Y doesn't matter.
            RectF pageRect = mRenderer.getPageRect(2);
            if (curlPos.x >= pageRect.right) {
                // Curl pos moved over or below page, just hide the curl.
                mPageCurl.reset();
                requestRender();
                return;
            } else if (curlPos.x < pageRect.left) {
                // Curl 'pushed' over left side of book.
                curlPos.x = pageRect.left;
            }

            // leftY is where the fold line through curlPos, perpendicular to curlDir, meets the
            // page's left edge. When it fails the test against top (curlDir.y < 0) or bottom
            // (curlDir.y > 0), curlDir is rebuilt so the fold line passes exactly through that
            // left-edge corner: curlPos (0.5, 0.2), left 0, top 1 gives (-0.8, -0.5), and (0, 1) -
            // curlPos = (-0.5, 0.8) is perpendicular to it.
            if (curlDir.y != 0) {
                float diffX = curlPos.x - pageRect.left;
                float leftY = curlPos.y + ((curlDir.x * diffX) / curlDir.y);
                if (curlDir.y < 0 && leftY < pageRect.top) {
                    curlDir.x = curlPos.y - pageRect.top;
                    curlDir.y = -(curlPos.x - pageRect.left);
                } else if (curlDir.y > 0
                        && leftY > pageRect.bottom) {
                    curlDir.x = pageRect.bottom - curlPos.y;
                    curlDir.y = curlPos.x - pageRect.left;
                }
            }
        } else if (mCurlState == CURL_LEFT) {
            // Left side x-coordinate, Y doesn't matter
            RectF pageRect = mRenderer.getPageRect(1);
            // The left-rect case mirrors the one above, with the right edge as the fixed side: a
            // curl point at or beyond the left edge hides the curl, and one past the right edge is
            // pulled back to it.
            if (curlPos.x <= pageRect.left) {
                // Curl pos moved over or below page, just hide the curl.
                mPageCurl.reset();
                requestRender();
                return;
            } else if (curlPos.x > pageRect.right) {
                // Curl 'pushed' over right side of book.
                curlPos.x = pageRect.right;
            }

            // rightY is the fold line's crossing of the right edge; when it fails the top or
            // bottom test, curlDir is rebuilt so the fold line runs through the matching
            // right-edge corner.
            if (curlDir.y != 0) {
                float diffX = curlPos.x - pageRect.right;
                float rightY = curlPos.y + ((curlDir.x * diffX) / curlDir.y);
                if (curlDir.y < 0 && rightY < pageRect.top) {
                    curlDir.x = pageRect.top - curlPos.y;
                    curlDir.y = curlPos.x - pageRect.right;
                } else if (curlDir.y > 0 && rightY > pageRect.bottom) {
                    curlDir.x = curlPos.y - pageRect.bottom;
                    curlDir.y = pageRect.right - curlPos.x;
                }
            }
        }

        // Finally normalize direction vector and do rendering.
        double dist = Math.sqrt((curlDir.x * curlDir.x) + (curlDir.y * curlDir.y));
        // A zero-length direction cannot be normalized, so the curl is hidden instead, for example
        // when the curl point sits on the drag anchor.
        if (dist != 0) {
            curlDir.x /= dist;
            curlDir.y /= dist;
            mPageCurl.curl(curlPos, curlDir, radius);
        } else {
            mPageCurl.reset();
        }
        requestRender();
    }


    /**
     * First half of loading a page: records the bitmap and curl side and blocks touch input until
     * updateNextPage runs. The event argument is not read.
     */
    public void setCurrentPage(Bitmap current, boolean left, MotionEvent event) throws PageCurlException{
        DebugSet.d("TAG", "CurlView setCurrentIndex mCurrentIndex :" + mCurrentIndex);
        initPages(current, left);
        __isPageLoading = true;
    }

    public void setEnableTouchPressure(boolean enableTouchPressure) {
        mEnableTouchPressure = enableTouchPressure;
    }

    public void setMargins(float left, float top, float right, float bottom) {
        mRenderer.setMargins(left, top, right, bottom);
    }

    // See PageProvider
    public void setPageProvider(PageProvider pageProvider) throws PageCurlException{
        // Only resets the index and redraws; the provider itself is not stored.
        mCurrentIndex = 0;
        DebugSet.d("TAG", "CurlView setPageProvider mCurrentIndex :" + mCurrentIndex);

        requestRender();
    }

    /**
     * When false, onDrawFrame detaches a page that settles on the left, so only the right side is
     * drawn.
     */
    public void setRenderLeftPage(boolean renderLeftPage) {
        mRenderLeftPage = renderLeftPage;
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    /**
     * Any value, including an unknown one, ends in clearPage, so all textures and the current
     * bitmap are dropped and pages must be loaded again. Only the left mesh's texture flip depends
     * on the mode.
     */
    public void setViewMode(int viewMode) {
    	DebugSet.d("TAG","setViewMode :" + viewMode);
        switch (viewMode) {
            case SHOW_ONE_PAGE:
                mViewMode = viewMode;
                mPageLeft.setFlipTexture(true, mViewMode);
                mRenderer.setViewMode(SHOW_ONE_PAGE);
                break;

            case SHOW_TWO_PAGES:
                mViewMode = viewMode;
                mPageLeft.setFlipTexture(false, mViewMode);
                mRenderer.setViewMode(SHOW_TWO_PAGES);
                break;

            default:
            	break;
        }
        clearPage();
    }

    public int getViewMode() {
        return mViewMode;
    }

    public long getAnimationDurationTime() {
        return mAnimationDurationTime;
    }

    public void setAnimationDurationTime(long animationDurationTime) {
        this.mAnimationDurationTime = animationDurationTime;
    }

    /**
     * Turns the pointer into a curl point, direction and radius. The radius starts at half the
     * right page's width and shrinks with pressure: width 2 and pressure 0.8 give 1 * 0.2 = 0.2,
     * and pressure at or above 1 gives 0.
     */
    private void updateCurlPos(PointerPosition pointerPos) {

        // Default curl radius.

        RectF pageRect = mRenderer.getPageRect(2);
        double radius = pageRect.width() / 2.0f;

        radius = Math.max(1.0f - pointerPos.mPressure, 0.0f) * radius;

        mCurlPos.set(pointerPos.mPos);
        // If curl happens to be on top of the right page
        if (mCurlState == CURL_RIGHT ||
                (mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES)) {

            // For a right curl, or a left curl over two pages, the direction is the drag vector
            // from the anchor.
            mCurlDir.x = mCurlPos.x - mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);
            float pageWidth = mRenderer.getPageRect(2).width();
            // curlLength is half the cylinder's circumference, the paper wrapped by the curl. If
            // the drag is longer than two page widths minus that, the radius shrinks so the curl
            // fits: page width 1 and radius 0.2 give curlLength ≈ 0.628, so a drag of 1.6 exceeds
            // 1.372, curlLength becomes 0.4 and radius ≈ 0.127.
            double curlLength = radius * Math.PI;

            // If the drag radius is larger than the piece of paper left after curl, reduce the radius.
            if (dist > (2 * pageWidth - curlLength)) {
                curlLength = Math.max(2 * pageWidth - dist, 0);
                radius = curlLength / Math.PI;
            }

            // Once the drag is longer than the curl, the curl point is pulled back along the drag
            // by half the excess. In one-page mode x is left alone and the radius is capped by the
            // distance to the page's left edge.
            if (dist >= curlLength) {
                double translate = (dist - curlLength) / 2;

                if (mViewMode == SHOW_TWO_PAGES) {
                    mCurlPos.x -= mCurlDir.x * translate / dist;
                } else {
                    float leftPageRight = mRenderer.getPageRect(2).left;
                    radius = Math.max(Math.min(mCurlPos.x - leftPageRight, radius), 0);
                }

                mCurlPos.y -= mCurlDir.y * translate / dist;
            } else {
                // Plain cylinder curl.
                double translate = radius * Math.sin(Math.PI * Math.sqrt(dist / curlLength));
                // Shorter drags push the curl point forward by radius * sin(pi * sqrt(dist /
                // curlLength)), which is 0 at dist 0 and at dist = curlLength and largest at a
                // quarter of curlLength.
                mCurlPos.x += mCurlDir.x * translate / dist;
                mCurlPos.y += mCurlDir.y * translate / dist;
            }
        } else if (mCurlState == CURL_LEFT) {
            // Left curl on a single page: the radius is capped by the distance from the page's
            // left edge, and the curl point moves left by at most the radius, limited by its
            // distance to the right edge.
            float leftPageLeft = mRenderer.getPageRect(2).left;
            radius = Math.max(Math.min(mCurlPos.x - leftPageLeft, radius), 0);
            float leftPageRight = mRenderer.getPageRect(2).right;
            mCurlPos.x -= Math.min(leftPageRight - mCurlPos.x, radius);
            mCurlDir.x = mCurlPos.x + mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
        }

        setCurlPos(mCurlPos, mCurlDir, radius);
    }

    /**
     * Detaches the mesh, textures and positions it, lays it flat and attaches it again. In
     * one-page mode b and position are not used; only color, texture flip and the right rect are
     * set, after updateNextPage has set the slot 3 texture.
     */
    private void setPageBitmap(CurlMesh page, Bitmap b, int position) throws PageCurlException {
    	mRenderer.removeCurlMesh(page);
        if (mViewMode == SHOW_ONE_PAGE) {
            page.getTexturePage().setColor(0x40FFFFFF, 2);
            page.setFlipTexture(false, mViewMode);
            page.setRect(mRenderer.getPageRect(2));
        }else if(mViewMode == SHOW_TWO_PAGES){

            // Two-page mode works on half spreads: index 0 is the left half and index 1 the right
            // half of each bitmap. A null b gives null halves for the next spread.
            ArrayList<Bitmap> currentBitmapSplit = splitBitmap(mCurrentBitmap, 1, 2);
            ArrayList<Bitmap> nextBitmapSplit = new ArrayList<Bitmap>();
            if(b == null){
                nextBitmapSplit.add(null);
                nextBitmapSplit.add(null);
            }else{
                nextBitmapSplit = splitBitmap(b, 1, 2);
            }

            // position -1 is the left mesh, 1 the right mesh and 0 the curl mesh. For a left curl
            // the left mesh shows the next spread and the right mesh the current one; the curl
            // mesh gets the next spread's right half, with the current left half mirrored in slot
            // 2.
            if(mCurlState == CURL_LEFT){
                if(position == -1){
                    page.getTexturePage().setTexture(nextBitmapSplit.get(1), 1);
                    page.getTexturePage().setTexture(flip(nextBitmapSplit.get(0)), 2);
                    page.setFlipTexture(true, mViewMode);
                    page.setRect(mRenderer.getPageRect(1));
                } else if (position == 1) {
                    page.getTexturePage().setTexture(currentBitmapSplit.get(1), 1);
                    page.getTexturePage().setTexture(flip(currentBitmapSplit.get(0)), 2);
                    page.setFlipTexture(false, mViewMode);
                    page.setRect(mRenderer.getPageRect(2));
                } else if(position == 0){
                    page.getTexturePage().setTexture(nextBitmapSplit.get(1), 1);
                    page.getTexturePage().setTexture(flip(currentBitmapSplit.get(0)), 2);
                    page.setFlipTexture(true, mViewMode);
                    page.setRect(mRenderer.getPageRect(1));
                }

            }else if(mCurlState == CURL_RIGHT){
                // For a right curl the roles swap: the current spread goes on the left mesh and
                // the next on the right mesh, and the curl mesh takes the current right half with
                // the next left half mirrored.
                if(position == -1){
                    page.getTexturePage().setTexture(currentBitmapSplit.get(1), 1);
                    page.getTexturePage().setTexture(flip(currentBitmapSplit.get(0)), 2);
                    page.setFlipTexture(true, mViewMode);
                    page.setRect(mRenderer.getPageRect(1));
                } else if(position == 1){
                    page.getTexturePage().setTexture(nextBitmapSplit.get(1), 1);
                    page.getTexturePage().setTexture(flip(nextBitmapSplit.get(0)), 2);
                    page.setFlipTexture(false, mViewMode);
                    page.setRect(mRenderer.getPageRect(2));
                } else if(position == 0){
                    page.getTexturePage().setTexture(currentBitmapSplit.get(1), 1);
                    page.getTexturePage().setTexture(flip(nextBitmapSplit.get(0)), 2);
                    page.setFlipTexture(false, mViewMode);
                    page.setRect(mRenderer.getPageRect(2));
                }
            }

            page.getTexturePage().setColor(Color.WHITE, 0);
        }

        // reset leaves the mesh uncurled; a visible curl only returns through setCurlPos.
        page.reset();
        mRenderer.addCurlMesh(page);
    }

    /**
     * Maps the requested side through mDirectionType: with CURL_NONE, left gives CURL_LEFT and
     * right gives CURL_RIGHT, and any other direction swaps them. Does not touch the meshes;
     * updateNextPage must follow.
     */
    private void initPages(Bitmap current, boolean left){
        DebugSet.d("TAG", "initPages " + left);
        settingNextPage = false;
        if(left) {
        	if(mDirectionType == CURL_NONE)
        		mCurlState = CURL_LEFT;
        	else
        		mCurlState = CURL_RIGHT;
        }else {
        	if(mDirectionType == CURL_NONE)
        		mCurlState = CURL_RIGHT;
        	else
        		mCurlState = CURL_LEFT;
        }

        mCurrentBitmap = current;
    }

    /**
     * Second half of loading: stores the next bitmap, unblocks touch and textures the meshes for
     * the side set by initPages; with mCurlState at CURL_NONE no mesh changes. Must come after
     * setCurrentPage, since the textures pair mNextBitmap with mCurrentBitmap.
     */
    public void updateNextPage(Bitmap next) throws PageCurlException {
        DebugSet.d("TAG", "updateNextPage " + mCurlState);
        settingNextPage = true;
        __isPageLoading = false;
        mNextBitmap = next;

        if (mCurlState == CURL_LEFT) {
            if (mViewMode == SHOW_ONE_PAGE) {
                // One page, left curl: the curl mesh carries the next page and the right mesh the
                // current one in slot 3 before both are repositioned.
                mPageCurl.getTexturePage().setTexture(mNextBitmap, 3);
                mPageRight.getTexturePage().setTexture(mCurrentBitmap, 3);
                setPageBitmap(mPageRight, mNextBitmap, 1);
                setPageBitmap(mPageCurl, mNextBitmap, 0);
            }else{
            	setPageBitmap(mPageLeft, mNextBitmap, -1);
            	setPageBitmap(mPageRight, mNextBitmap, 1);
            	setPageBitmap(mPageCurl, mNextBitmap, 0);
        	}
        } else if (mCurlState == CURL_RIGHT) {
        	if(mViewMode == SHOW_ONE_PAGE) {
                // One page, right curl: the reverse pairing, with the current page on the curl
                // mesh and the next page on the right mesh.
                mPageCurl.getTexturePage().setTexture(mCurrentBitmap, 3);
                mPageRight.getTexturePage().setTexture(mNextBitmap, 3);
                setPageBitmap(mPageRight, mNextBitmap, 1);
                setPageBitmap(mPageCurl, mNextBitmap, 0);
            }else{
            	setPageBitmap(mPageLeft, mNextBitmap, -1);
            	setPageBitmap(mPageRight, mNextBitmap, 1);
            	setPageBitmap(mPageCurl, mNextBitmap, 0);
        	}
        }
        
        requestRender();
    }

    public void setCurlView() throws PageCurlException {
    	DebugSet.d("TAG", "setCurlView()");
        requestRender();
    }

    /**
     * Cuts a bitmap into rows x cols chunks, row by row and left to right. Chunk size uses integer
     * division, so leftover pixels are dropped: a bitmap 1081 pixels wide in 2 columns gives two
     * 540-pixel chunks, and its last column is not copied. Any failure, including running out of
     * memory, is rethrown as a PageCurlException.
     */
    public ArrayList<Bitmap> splitBitmap(Bitmap bitmap, int rows, int cols) throws PageCurlException{

        int chunkNumbers = rows * cols;

        //ArrayList of Bitmaps
        ArrayList<Bitmap> splittedImages = new ArrayList<Bitmap>(chunkNumbers);
        int height = bitmap.getHeight() / rows;
        int width = bitmap.getWidth() / cols;

        try{
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            //Loop the grid and create bitmaps for each coordinate
            int yCoord = 0;
            for(int row = 0; row < rows; row++){
                int xCoord = 0;
                for(int col = 0; col < cols; col++){
                    splittedImages.add(Bitmap.createBitmap(scaledBitmap, xCoord, yCoord, width, height));
                    xCoord += width;
                }
                yCoord += height;
            }
            return splittedImages;
        }catch(java.lang.OutOfMemoryError e){
            throw new PageCurlException(524289, e, "ERROR_INVALID_3DPAGE_CURL", "");
        }catch(Exception e){
            throw new PageCurlException(524289, e, "ERROR_INVALID_3DPAGE_CURL", "");
        }
    }

    /**
     * Mirrors a bitmap horizontally: scaling x by -1 and then shifting by the width maps pixel x
     * to width - x, so with width 100 the left edge lands at 100 and the right edge at 0. The copy
     * is always ARGB_8888.
     */
    private Bitmap flip(Bitmap src) {
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        matrix.postTranslate(src.getWidth(), 0);
        canvas.drawBitmap(src, matrix, new Paint());
        return bmp;
    }

    /**
     * Starts a turn from the touch point: the anchor and the pointer both become that point, so
     * the animation starts there. A left curl animates to the right, a right curl to the left;
     * calls are ignored while animating or loading.
     */
    public void curlAnimationFling(MotionEvent e) throws PageCurlException {
        if(!mAnimate && !__isPageLoading){
            mPointerPos.mPos.set(e.getX(), e.getY());
            mRenderer.translate(mPointerPos.mPos);
            mDragStartPos.set(mPointerPos.mPos);
            if(mCurlState == CURL_LEFT){
                curlAnimationByTouch(false);
            }else if(mCurlState == CURL_RIGHT) {
                curlAnimationByTouch(true);
            }
        }
    }

    /**
     * Requests the left side and animates from a left page edge toward the right page's right
     * edge; next is not used.
     */
    public void curlPrevPage(Bitmap current, Bitmap next) throws PageCurlException {
        if(!mAnimate && !__isPageLoading){
                initPages(current, true);
                curlAnimationByFling(false);
        }
    }

    /**
     * Both direction settings end in CURL_RIGHT: CURL_NONE passes left = false, which maps to
     * CURL_RIGHT, and any other direction passes left = true, which initPages also maps to
     * CURL_RIGHT.
     */
    public void curlNextPage(Bitmap current, Bitmap next) throws PageCurlException {
        if(!mAnimate && !__isPageLoading){
                initPages(current, mDirectionType != CURL_NONE);
                curlAnimationByFling(true);
        }
    }

    /**
     * Restarts an animation with the stored source, target and target event; rightTurn is not read
     * and mAnimationStartTime is not refreshed, so the remaining time runs from the last stored
     * start.
     */
    void curlAnimationByFlingEdge(boolean rightTurn) {

    	mAnimate = true;
    	requestRender();
    }

    /**
     * Puts the anchor on a page edge at half the page rect's height and the pointer on the anchor,
     * then animates as a tap would. rightTurn starts at the right page's right edge; otherwise the
     * start is the left page's left edge in two-page mode or the right page's left edge in
     * one-page mode.
     */
    void curlAnimationByFling(boolean rightTurn) throws PageCurlException {
        DebugSet.d("TAG", "curlAnimationByFling " + rightTurn);
        if (rightTurn) {
            if(getViewMode() == SHOW_TWO_PAGES) {
                mDragStartPos.y = mRenderer.getPageRect(2).height() / 2f;
                mDragStartPos.x = mRenderer.getPageRect(2).right;
            }else{
                mDragStartPos.y = mRenderer.getPageRect(2).height() / 2f;
                mDragStartPos.x = mRenderer.getPageRect(2).right;
            }
            mPointerPos.mPos.set(mDragStartPos);

            curlAnimationByTouch(rightTurn);
        } else {
            if(getViewMode() == SHOW_TWO_PAGES) {
                mDragStartPos.y = mRenderer.getPageRect(1).height() / 2f;
                mDragStartPos.x = mRenderer.getPageRect(1).left;
            }else{
                mDragStartPos.y = mRenderer.getPageRect(2).height() / 2f;
                mDragStartPos.x = mRenderer.getPageRect(2).left;
            }
            mPointerPos.mPos.set(mDragStartPos);
            curlAnimationByTouch(rightTurn);
        }
    }

    /**
     * Shared animation setup: the source is the current pointer, the target keeps the anchor's y,
     * and the start time is now. rightTurn moves the curl to the left edge (of the left page in
     * two-page mode) and ends as SET_CURL_TO_LEFT; otherwise it moves to the right page's right
     * edge and ends as SET_CURL_TO_RIGHT.
     */
    void curlAnimationByTouch(boolean rightTurn) {
        if (rightTurn) {
            // Animation source is the point from where animation starts.
            // Also it's handled in a way we actually simulate touch events
            // meaning the output is exactly the same as if user drags the
            // page to other side.
            mAnimationSource.set(mPointerPos.mPos);
            mAnimationStartTime = System.currentTimeMillis();
            mAnimationTarget.set(mDragStartPos);
            if(getViewMode() == SHOW_TWO_PAGES) {
                mAnimationTarget.x = mRenderer.getPageRect(1).left;
            }else{
                mAnimationTarget.x = mRenderer.getPageRect(2).left;
            }
            mAnimationTargetEvent = SET_CURL_TO_LEFT;
            mAnimate = true;

            requestRender();
        } else {
            mAnimationSource.set(mPointerPos.mPos);
            mAnimationStartTime = System.currentTimeMillis();
            mAnimationTarget.set(mDragStartPos);
            mAnimationTarget.x = mRenderer.getPageRect(2).right;
            mAnimationTargetEvent = SET_CURL_TO_RIGHT;

            mAnimate = true;
            requestRender();
        }
    }

    /**
     * Drops all page content: the meshes are detached and their textures reset and recycled, and
     * the current bitmap is recycled and nulled, so setCurrentPage must supply a new one before
     * updateNextPage splits it. Ends with a redraw and a garbage collection request.
     */
    public void clearPage(){
        DebugSet.d("TAG","clearPage");
    	mRenderer.removeCurlMesh(mPageLeft);
    	mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        mPageRight.resetTexture();
        mPageLeft.resetTexture();
        mPageCurl.resetTexture();
        mPageRight.getTexturePage().recycle();
        mPageLeft.getTexturePage().recycle();
        mPageCurl.getTexturePage().recycle();

        if(mCurrentBitmap != null){
            mCurrentBitmap.recycle();
            mCurrentBitmap = null;
        }

        requestRender();
    	System.gc();
		DebugSet.printMemory("ClearPage memory");
    }


}
