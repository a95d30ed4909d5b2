/*
 * Provides static helpers for the EPUB viewer's file work: copying a file through NIO channels,
 * checking whether mounted external storage has enough free space, deleting a directory tree, and
 * reading a file into a JSONObject. The two storage checks share one private helper that turns
 * StatFs block counts into bytes, and chkSdcard runs the fixed 16 MB check before the caller's
 * size check. File reading goes through a private stream-to-bytes helper, which also closes the
 * stream it is given.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.os.Environment;
import android.os.StatFs;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerFileUtil 
{
	//SDCard 잔여 용량에 대한 상수
	public static final int SD_CARD_OK = 0; //여유 공간 충분
	public static final int SD_CARD_NO_SPACE = 1; //여유 공간 부족
	public static final int SD_CARD_NONE = 2; //SD 카드 없음 
	
	private static final String TAG = ViewerFileUtil.class.getSimpleName();
	
	/*
	 * 파일 복사
	 * @param srFile
	 * @param dtFile
	 * @throws IOException
	 */
	public static void fileCopy(File srFile, File dtFile) throws IOException 
	{
		FileChannel inChannel = null;
	    FileChannel outChannel = null;

	    try 
	    {
	        inChannel = new FileInputStream(srFile).getChannel();
	        outChannel = new FileOutputStream(dtFile).getChannel();
	        
	        // Each transfer is capped at 8 × 1024 × 1020 = 8,355,840 bytes.
	        int maxCount = 8 * 1024 * 1020;
	        long size = inChannel.size();
	        long position = 0;
	        // transferTo may move fewer bytes than asked, so position advances by the count
	        // actually returned until it reaches the source size; a 20,000,000-byte file needs at
	        // least three passes. An empty source skips the loop and leaves an empty destination.
	        while (position < size)  
	        {
	           position += inChannel.transferTo(position, maxCount, outChannel);
	        }    
	    } 
	    catch (IOException e) 
	    {
	    	// Copy errors are logged and rethrown, so the caller learns that dtFile may be left
	    	// partly written.
	    	DebugUtil.printError("Viewer", e);
	    	throw e;
	    } 
	    finally
	    {
	        // Both channels are closed even when the copy fails; a channel that was never opened
	        // is still null and is skipped.
	        if (inChannel != null) 
	        {
	            inChannel.close();
	        }
	        
	        if (outChannel != null) 
	        {
	            outChannel.close();
	        }
	    }
	}
	
	/*
	 * SD 카드 여유공간 검사
	 */
	public int chkSdcard(long targetSize) 
	{
		// Checks in order: no mounted storage, fewer than 16 MB free, then fewer than targetSize
		// bytes free. With 20 MB free and a 50 MB target, the first two checks pass and the last
		// returns SD_CARD_NO_SPACE, so -1 is returned.
		if(checkSDCard() == SD_CARD_NONE)  //SDCard가  없을 경우
		{
			return SD_CARD_NONE;
		}
		else if(checkSDCard() == SD_CARD_NO_SPACE)
		{
			return SD_CARD_NO_SPACE;
		}
		else if(checkSDCard(targetSize) == SD_CARD_OK) //SDCard 가 존재하고 여유공간이 충분한 경우
		{
			return SD_CARD_OK;
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * SD카드 버퍼 용량 체크
	 */
	public static int checkSDCard(long Byte) 
	{
		// Stays SD_CARD_NONE when storage is not mounted or when reading its free space throws.
		int flag = SD_CARD_NONE;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) 
		{
			try 
			{
				long availableMemorySize = getAvailableExternalMemorySize();
				ViewerDebug.debug(TAG, "~! SDCard availableBytes: " + availableMemorySize + " bytes ... targetSizeByte: " + Byte);
				if(availableMemorySize < Byte)
				{
					flag = SD_CARD_NO_SPACE;
				}
				else
				{
					flag = SD_CARD_OK;
				}
			} 
			catch (Exception e) 
			{
				DebugUtil.printError("Viewer", e);
			}
		}
		return flag;
	}
	
	/**
	 * SD카드 버퍼 용량 체크
	 */
	public static int checkSDCard() 
	{
		int flag = SD_CARD_NONE;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) 
		{
			try 
			{
				long availableMemorySize = getAvailableExternalMemorySize();
				ViewerDebug.debug(TAG, "SDCard availableBytes: " + availableMemorySize + " bytes");
				// 16 MB is 16,777,216 bytes; exactly that amount counts as enough.
				if(availableMemorySize  < (1024 * 1024 * 16))
				{ //16MB 미만일 경우
					flag = SD_CARD_NO_SPACE;
				}
				else
				{
					flag = SD_CARD_OK;
				}
			} 
			catch (Exception e)
			{
				DebugUtil.printError("Viewer", e);
			}
		}
		return flag;
	}

	/**
	 * SDCARD 사용 여부 판단 및 사용 가능 용량 검색
	 */
	@SuppressWarnings("deprecation")
	private static long getAvailableExternalMemorySize()
	{
		// -1 means storage is not mounted.
		long availableBytes = -1;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are free blocks times block size, computed in long: 10,000 blocks of
			// 4,096 bytes give 40,960,000 bytes.
			availableBytes = availableBlocks * blockSize;
		}
		return availableBytes;
	}
	
	public static void deleteDir(File file) 
	{
		  // Deletes depth-first, removing a directory's contents before the directory itself,
		  // because File.delete does not remove a non-empty directory. listFiles returns null for
		  // a plain file, so a file argument is simply deleted. A missing path does nothing, and
		  // individual delete failures are ignored.
		  if(file.exists()) 
		  {
		    File[] list = file.listFiles();
		    if(list != null) 
		    {
		    	for(int i = 0; i < list.length; i++) 
		    	{
		    		if(list[i].isDirectory()) 
		    		{
		    			deleteDir(list[i]);
		    		} 
		    		else 
		    		{
		    			list[i].delete();
		    		}
		    	}
		    }
		    file.delete();
		  }
	}
	
	public static JSONObject getJSONObjectFromFile(File datFile)
	{
		// Returns null when the file is missing, holds no bytes, is not valid JSON, or cannot be
		// read; errors are logged, not thrown.
		JSONObject userObject = null;
		
		FileInputStream fis = null;
		
		byte[] inputByte = null;
		String inputStr = "";
		
		boolean isEmpty = false;
		
		try 
		{
			if (!datFile.exists()) 
			{
				return null;
			}
			
			fis = new FileInputStream(datFile);
			// The helper closes fis, so no close is needed here.
			inputByte = convertInputStreamToByteArray(fis);
		
			// Bytes are decoded with the platform default charset.
			inputStr = new String(inputByte, 0, inputByte.length);
			
			isEmpty = inputStr.equals("");
			if (isEmpty) 
			{ // 데이터가 없는 경우
				userObject = null;
			} 
			else 
			{
				userObject = new JSONObject(inputStr);
			}
		} 
		catch (JSONException e) 
		{
			DebugUtil.printError("Viewer", e);
			userObject = null;
		} 
		catch (FileNotFoundException fnfex) 
		{
			DebugUtil.printError("Viewer", fnfex);
			userObject = null;
		}
		catch (Exception fnfex) 
		{
			DebugUtil.printError("Viewer", fnfex);
			userObject = null;
		}
		
		return userObject;
	}
	
	private static byte[] convertInputStreamToByteArray(InputStream istream) throws Exception
	{
		byte[] ret = null;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bout = null;
        int num = 0;

        try 
        {
            bout = new ByteArrayOutputStream(1024);

            // Reads in 1 KB chunks until read returns -1, so the whole stream ends up buffered in
            // memory.
            while ((num = istream.read(buf)) != -1) 
            {
                bout.write(buf, 0, num);
            }
            
            ret = bout.toByteArray();
        } 
        catch (Exception ex) 
        {
            throw ex;
        } 
        finally 
        {
            // The caller's stream is closed here on success and on failure.
            if (istream != null) 
            {
                istream.close();
            }

            if (bout != null) 
            {
                bout.close();
            }
        }
        
        return ret;
	}
}
