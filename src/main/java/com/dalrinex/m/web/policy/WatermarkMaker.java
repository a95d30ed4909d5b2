/*
 * Renders policy watermarks into two transparent ARGB bitmaps, one sized for portrait and one for
 * landscape, each shortened by the menu and status bar strip. The constructor measures the display
 * once and fixes the geometry. Each makeWatermarkImage call rebuilds both bitmaps and draws the
 * watermarks in list order, sending image entries to drawImage and all others to drawText.
 * drawText expands user and time tokens through getWatermarkString. The token values come from the
 * AuthenticatedToken stored by whichever overload ran last, so the getters return only the result
 * of the most recent make call.
 */
package com.dalrinex.m.web.policy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.policy.Watermark;
import com.dalrinex.m.users.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

public class WatermarkMaker {
	private Context mContext;
    private AuthenticatedToken mAuth;
    
	/**
	 * Replaced on each make call and null until the first one.
	 */
	private Bitmap mPortrait;
	private Bitmap mLandscape;
	
	private int mMenuHeight;	// menu 바의 높이, 정보 표시줄
	/**
	 * Display size in pixels, with dspHeight always the longer side and set once in the
	 * constructor; vUnit is a third of the shorter side and is the base width of an image
	 * watermark.
	 */
	private int dspHeight;		
	private int dspWidth;
	private int vUnit;
	
	public WatermarkMaker(Context context) {
		mContext = context;
		
    	// 45 dp in pixels plus the status bar; at density 2.0 with a 50 px status bar this is 90 +
    	// 50 = 140 px, the strip taken off each bitmap's height.
    	mMenuHeight = PixelFromDP(context, 45) + getStatusBarHeight(context);
    	
    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		dspHeight = display.getHeight();
		dspWidth = display.getWidth();
		
		// Swap so dspHeight holds the longer side, making the result independent of the
		// orientation at construction: a 1920x1080 reading becomes width 1080, height 1920.
		if(dspHeight < dspWidth) {
			int tmp = dspHeight;
			dspHeight = dspWidth;
			dspWidth = tmp;
		}
		
		// With dspWidth 1080 this is 360 px, the width at which an image watermark of scale 1.0 is
		// drawn.
		vUnit = dspWidth / 3;
    }
	
	
	
	/**
	 * 인증 토큰 없이 워터마크를 만들어 낸다
	 */
	public void makeWatermarkImage(Watermarks watermarks) throws WatermarkMakeException {
		// With no token, getWatermarkString falls back to anonymous and unknown values.
		mAuth = null;
		makeWatermarkImage(watermarks.getWatermarkList());
	}
	
	/**
	 * 인증 토큰의 사용자 정보로 워터마크를 만들어 낸다
	 */
	public void makeWatermarkImage(Watermarks watermarks, AuthenticatedToken auth) throws WatermarkMakeException {
		mAuth = auth;
		makeWatermarkImage(watermarks.getWatermarkList());
	}


	public Bitmap getPortraitWatermark() {
		return mPortrait;
	}


	public Bitmap getLandscapeWatermark() {
		return mLandscape;
	}
	

	/**
	 * Portrait is dspWidth by dspHeight minus the strip, and landscape is dspHeight by dspWidth
	 * minus the strip; with a 140 px strip that is 1080x1780 and 1920x940. An exception from an
	 * image entry leaves the entries drawn before it in place.
	 */
	public void makeWatermarkImage(List<Watermark> watermarks) throws WatermarkMakeException {
		// 워터마크가 없어도 빈 비트맵은 만들어 둔다
		mPortrait = Bitmap.createBitmap(dspWidth, dspHeight - mMenuHeight, Bitmap.Config.ARGB_8888);
		mLandscape = Bitmap.createBitmap(dspHeight, dspWidth - mMenuHeight, Bitmap.Config.ARGB_8888);
		
		if(watermarks != null) {
    		// 각각의 워터마크에 대해
    		for(Watermark w : watermarks) 
    			drawElement2(mPortrait, mLandscape, w);
    	}  
	}
	
	private void drawElement2(Bitmap portrait, Bitmap landscape, Watermark watermark) throws WatermarkMakeException {
		// Type is compared to image ignoring case; any other type is drawn as text.
		if(watermark.getType().equalsIgnoreCase("image"))
			drawImage(portrait, landscape, watermark);
		else 
			drawText(portrait, landscape, watermark);
		
	}

