/*
 * Deletes directories off the UI thread. DeleteRun hands a list of folders to an AsyncTask, which
 * removes each one through DeleteDir and logs when the run ends. A failure on one folder is caught
 * and printed, so the rest of the list is still processed.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.os.AsyncTask;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.util.List;

public class RemoveDir extends Install{
	
	private DeleteAsyncTask deleteAsyncTask = null;
	
	/**
	 * 폴더 삭제.
	 * 
	 * @param file 삭제할 폴더
	 */
	public static void DeleteDir(File file) {
		// Errors from FileUtil are logged and swallowed, so the caller cannot tell whether
		// deletion succeeded.
		try {
			FileUtil.deleteDir(file);
		}catch (Exception ex) {
			DebugUtil.debug("KYB_EB", "RemoveDir deleteDir Exception " + ex.getMessage());
		}
	}
	
	public void DeleteRun(List<File> lFile){
		// A null or empty list starts no task.
		if( lFile == null || lFile.size() == 0 )
		{
			return;
		}
		// A new task is created on each call because an AsyncTask can run only once; the field
		// keeps just the latest one.
		deleteAsyncTask = new DeleteAsyncTask();
		deleteAsyncTask.execute(lFile);
	}
	
	private class DeleteAsyncTask extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Object... object)
		{
			try
			{
				List<File> lBinary = (List<File>) object[0];
				
				for( File file : lBinary )
				{
					try
					{
						RemoveDir.DeleteDir(file);
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			// Logged after every run that was not cancelled, even when some deletions failed.
			DebugUtil.debug("FenvovikEBook", "expire contents delete success.");
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			
			DebugUtil.debug("FenvovikEBook", "expire contents delete cancle.");
			
			super.onCancelled();
		}
		
	}
}
