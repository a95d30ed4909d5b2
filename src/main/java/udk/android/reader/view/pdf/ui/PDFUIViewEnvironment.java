/*
 * Shared layout constants for the PDF reader UI: sizes in dp, a background color, two mutable
 * feature flags, and integer view IDs. The static block gives out the IDs one after another
 * starting at 7700, so each is unique within this class. Sizes derived from others are computed at
 * class load and change along with their sources.
 */
package udk.android.reader.view.pdf.ui;

public class PDFUIViewEnvironment {
	
	/**
	 * Not final, so any code can change it for the whole process.
	 */
	public static boolean USE_NAVIGATION_QUICKBAR = true;
	
	/**
	 * ARGB value: black with alpha 0x88, which is 136 of 255, roughly half transparent.
	 */
	public static final int COLOR_NAVIGATION_BACKGROUND = 0x88000000;
	
	public static final int SIZE_DIP_NAVIGATION_BUTTON = 40;
	public static final int SIZE_DIP_NAV_PAGE_THUMBNAIL_HEIGHT = 50;
	public static final int SIZE_DIP_NAV_PAGE_THUMBNAIL_WIDTH = 40;
	public static final int SIZE_DIP_NAV_PAGE_THUMBNAIL_PADDING = 2;
	
	public static final int SIZE_DIP_BUTTON = 30;
	
	public static final int SIZE_DIP_NAVIGATION_MENUBAR_HEIGHT = 50;
	public static final int SIZE_DIP_NAVIGATION_THUMBNAIL_HIEHGT = 54; 
	/**
	 * Set to follow the button size, 30 dp.
	 */
	public static final int SIZE_DIP_NAVIGATION_QUICKBAR_HEIGHT = SIZE_DIP_BUTTON;
	/**
	 * 50 + 54 = 104 dp, the menu bar stacked on the thumbnail strip.
	 */
	public static final int SIZE_DIP_NAVIGATIONBAR_HEIGHT = SIZE_DIP_NAVIGATION_MENUBAR_HEIGHT + SIZE_DIP_NAVIGATION_THUMBNAIL_HIEHGT;
	
	public static final int SIZE_DIP_TITLE_HEIGHT = 45;
	
	public static final int ID_TITLE;
	public static final int ID_TITLE_BACKGROUND;
	public static final int ID_TITLE_MAINBAR;
	public static final int ID_TITLE_MENU_LIST;
	public static final int ID_TITLE_MENU_VIEWMODE;
	public static final int ID_TITLE_TEXT;
	
    public static final int ID_NAV_INTERACTION_FILTER;
	public static final int ID_NAV;
	public static final int ID_NAV_PAGE;
	public static final int ID_NAV_BOOKMARK;
	public static final int ID_NAV_SEARCH;
	public static final int ID_NAV_QUICKBAR;
	public static final int ID_NAV_MENU;
	
	public static final int ID_NAV_MENU_SEARCH;
	public static final int ID_NAV_MENU_SEARCH_HIT;
	public static final int ID_NAV_MENU_TOC;
	public static final int ID_NAV_MENU_TOC_HIT;
	public static final int ID_NAV_MENU_BOOKMARK;
	public static final int ID_NAV_MENU_BOOKMARK_HIT;
	public static final int ID_NAV_MENU_HISTORY_BACKWARD;
	public static final int ID_NAV_MENU_HISTORY_BACKWARD_HIT;
	public static final int ID_NAV_MENU_HISTORY_FORWARD;
	public static final int ID_NAV_MENU_HISTORY_FORWARD_HIT;
	
	public static final int ID_NAV_MENU_TTS;
	public static final int ID_NAV_MENU_TTS_HIT;
	public static final int ID_NAV_MENU_SYNC;
	public static final int ID_NAV_MENU_SYNC_HIT;
	
	public static final int ID_NAV_MENU_MORE;
	public static final int ID_NAV_MENU_MORE_HIT;
	
	public static final int ID_NAV_MENU_TOC_INFO;
	public static final int ID_NAV_MENU_BOOKMARK_INFO;
	
	public static final int ID_NAV_SEARCH_STATE;
	public static final int ID_NAV_SEARCH_STATE_DETAIL;
	public static final int ID_NAV_SEARCH_STOP;
	public static final int ID_NAV_SEARCH_THUMBS;
	
	public static final int ID_NAV_BOOKMARK_ACTION;
	public static final int ID_NAV_BOOKMARK_STOP;
	public static final int ID_NAV_BOOKMARK_THUMBS;
	
	public static final int ID_NAV_SUBMODE_ZOOM;
	public static final int ID_NAV_SUBMODE_THUMB;
	public static final int ID_NAV_ZOOM;
	public static final int ID_NAV_ZOOM_PROGRESS;
	public static final int ID_NAV_PAGEMODE;
	public static final int ID_NAV_GOTO;
	public static final int ID_NAV_DISP_CURRENT_PAGE;
	public static final int ID_NAV_DISP_TOTAL_PAGE;
	public static final int ID_NAV_DISP_ZOOM;
	public static final int ID_NAV_THUMBS;
	