	private void drawImage(Bitmap portrait, Bitmap landscape, Watermark watermark) throws WatermarkMakeException {
		// decodeByteArray returns null for data it cannot decode, and that becomes
		// WatermarkMakeException.
		Bitmap watermarkImage = BitmapFactory.decodeByteArray(watermark.getImageData(), 0, watermark.getImageData().length);
		if(watermarkImage == null) throw new WatermarkMakeException();
		
       	int imgHeight = watermarkImage.getHeight();
 	    int imgWidth = watermarkImage.getWidth();

 	    float size = watermark.getImageScale();	    
 	   
 	    size = watermark.getImageScale();

 	    
 	    // 이미지가 나타나는 기본 가로 길이를 vUnit 으로 해서 구현
 	   int marginUnit = (dspWidth - (int)(vUnit * size)) / 2;
 	   // Width works out to vUnit times the scale through the symmetric margin. With dspWidth
 	   // 1080, vUnit 360 and scale 1.5, the margin is 270 and the width 540. Height keeps the
 	   // aspect ratio in integer math, so a 200x100 image becomes 540x270.
 	   int newWidht = dspWidth - marginUnit*2;
 	   int newHeight = imgHeight * (newWidht)/imgWidth;
 	   
 	    Paint alpha = new Paint();
 	    // Paint alpha runs from 0 (invisible) to 255 (opaque), and transparency is used directly
 	    // as that alpha.
 	    alpha.setAlpha(watermark.getTransparency());

 	    
 	    // Position 0 is 20 px from the top, 2 is 20 px above the bottom of the bitmap (screen side
 	    // minus mMenuHeight), and anything else centres. With a portrait bitmap height of 1780 and
 	    // an image height of 270, that gives 20, 1490 or 755.
 	    int pTop, lTop;
 	    // portrait 와 landscape 에서의 위치를 지정 (0: top, 2: bottom, 그 외: center)
		if(watermark.getPosition() == 0) {
			pTop =  20;
			lTop = 20;
		}
		else if(watermark.getPosition() == 2) {
			pTop = dspHeight - mMenuHeight - newHeight - 20;
			lTop = dspWidth - mMenuHeight - newHeight - 20;
		}
		else {
			pTop = (dspHeight - mMenuHeight - newHeight) / 2;
			lTop = (dspWidth - mMenuHeight - newHeight) / 2;
		}
		
		int pBottom = pTop + newHeight; 
		int lBottom = lTop + newHeight;
		
		// 0: left, 2: right, 그 외: center
		int pLeft, lLeft;
		// Align 0, 2 or anything else mirrors the vertical case. For a width of 540, that gives
		// 20, 520 or 270 in the 1080-wide portrait bitmap and 20, 1360 or 690 in the 1920-wide
		// landscape one.
		if(watermark.getAlign() == 0) {
			pLeft = 20;
			lLeft = 20;
		}
		else if(watermark.getAlign() == 2) {
			pLeft = dspWidth - newWidht - 20;
			lLeft = dspHeight - newWidht - 20;
		}
		else {
			pLeft = (dspWidth - newWidht) / 2;
			lLeft = (dspHeight - newWidht ) / 2;
		}
		

 
		int pRight = pLeft + newWidht; 
		int lRight = lLeft + newWidht;
		
 	    // The whole source image is scaled into a destination rectangle of the same size on both
 	    // bitmaps, at a different offset on each.
 	    Canvas c = new Canvas(portrait);  
 	    c.drawBitmap(watermarkImage, new Rect(0, 0,
 	    		watermarkImage.getWidth(), watermarkImage.getHeight()), 
                    new Rect(pLeft, pTop,
                    		pRight, pBottom), alpha);

 	    Canvas cLands = new Canvas(landscape);
 	    cLands.drawBitmap(watermarkImage, new Rect(0, 0,
 	    		watermarkImage.getWidth(), watermarkImage.getHeight()), 
                    new Rect(lLeft, lTop,
                    		lRight, lBottom), alpha);

	}
	

