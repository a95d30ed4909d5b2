/*
 * Runs ContentsParser off the main thread and reports the outcome through IContentsParseApp on the
 * main thread. The constructor builds a single AsyncTask, and Android lets an AsyncTask run only
 * once, so each instance supports one execute call.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import android.os.AsyncTask;

import com.fenvovik.ebook.module.util.DebugUtil;

public class ContentsParseApp {
	
	private static final String CLASSTAG = ContentsParseApp.class.getSimpleName();
	private ASyncTaskApp app;
	private ContentsParser mContentsParser;
	private IContentsParseApp resultInterface;
	
	
	public ContentsParseApp(IContentsParseApp resultInterface)
	{
		this.resultInterface = resultInterface;
		app = new ASyncTaskApp();
	}
	
	public void execute(String rawXmlData, int pagecount)
	{
		app.execute(rawXmlData, pagecount);
	}
	
	private class ASyncTaskApp extends AsyncTask<Object, Object, Boolean>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Object... params) 
		{
			try {
				String xmldata =  params[0].toString();
				int page_count =  (Integer)params[1];
				
				// Blank XML counts as success without building a parser, so the callback then
				// receives true with a null parser.
				if(xmldata == null || xmldata.trim().length() == 0) {
					return true;
				}
				
				mContentsParser = new ContentsParser(xmldata, page_count);
				boolean result = mContentsParser.execute();
				if(!result) {
					return false;
				}
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			resultInterface.resultContentsParse(result, mContentsParser);
		}

		@Override
		protected void onCancelled() 
		{
			// Cancellation reports failure with no parser.
			resultInterface.resultContentsParse(false, null);
		}
	}

}
