/*
 * Displays a book chapter in a web view and lets the user select text word by word.
 * showBookBySource builds an HTML page and loads it. The page script then reports its word and
 * whitespace spans through the "selectionview" bridge into reportSpanRects, which posts each span
 * to UIViewerHandler to be scaled into content coordinates and stored in __tempSpans, and then
 * posts SPAN_CALC_BOUND to open a first selection. The selection is the pair of static indices
 * SelectorController.nStart and nEnd into __tempSpans, shared with the SelectorController that
 * draws the handles and reports drags. onDraw paints the selected spans only while
 * mTextSelectionMode is set and gathering has finished, and the handler forwards selection bar
 * show, move and hide events to OnSelectionMenu.
 */
package com.norronex.epub.selectionviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.DebugSet;
import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.SelectorController;
import com.norronex.epub.viewer.Span;
import com.norronex.epub.viewer.ViewerBase;
import com.norronex.epub.viewer.ViewerContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionViewer extends ViewerBase {

	String TAG = "SelectionViewer";
	Context mContext;
	
	Paint mPaint;	
	/**
	 * Zoom factor captured once in init. GetScaled and Web2Scr multiply by it, so rects reported
	 * by the page in its own units become view pixels; for example, 10 at scale 1.5 becomes 15.
	 */
	public float mScale = 1.f;
	public ElementSelector mElementSelector;
	OrientationEventListener mOrientationEventListener;
	PopupData __selectionMenuData;
	
	volatile boolean __saveReadPosition = false;
	String __selectedUniqueKey = "";
	int __lastColorIndex = -1;
	int mHitTestResult = 0;
	/**
	 * Receives selection bar events; every handler case checks it for null before calling it.
	 */
	public OnSelectionMenu mOnSelectionMenu = null;
	PopupWindow mContextMenu = null;
	ViewerContainer.OnTextSelection mOnTextSelection = null;
	boolean isHighlight = false;
	
	public SelectionViewer(Context context) {
		super(context);
		init(context);
	}

	public SelectionViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SelectionViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void registSelectionMenu(PopupWindow popup) {
		mContextMenu = popup;
	}
	
	OnTextSelectionSpanGathering mOnTextSelectionSpanGathering = null;
	
	public void setOnTextSelectionSpanGathering(OnTextSelectionSpanGathering listener) {
		mOnTextSelectionSpanGathering = listener;
	}
			
	public void setOnSelectionMenu(OnSelectionMenu listener) {
		mOnSelectionMenu = listener;
	}
	   
    ArrayList<Highlight> mHighlights = new ArrayList<Highlight>();
        
    
	/** Initializes the web view, the selection controller and the UI handler. */
	void init(Context context) {
		mContext = context;
		
		getSettings().setJavaScriptEnabled(true);
		// The page script reaches reportSpanRects and print through the name "selectionview", so
		// JavaScript must stay enabled above.
		addJavascriptInterface(new MyJavaScriptObject(), "selectionview");
		
		// Long clicks and scrollbars are off; touches go straight to the selector controller
		// through onTouchEvent.
		this.setLongClickable(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		
		WebSettings ws = getSettings();
		ws.setNeedInitialFocus(false);
		
		mScale = getScale();
		mElementSelector = new ElementSelector();
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x7f00ffff);
		
		mSelectorController = new SelectorController(context, this);
		// A drag start only hides the menu (false keeps the selection), and a drag end reshows it
		// at the controller bounds (null data). A move passes the touch point, and a cancel ends
		// the selection (true).
		mSelectorController.setOnSelectionListener(new SelectorController.OnSelectionListener() {
			public void onDown(SelectorController sender, SelectorController.WordType type, int touchx, int touchy) {
				SendMessage(SELECTOR_BAR_HIDE, false);
			}
			public void onUp(SelectorController sender) {
				SendMessage(SELECTOR_BAR_SHOW, null);
			}
			public void onMove(SelectorController sender, SelectorController.WordType type, int touchx, int touchy) { 
				SendMessage(SELECTOR_BAR_MOVE, new Point(touchx, touchy));
			}
			
			public void onCancel(SelectorController sender) {
				SendMessage(SELECTOR_BAR_HIDE, true);
			}
		});
		
		// Runs on the UI thread; the JavaScript bridge and the selector listener post here, so
		// spans are stored and menu callbacks fire on this thread.
		UIViewerHandler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		switch(msg.what) {
	    		case EPUB_REPORT_HIGHLIGHT_POSITION:
	    			break;
	    		case EPUB_MEMO_SELECTION:
	    			break;
	    		// Each span's rects are scaled in place from page units to view pixels and shifted
	    		// by the current scroll, giving the content coordinates that startTextSelection
	    		// and onDraw compare against.
	    		case SPAN_GATHER_RECT:
					Span wspan = (Span)msg.obj;
					boolean add = true;
					for (Rect r : wspan.getRects()) {
						
						r.left   = (int)GetScaled(r.left);
						r.top    = (int)GetScaled(r.top);
						r.right  = (int)GetScaled(r.right);
						r.bottom = (int)GetScaled(r.bottom);
						r.offset(getScrollX(), getScrollY());
					}
					if(add) {
						addSpan(wspan);
					}
					break;	    			
	    		// Searches from the middle of the list onward (for 10 spans, from index 5) for the
	    		// first non-whitespace span with non-blank text and a rect, and selects the word
	    		// under its top-left corner plus one pixel. If none qualifies, x and y stay 0 and
	    		// the selection is tried at the content origin.
	    		case SPAN_CALC_BOUND:
					if(__tempSpans.size() > 0) {
						// Clearing this lets onDraw paint the selection from now on.
						__gatheringRects = false;
						int x = 0, y = 0;
						int k = __tempSpans.size() / 2;
						for(int i = k; i < __tempSpans.size(); i++) {
							Span span = __tempSpans.get(i);
							if(span.getType() != Span.SpanType.Whitespace) {
								if(span.getText().trim().length() > 0 && span.getRects().size() > 0) {
									x = span.getRects().get(0).left + 1;
									y = span.getRects().get(0).top + 1;
									break;
								}
							}	
						}
						
						// startTextSelection adds the scroll back, so subtracting it here keeps
						// the point in content coordinates.
						startTextSelection(x - getScrollX(), y - getScrollY());
						// isHighlight false makes the SHOW case use the controller's bounds rather
						// than the given position.
						SendMessage(SELECTOR_BAR_SHOW, new PopupData(false, x, y));
					}
					
					break;
				case SELECTOR_BAR_SHOW:
				{
					// Null data means the selector controller's top and bottom, shifted into the
					// visible area by subtracting scrollY. Otherwise a highlight uses its own y
					// and height scaled with Web2Scr.
					PopupData pData = (PopupData)msg.obj;
					if(mOnSelectionMenu != null) {
						if(pData == null) {
							int top = mSelectorController.getTop() - getScrollY();
							int bottom = mSelectorController.getBottom() - getScrollY();							
							mOnSelectionMenu.onShow(false, top, bottom);
						}
						else {
							int t = Web2Scr(pData.y);
							int b = t + Web2Scr(pData.h);
							
							int top = mSelectorController.getTop() - getScrollY();
							int bottom = mSelectorController.getBottom() - getScrollY();
							if(pData.isHighlight) {
								top = t;
								bottom = b;
							}
							mOnSelectionMenu.onShow(pData.isHighlight, top, bottom);
						}
					}
				}
				break;
				case SELECTOR_BAR_MOVE:
				{
					Point pt = (Point)msg.obj;
					if(mOnSelectionMenu != null) {
						mOnSelectionMenu.onMove(pt.x, pt.y);
					}
				}
				break;
				
				// The payload must be a Boolean, since null would fail on unboxing. True ends the
				// selection by hiding the handles and calling OnTextSelection.onEnd; false only
				// hides the menu, which happens in both cases.
				case SELECTOR_BAR_HIDE:	    			
					if((Boolean)msg.obj) {
						if(mSelectorController != null) {
							hideController();
							
							if(mOnTextSelection != null) { 
								mOnTextSelection.onEnd();
							}
						}
					}
					if(mOnSelectionMenu != null) {
						mOnSelectionMenu.onHide();
					}

					break;
	    		}
	    	}
	    };
	}

	/**
	 * Rounds value times mScale; for example, 7 at scale 1.5 gives 10.5, which rounds to 11.
	 */
	public float GetScaled(int value) {
		return Math.round(value * mScale);
	}
	
	public int Web2Scr(int value) {
		return Math.round(value * mScale);
	}
	
	/**
	 * Inverse of Web2Scr, but divides by the view's current getScale() rather than the mScale
	 * captured in init.
	 */
	public int Scr2Web(int value) {
		return Math.round(value / getScale());
	}
	
	int __orientation = -1;
	boolean __do_paging = false;
	int mWidth = 0, mHeight = 0;
	String __searchText = null;
	int __searchCount = 0;

	public void DoPreprocessBody() {
		this.loadUrl("javascript:SelectionViewerDoPreprocessBody()");
	}
	
	public void hideController() {
		mSelectorController.hideController();
	}
	
	void addSpan(Span span) {
		__tempSpans.add(span);
	}
	
	final static int SPAN_SEARCH_SUCCESS = 0;
	final static int SPAN_SEARCH_CONTINUE = 1;
	final static int SPAN_SEARCH_FAIL = 2;	
	/**
	 * Returns SUCCESS when a rect of the span contains the point and the span has text and is not
	 * whitespace. It returns CONTINUE when the hit span is empty or whitespace, and FAIL when no
	 * rect contains the point; the point must be in content coordinates.
	 */
	int findSpanByTouch(Span span, int touchx, int touchy) {
		int result = SPAN_SEARCH_FAIL;
		for (Rect r : span.getRects()) {
			if(r.contains(touchx, touchy)) {
				if(span.getText().equals("") || span.getType() == Span.SpanType.Whitespace) {
					result = SPAN_SEARCH_CONTINUE;
				}
				else {
					result = SPAN_SEARCH_SUCCESS;
				}
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Takes view coordinates, finds the hit span, moving forward to the next Word span when
	 * whitespace or empty text is hit, and widens the hit to a whole word. For spans [Word "a",
	 * Whitespace, Word "b", Word "c", Whitespace] and a touch on "b", nStart becomes 2 (one past
	 * the whitespace at 1) and nEnd becomes 3 (the last span before the whitespace at 4). When
	 * nothing is found, the mode and indices are left unchanged.
	 */
	void startTextSelection(int touchx, int touchy) {
		touchx += getScrollX();
		touchy += getScrollY();
		int result = -1;
		int start = 0, end = __tempSpans.size();
		if(end > 0) {
			for(int i = start; i < end; i++) {
				Span span = __tempSpans.get(i);
				int pc = findSpanByTouch(span, touchx, touchy);
				if(pc == SPAN_SEARCH_SUCCESS) {
					result = i;
					break;
				}
				else if(pc == SPAN_SEARCH_CONTINUE) {
					for(int j = i; j < end; j++) {
						Span _span = __tempSpans.get(j);
						if(_span.getType() == Span.SpanType.Word) {
							result = j;
							break;
						}
					}
					break;
				}
			}
			if(result != -1) {
				mTextSelectionMode = true;
				SelectorController.nStart = result;				
				// With no whitespace before the hit span, nStart stays at the hit index.
				for(int i = result; i >= 0; i--) {
					Span span = __tempSpans.get(i);
					if(span.getType() == Span.SpanType.Whitespace) {
						SelectorController.nStart = i + 1;
						break;
					}	
				}	
					
				for(int i = result; i >= 0 && i < __tempSpans.size(); i++) {
					Span span = __tempSpans.get(i);
					if(span.getType() == Span.SpanType.Whitespace) {
						break;
					}	
					SelectorController.nEnd = i;
				}

			}
		}
	}
		
	private final static int SELECTOR_BAR_SHOW = 201;
	private final static int SELECTOR_BAR_HIDE = 202;
	private final static int SELECTOR_BAR_MOVE = 203;
	private final static int EPUB_MEMO_SELECTION = 26;
	private final static int EPUB_REPORT_HIGHLIGHT_POSITION = 27;
	private final static int SPAN_GATHER_RECT = 101;
	private final static int SPAN_CALC_BOUND = 102;
    Handler UIViewerHandler;
    
    public void setSelectionIcon(Drawable start, Drawable end, Drawable both) {
    	if(mSelectorController != null) {
    		mSelectorController.mStartHandle = start;
    		mSelectorController.mEndHandle = end;
    		mSelectorController.mBothHandle = both;
    	}
    }
    
    String __noteIconFile = "";
    int __desireIconWidth = 8;
    int __desireIconHeight = 8;
    Drawable __noteIcon;
    
    
    public void setNoteIconFile(String fileName) {
    	setNoteIconFile(8, 8, fileName);
    }
    
    /**
     * Size and file are read only by loadBookContent, so they must be set before showBookBySource
     * to affect the next page.
     */
    public void setNoteIconFile(int desireWidth, int desireHeight, String fileName) {
    	__desireIconWidth = desireWidth;
    	__desireIconHeight = desireHeight;
    	__noteIconFile = fileName;
    }
    
    public void setNoteIcon(Drawable resc) {
    	__noteIcon = resc;
    }
    
    String[] __startImage = new String[6];
    String[] __endImage = new String[6];
       
    /**
     * index must be 0 to 5; the six pairs become the six start/end styles added by
     * loadBookContent, and unset entries stay null.
     */
    public void setStartEndColoredImage(int index, String startPath, String endPath) {
    	__startImage[index] = startPath;
    	__endImage[index] = endPath;
    }
    
    /**
     * Both overloads post to UIViewerHandler, so the message is handled later on the UI thread,
     * not during the call; the three-argument form waits time milliseconds first.
     */
    void SendMessage(int msgid, Object value) {
    	Message msg = UIViewerHandler.obtainMessage(msgid, value);
    	UIViewerHandler.sendMessage(msg);
    }
    
    void SendMessage(int msgid, Object value, long time) {
    	Message msg = UIViewerHandler.obtainMessage(msgid, value);
    	UIViewerHandler.sendMessageDelayed(msg, time);
    }
    
    /**
     * Builds a full HTML page from the image, base and note icon styles and the six start/end
     * styles, plus a font face forced on the content div and paragraphs when BookHelper.faceName
     * is set. It then wraps the source passed as templateCSS in the cynetix_booktable and
     * cynetix_bookcontent divs. filePath serves as the base URL, so the book's relative links
     * resolve against it, and any exception is only printed.
     */
    void loadBookContent(String filePath, String head, String templateCSS, boolean reload) {
    	try {
    		String imageStyle = BookHelper.getImageStyle();
    		String templateStyle = BookHelper.getBaseStyle();
    		
    		templateStyle += BookHelper.getAnnotateIconStyle(__desireIconWidth, __desireIconHeight, __noteIconFile);
    		templateStyle += BookHelper.getStartEndStyle(0, __startImage[0], __endImage[0]);
    		templateStyle += BookHelper.getStartEndStyle(1, __startImage[1], __endImage[1]);
    		templateStyle += BookHelper.getStartEndStyle(2, __startImage[2], __endImage[2]);
    		templateStyle += BookHelper.getStartEndStyle(3, __startImage[3], __endImage[3]);
    		templateStyle += BookHelper.getStartEndStyle(4, __startImage[4], __endImage[4]);
    		templateStyle += BookHelper.getStartEndStyle(5, __startImage[5], __endImage[5]);
    		
			String headFont = "";
			if(!BookHelper.faceName.equals("")) {
				DebugSet.d(TAG, "use font >>>>>>>>>>> " + BookHelper.fontName + "|" + BookHelper.faceName);
				
				headFont = BookHelper.getFontStyle(BookHelper.faceName, BookHelper.fontPath);
				templateStyle += "\ndiv#cynetix_bookcontent { font-family: '" + BookHelper.faceName
						+ "' !important; }\np { font-family: '" + BookHelper.faceName + "' !important; }";
    		}
    		
    		head += "\n<style type='text/css'>" + headFont + imageStyle + templateStyle + "\n</style>";
    		String javascript = "";
    		head = "\n<head>" + javascript + head + "\n</head>\n\n";
    		
    		String html = "\n<body>\n<div id='cynetix_booktable'>\n<div id='cynetix_bookcontent'>" + templateCSS + "\n</div></div></body>\n";
    		html = "<html>" + head + html + "\n</html>\n";
    		
    		loadDataWithBaseURL(filePath, html, "text/html", "UTF-8", null);
    	    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
        
    public void showBookBySource(String source, String filePath) {
    	try {  
    		// Set before loading so that onDraw paints no selection until SPAN_CALC_BOUND clears
    		// it after the new spans arrive.
    		__gatheringRects = true;
    		String _filePath = filePath;
    		String headText = BookHelper.getHeadText(mContext);
    		loadBookContent(_filePath, headText, source, false);        		
    	} catch(OutOfMemoryError e) {
    		e.printStackTrace();
    	}
    	System.gc();        	
    }
        
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any selection and hides the menu when the view leaves the window.
        SendMessage(SELECTOR_BAR_HIDE, true);
    }
    
    String __findHighlightID = "";
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the selector controller and is consumed, so the web view's own touch
		// handling is skipped.
		mSelectorController.onTouch(event);
		
	    return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		if(!__gatheringRects) {
			canvas.save();
			
			int start = SelectorController.nStart;
			int end = SelectorController.nEnd;
						
			if(mTextSelectionMode) {
				// Spans are painted only when start to end is a range inside __tempSpans, while
				// the handles are drawn whenever start is valid and not past end.
				if(__tempSpans != null && start >= 0 && start <= end) {
					if(end < __tempSpans.size()) {
						Rect prevRect = null;
						
						for (int i = start; i <= end; i++) {
							Span span = __tempSpans.get(i);
							
							for (Rect rcSpan : span.getRects()) {			
								// r aliases the stored rect, so the clipping below changes the
								// span's rect in __tempSpans for good. For example, prev
								// [0,0,50,20] and r [40,0,90,20] leave r starting at left 50.
								Rect r = rcSpan;
								
								// Clip overlapping rects so the translucent fill is not painted twice.
								if(prevRect != null) {
									if(Rect.intersects(r, prevRect)) {
										if(r.left < prevRect.right) {
											r.left = prevRect.right;
										}
										if(r.top < prevRect.top) {
											r.top = prevRect.top;
										}
									}
								}
								
								canvas.drawRect(r, mPaint);
								
								prevRect = r;
							}
						}
					}
				
					mSelectorController.showController(canvas);
				}
			}
			canvas.restore();
		}
	}
	
	public String getSelectedText() {
		String html = "";
		int start = SelectorController.nStart;
		int end = SelectorController.nEnd;
			
		// Concatenates span text from nStart through nEnd inclusive; it needs start at least 0 and
		// end above 0, and otherwise returns an empty string.
		if(start >= 0 && end > 0) {
			for(int i = start; i <= end; i++) {
				Span span = __tempSpans.get(i);
				html += span.getText();
			}
		} else {
			html = "";
		}
		return html;
	}
	
	public void updateStartEnd() {		
		updateStartEnd(false);
	}
	
	/**
	 * Widens the selection to whitespace: nStart moves back onto the nearest whitespace span at or
	 * before it, and nEnd moves forward onto the nearest one at or after it, or one further when
	 * highlight is set and that span exists. An index with no whitespace in its direction stays
	 * put, and nStart must be below the span count; for example, nStart 5 with whitespace at 3
	 * becomes 3.
	 */
	public void updateStartEnd(boolean highlight) {		
		for(int i = SelectorController.nStart; i >= 0; i--) {
			Span span = __tempSpans.get(i);
			if(span.getType() == Span.SpanType.Whitespace) {
				SelectorController.nStart = i;
				break;
			}
		}
		
		for(int i = SelectorController.nEnd; i < __tempSpans.size(); i++) {
			Span span = __tempSpans.get(i);
			if(span.getType() == Span.SpanType.Whitespace) {
				if(highlight && i + 1 < __tempSpans.size())
					i++;
				SelectorController.nEnd = i;
				break;
			}
		}	
		
		// A start of 1 is pulled to 0 so the first span is included.
		if(SelectorController.nStart == 1) {
			SelectorController.nStart = 0;
		}
	}
	
    /**
     * Leaves selection mode and empties the spans, setting both indices to -1 so that onDraw and
     * getSelectedText treat the selection as empty.
     */
    public void resetTextSelection() {    	
    	mTextSelectionMode = false;
    	tempSpansClear();
    }
    
    private void tempSpansClear() {
    	__tempSpans.clear();
    	SelectorController.nStart = -1;
    	SelectorController.nEnd = -1;
    }
    
    /**
     * Menu position in page units; SELECTOR_BAR_SHOW scales y and h with Web2Scr and does not read
     * x or w.
     */
    class PopupData {
    	boolean isHighlight = false;
    	int x , y , w, h;
    	PopupData(boolean _isHighlight, int _x, int _y) {
    		isHighlight = _isHighlight;
    		x = _x;
    		y = _y;
    		w = 0;
    		h = 0;
    	}
    	
    	PopupData(boolean _isHighlight, int _x, int _y, int _w, int _h) {
    		isHighlight = _isHighlight;
    		x = _x;
    		y = _y;
    		w = _w;
    		h = _h;
    	}
    }
    
    /**
     * The handler passes onShow the top and bottom screen y of the selection or highlight as its
     * second and third arguments, and onMove gets the dragged touch point.
     */
    public interface OnSelectionMenu {
    	public void onShow(boolean isHighlight, int x, int y);
    	public void onHide();
    	public void onMove(int x, int y);
    }
    
    
	/**
	 * run clamps mRect horizontally between 0 and the right edge of the visible area, then
	 * redraws; it needs mRect set, which the no-argument constructor leaves null.
	 */
	class ElementSelector implements Runnable {
		public String mInnerHtml;
		public Rect mRect;
		public int mChildIndex;
		public int mOffsetX;
		public int mOffsetY;
		public String mElementPath;
		public String mClass;
		public String mSelector;
		
		public ElementSelector() { }
		
		public ElementSelector(Rect rect, String html, String selector) {
			mRect = rect;
			mInnerHtml = html;
			mSelector = selector;
			
			DebugSet.d("TAG", "Rect: " + mRect);
			DebugSet.d("TAG", "HTML: " + mInnerHtml);
			DebugSet.d("TAG", "Selector: " + mSelector);
		}
		
		@Override
		public void run() {
			if(mRect.left < 0) {
				mRect.left = 0;
			}
			if(mRect.right > getWidth() + getScrollX()) {
				mRect.right = getWidth() + getScrollX();
			}
			invalidate();
		}
	}
	public interface OnTextSelectionSpanGathering {
    	public void onStart();
    	public void onEnd();
	}
   
	/**
	 * The page script calls these methods on the web view's background thread, and the results are
	 * posted to UIViewerHandler for the UI thread.
	 */
	class MyJavaScriptObject {
    	@android.webkit.JavascriptInterface
    	public void print(String _s) {
    		Log.e("TAG", _s);
    	}
    	@android.webkit.JavascriptInterface
    	public void reportSpanRects(String rect1, String rect2) {
    		try {
    			JSONArray jsonarray1 = new JSONArray(rect1);
    			JSONArray jsonarray2 = new JSONArray(rect2);
    	    	
    			int j1 = jsonarray1.length();
    			int j2 = jsonarray2.length();
    			
    			int count = j1 + j2;
    	    	
    	    	__tempSpans.clear();
    	    	for (int i = 0; i < count; i++) {
    	    		JSONObject jsobject;
    	    		if(i < j1) {
    	    			jsobject = jsonarray1.getJSONObject(i);
    	    		} else {
    	    			jsobject = jsonarray2.getJSONObject(i - j1);
    	    		}
    	    		
    	    		JSONArray jsArray = jsobject.getJSONArray("rects");
	    			Span span = new Span();
					
	    			int nType = jsobject.getInt("type");
					Span.SpanType[] spanTypes = Span.SpanType.values();
					if(nType < 0 || nType >= spanTypes.length) continue;
					span.setType(spanTypes[nType]);
					span.setText(jsobject.getString("text"));
					
					for(int j = 0; j < jsArray.length(); j++) {
						JSONObject rectObject = jsArray.getJSONObject(j);
						
						int l = rectObject.getInt("left");
						int t = rectObject.getInt("top");
						int w = rectObject.getInt("width");
						int h = rectObject.getInt("height");
						
						if(l < 0 || t < 0 || w < 0 || h < 0) continue;
						
						Rect rect = new Rect(l, t, l + w, t + h);
						span.getRects().add(rect);
					}
					
					SendMessage(SPAN_GATHER_RECT, span);
				}
    	    	SendMessage(SPAN_CALC_BOUND, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    		// Runs even after a JSON error, and right after posting, so the handler may not have
    		// stored the spans yet.
    		if(mOnTextSelectionSpanGathering != null) {
        		mOnTextSelectionSpanGathering.onEnd();
        	}
    	}
    }
	
	
}