	/**
	 * Canvas.drawText takes y as the baseline and x as the point chosen by the Paint alignment, so
	 * text is placed by anchor and baseline rather than by a box as in drawImage.
	 */
	private void drawText(Bitmap portrait, Bitmap landscape, Watermark watermark) {
		
		int qUnit = 20; // margine
		Paint.Align textAlign = Paint.Align.LEFT;
		
		int pLeft = qUnit;
		int lLeft = qUnit;
		
		int pTop = qUnit;
		int lTop = qUnit;
		
		// align 값에 따라 x 위치 정하기 (1: center, 2: right)
		if(watermark.getAlign() == 1) {
			// With CENTER or RIGHT alignment, x is the text's centre or right end, so the anchor
			// goes at half the width or 20 px in from the right edge.
			textAlign = Paint.Align.CENTER;
			pLeft  = dspWidth / 2;
			lLeft = dspHeight / 2;
		}
		else if(watermark.getAlign() == 2) {
			textAlign = Paint.Align.RIGHT;
			pLeft = dspWidth - qUnit;
			lLeft = dspHeight - qUnit;
		}
		
		Paint pen = new Paint();
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Font size is scaled by density to pixels, so 12 at density 2.0 gives 24 px; the int copy
		// is used only to lower the top baseline.
		int textSize = (int) (watermark.getFontSize() * scale);
		
		// position 값에 따라 y 위치 정하기 (0: top, 1: center, 2: bottom)
		switch(watermark.getPosition()) {
		  // Position 1 centres the baseline in the bitmap and 2 puts it 20 px above the bottom.
		  // Position 0 puts it one text height below the 20 px margin, 20 + 24 = 44, so the glyphs
		  // clear the top. Any other value keeps the baseline at 20.
		  case 1 : 
		  	  pTop = (dspHeight - mMenuHeight) / 2;
		  	  lTop = (dspWidth - mMenuHeight) / 2;
		  	  break;
		  case 2 : 
			  pTop = dspHeight - qUnit - mMenuHeight;
			  lTop = dspWidth - qUnit - mMenuHeight;
			  break;
		  case 0 :
			  pTop = qUnit + textSize;
			  lTop = qUnit + textSize;
		}

		pen.setTextSize(watermark.getFontSize() * scale);
		pen.setTextAlign(textAlign);
		pen.setAlpha(watermark.getTransparency());

		
		// portrait 그리기
		Canvas pCanvas = new Canvas(portrait);		
		// Tokens are expanded once, and the same string is drawn in both orientations.
		String wString = getWatermarkString(watermark.getWatermarkText());
		pCanvas.drawText(wString, pLeft, pTop, pen);
		
		// landscape 그리기
		Canvas lCanvas = new Canvas(landscape);		
		lCanvas.drawText(wString, lLeft, lTop, pen);
	}
	
	
	/**
	 * 화면 상에 보여질 워터마크를 얻는다.
	 * @param watermark 치환 키워드가 들어 있는 워터마크 문자열
	 */
	private String getWatermarkString(String watermark) {
		// Defaults when no token is stored: the user id becomes anonymous, and name, email and
		// department become unknown.
		String key = "anonymous";
		String filename = "";
		
		String u_name = "unknown", u_department = "unknown"; 
		String wString = watermark;
		
		UserInfo auth = null;
		
		if ( mAuth != null ) {
			key = mAuth.getUserId();
			auth = mAuth.getUserInformation();
		}
	
			// replaceAll treats each token as a regular expression. User-derived values go through
			// Matcher.quoteReplacement, so a $ or \ in them is inserted literally. The time is the
			// device's local time at drawing.
			wString = wString.replaceAll("#CUR_TIME", new Date().toLocaleString());
			wString = wString.replaceAll("#USER_ID", Matcher.quoteReplacement(key));
			wString = wString.replaceAll("#CUR_FILENAME", filename);
			wString = wString.replaceAll("#ORIGIN_FILENAME", filename);
			
			// user info 가 없으면 unknown 으로 치환
			if(auth != null) {
				// With user info present, an empty field leaves its token unreplaced instead of
				// writing unknown.
				u_name = auth.getUserName();
				if(!u_name.equals(""))
					wString = wString.replaceAll("#USER_NAME", Matcher.quoteReplacement(u_name));
				
				String u_email = auth.getEmail();
				if(!u_email.equals(""))
					wString = wString.replaceAll("#USER_EMAIL", Matcher.quoteReplacement(u_email));
				
				u_department = auth.getDeptmentName();
				if(!u_department.equals("")) {
					wString = wString.replaceAll("#DEPT_NAME", Matcher.quoteReplacement(u_department));
				}
			} else {
			// Without user info, all three tokens become unknown, the email token included.
			wString = wString.replaceAll("#USER_NAME", u_name);
			wString = wString.replaceAll("#USER_EMAIL", u_name);
			wString = wString.replaceAll("#DEPT_NAME", u_department);
			}
			
		return wString;
	}

	/**
	 * Converts density-independent pixels to pixels, truncating; 45 dp at density 2.0 is 90 px.
	 */
	static public int PixelFromDP(Context con, int DP){
        Resources r = con.getResources();
    
       float px = TypedValue.applyDimension(
     TypedValue.COMPLEX_UNIT_DIP, DP, r.getDisplayMetrics());
     return (int)px;
        }
	
	/**
	 * Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is not found, giving 0.
	 */
	public int getStatusBarHeight(Context context) { 
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) { 
			result = context.getResources().getDimensionPixelSize(resourceId);
		} 
		return result;
	}
	
	/**
	 * Same lookup as getStatusBarHeight for the navigation bar, 0 when absent.
	 */
	public int getNavigationBarHeight(Context ctx) {
		    Resources resources = ctx.getResources();
		    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		    int height = 0;
		    if (resourceId > 0) {
		        height = resources.getDimensionPixelSize(resourceId);
		    }
		    return height; 
	}
	
}