	public static final int ID_NAV_BUTTON_TOP;
	public static final int ID_NAV_BUTTON_BOTTOM;
	
	public static final int ID_NAV_PAGE_THUMBNAIL;
	public static final int ID_NAV_PAGE_DESC;
	
	public static final int ID_NAV_PAGE_BOOKMARK_RIBON;
	
	public static final int ID_BOTTOMTOOLBAR_CONTAINER;
	public static final int ID_BOTTOMTOOLBAR;
	
	public static final int ID_PDFVIEW;
	public static final int ID_CONTENTS_VIEW_CONTAINER;
	
	/**
	 * Mutable global flag like USE_NAVIGATION_QUICKBAR.
	 */
	public static boolean OPENTIME_SHOW_LAYOUT_MENU = true;
	
	/**
	 * Declared before the static block so its 7700 is assigned first; static initializers run in
	 * text order, and placed after the block it would start the IDs at 0 and then be reset.
	 */
	private static int idCounter = 7700;
	static {
		ID_TITLE = idCounter++;
		ID_TITLE_BACKGROUND = idCounter++;
		ID_TITLE_MAINBAR = idCounter++;
		ID_TITLE_MENU_LIST = idCounter++;
		ID_TITLE_MENU_VIEWMODE = idCounter++;
		ID_TITLE_TEXT = idCounter++;
		
		ID_NAV_INTERACTION_FILTER = idCounter++;
		ID_NAV = idCounter++;
		ID_NAV_PAGE = idCounter++;
		ID_NAV_BOOKMARK = idCounter++;
		ID_NAV_SEARCH = idCounter++;
		ID_NAV_QUICKBAR = idCounter++;
		ID_NAV_MENU = idCounter++;
		
		// Each menu entry has a _HIT ID right after its own, one apart.
		ID_NAV_MENU_SEARCH = idCounter++;
		ID_NAV_MENU_SEARCH_HIT = idCounter++;
		ID_NAV_MENU_TOC = idCounter++;
		ID_NAV_MENU_TOC_HIT = idCounter++;
		ID_NAV_MENU_BOOKMARK = idCounter++;
		ID_NAV_MENU_BOOKMARK_HIT = idCounter++;
		
		ID_NAV_MENU_HISTORY_BACKWARD = idCounter++;
		ID_NAV_MENU_HISTORY_BACKWARD_HIT = idCounter++;
		ID_NAV_MENU_HISTORY_FORWARD = idCounter++;
		ID_NAV_MENU_HISTORY_FORWARD_HIT = idCounter++;
		
		ID_NAV_MENU_TTS = idCounter++;
		ID_NAV_MENU_TTS_HIT = idCounter++;
		ID_NAV_MENU_SYNC = idCounter++;
		ID_NAV_MENU_SYNC_HIT = idCounter++;
		
		ID_NAV_MENU_MORE = idCounter++;
		ID_NAV_MENU_MORE_HIT = idCounter++;
		
		ID_NAV_MENU_TOC_INFO = idCounter++;
		ID_NAV_MENU_BOOKMARK_INFO = idCounter++;
		
		ID_NAV_SEARCH_STATE = idCounter++;
		ID_NAV_SEARCH_STATE_DETAIL = idCounter++;
		ID_NAV_SEARCH_STOP = idCounter++;
		ID_NAV_SEARCH_THUMBS = idCounter++;
		ID_NAV_BOOKMARK_ACTION = idCounter++;
		ID_NAV_BOOKMARK_STOP = idCounter++;
		ID_NAV_BOOKMARK_THUMBS = idCounter++;
		
		ID_NAV_SUBMODE_ZOOM = idCounter++;
		ID_NAV_SUBMODE_THUMB = idCounter++;
		ID_NAV_ZOOM = idCounter++;
		ID_NAV_ZOOM_PROGRESS = idCounter++;
		ID_NAV_PAGEMODE = idCounter++;
		ID_NAV_GOTO = idCounter++;
		ID_NAV_DISP_CURRENT_PAGE = idCounter++;
		ID_NAV_DISP_TOTAL_PAGE = idCounter++;
		ID_NAV_DISP_ZOOM = idCounter++;
		ID_NAV_THUMBS = idCounter++;
		
		ID_NAV_BUTTON_TOP = idCounter++;
		ID_NAV_BUTTON_BOTTOM = idCounter++;
		
		ID_NAV_PAGE_THUMBNAIL = idCounter++;
		ID_NAV_PAGE_DESC = idCounter++;
		
		ID_NAV_PAGE_BOOKMARK_RIBON = idCounter++;
		
		ID_BOTTOMTOOLBAR_CONTAINER = idCounter++;
		ID_BOTTOMTOOLBAR = idCounter++;
		
		ID_PDFVIEW = idCounter++;
		ID_CONTENTS_VIEW_CONTAINER = idCounter++;
	}
	
}
