/*
 * Loads book covers from URLs into ImageViews, optionally with a faded mirror reflection below
 * each cover. SetBookCover shows a placeholder or an already delivered cover at once. It then
 * downloads on a worker thread through ImgRscToBitmap, adds ReflectionEffect when asked, and hands
 * the bitmap to a Handler on the calling thread. Two static maps keyed by URL are shared by all
 * calls: one holds the bitmap last shown, the other records whether a download was delivered.
 * deleteCachedBitmap empties both, so later calls download again.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

public class BitmapManager {
	private final static String TAG = BitmapManager.class.getSimpleName();
	
	public enum ImageType {
		REFLECTION,      /* With Reflection Effect */
		NONE_REFLECTION; /* Without Reflection Effect */
	};
	
	private static final int BUFF_SIZE = 1024;
	private static final byte[] buffer = new byte[BUFF_SIZE];
	
	/**
	 * Holds the placeholder for a URL until its download arrives, then the downloaded cover.
	 */
	private static final HashMap<String, Bitmap> fastBitmapCache = new HashMap<String, Bitmap>();
	/**
	 * True once a URL's download has reached the handler; SetBookCover then shows the cached
	 * bitmap and starts no download.
	 */
	private static final HashMap<String, Boolean> resultCache = new HashMap<String, Boolean>();
	/**
	 * Ordinal of the type from the latest SetBookCover call; NULL_Bitmap reads it to pick the
	 * placeholder style.
	 */
	private static int Type = 0;
	
	//Reflection info
	private static final int reflectionGap = 2;
	
	public static void deleteCachedBitmap(){
		if(!fastBitmapCache.isEmpty()){
			fastBitmapCache.clear();	
		}
		if(!resultCache.isEmpty()){
			resultCache.clear();	
		}
	}
	
	/**
	 * Shows a cached or placeholder cover at once, then downloads on a new thread unless a result
	 * was already delivered. The type is kept in the shared static Type, and the worker thread
	 * reads the type passed to this call.
	 */
	public static void SetBookCover(Context context ,final String url, final ImageView imageView, final ImageType type){
		Type = type.ordinal();
		
		boolean result = false;
		try{
			if(resultCache.containsKey(url)){
				result = resultCache.get(url).booleanValue();
			}
			
			// Until a download is delivered, each call stores a fresh placeholder under the URL.
			if(!result){
				Bitmap defaultImg = NULL_Bitmap();
				fastBitmapCache.put(url, defaultImg);
			}
		}catch(Exception e){
			DebugUtil.printError("Viewer", e);
		}
		
		// False only when building the placeholder threw and nothing was cached earlier for this
		// URL.
		if(fastBitmapCache.containsKey(url)){
			Bitmap reference = fastBitmapCache.get(url);
			imageView.setImageBitmap(reference);
			result = false;
			if(resultCache.containsKey(url)){
				result = resultCache.get(url).booleanValue();
			}
			
			if(result){
				return;
			}
		}

		// Built on the calling thread, so that thread needs a Looper. The view update and the
		// cache update and the delivery mark run there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {        
				fastBitmapCache.put(url, (Bitmap)message.obj);
				imageView.setImageBitmap( (Bitmap)message.obj );
				resultCache.put(url, true);
			}
		}; 
		
		// Read once on the calling thread; when offline the worker gets null instead of a
		// download, so no message is sent and the placeholder stays.
		final boolean isAvailableNetworkState = NetworkConnections.isConnected();

		Thread thread =  new Thread() {
            public void run() {
            	try{

					Bitmap bm = null;
					// This reads the type passed to this call.
					if(type.ordinal() == ImageType.REFLECTION.ordinal()){
						bm = ReflectionEffect( isAvailableNetworkState ? ImgRscToBitmap(url) : null );
					}else{
						if(type.ordinal() == ImageType.NONE_REFLECTION.ordinal()){
							bm = (isAvailableNetworkState ? ImgRscToBitmap(url) : null );
						}
					}
					
					// A null result (offline, failed download or undecodable data) leaves
					// resultCache unmarked, so the next call for this URL tries again.
					if(bm != null){
						Message message = handler.obtainMessage(1, bm);
						handler.sendMessage(message);
					}
            	}catch(Exception e){
            		DebugUtil.printError("Viewer", e);
            	}
            }
		};
        thread.start();
	}
	
	public static void update(){
	}
	
	/**
	 * change from ImageResource to Bitmap
	 * @param url : The imageResource of cover page 
	 * @return bitmap
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws Exception
	 */
	public static Bitmap ImgRscToBitmap(final String url) throws MalformedURLException, IOException, Exception{
		// Any exception while downloading or decoding is logged and turns into a null return;
		// BitmapFactory also returns null for bytes it cannot decode.
		Bitmap bm = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos =null;
		BufferedOutputStream out = null;
		HttpURLConnection conn = null;
		try{
		    URL urltest = new URL(url);
			conn = (HttpURLConnection) urltest.openConnection();
			
			conn.setRequestMethod("GET");
			// Allows 20 s to connect and 10 s between reads before a SocketTimeoutException, which
			// the catch below logs.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(10000);
			conn.connect();
			
			bis = new BufferedInputStream(conn.getInputStream(), BUFF_SIZE );
			bos = new ByteArrayOutputStream();
            out = new BufferedOutputStream(bos, BUFF_SIZE);
            FileUtil.streamCopy(bis, out);
            

            byte[] data = bos.toByteArray();
			
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 1;
			bm = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
		}catch(UnknownHostException e){
			DebugUtil.printError("Viewer", e);
		}catch(SocketTimeoutException e){
			DebugUtil.printError("Viewer", e);
		}catch(Exception e){
			DebugUtil.printError("Viewer", e);
		}finally{
			if(bis != null){
				try{
					bis.close();
				}catch(Exception e){}
			}
			if(bos != null){
				try{
					bos.close();
				}catch(Exception e){}
			}
			if(out != null){
				try{
					out.close();
				}catch(Exception e){}
			}
			if(conn != null){
				try{
					conn.disconnect();
				}catch(Exception e){}
			}
		}
		return bm;
	}
	
	
	/**
	 * Adding Reflection Effect onto cover page
	 * @param bm ( the bitmap of cover page )
	 * @return effect Bitmap 
	 * @throws Exception
	 */
	private static Bitmap ReflectionEffect(final Bitmap bm) throws Exception{
		// Example with a 300x500 cover: height/5 is 100 by integer division, so the bottom 100
		// rows are flipped by the -1 y scale. The output is 300x600, rows 500-501 are filled with
		// a default Paint, and the flipped strip is drawn from row 502.
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1); 
		Bitmap reflectionImage = Bitmap.createBitmap(bm, 0, height-height/5, width, height/5, matrix, false);
		
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/5), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bm, 0, 0, null);
		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);
		
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		
		Paint paint = new Paint();
		// Only the alpha matters: 0x30 at the cover's bottom edge, reaching 0 just past the
		// output's last row.
		LinearGradient shader = new LinearGradient(0, bm.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x30FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		
		paint.setShader(shader);
		// DST_IN keeps what is already drawn and multiplies its alpha by the gradient's, so the
		// reflection is faint and fades downward.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
		
		return bitmapWithReflection;
	}

	/**
	 * null Bitmap 
	 * @return default image Bitmap 
	 * @throws Exception
	 */
	private static Bitmap NULL_Bitmap() throws Exception{
		// Built from the bundled default cover, reflected or not to match Type.
		Bitmap null_bmp = null;
		if(Type == ImageType.REFLECTION.ordinal()){
			null_bmp = ReflectionEffect( BitmapFactory.decodeResource(EBookCaseApplication.Instance().getResources(), R.drawable.defaultcover) );
		}else{
			if(Type == ImageType.NONE_REFLECTION.ordinal()){
				null_bmp = BitmapFactory.decodeResource(EBookCaseApplication.Instance().getResources(), R.drawable.defaultcover);
			}
		}
		
		return null_bmp;
	}
}
