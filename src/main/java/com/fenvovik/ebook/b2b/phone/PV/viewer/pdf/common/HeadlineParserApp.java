/*
 * Runs HeadlineParser on a background thread and passes the parser to IHeadlineParserApp on the
 * main thread. As with any AsyncTask, the one created in the constructor can run only once per
 * instance.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import android.os.AsyncTask;

import com.fenvovik.ebook.module.util.DebugUtil;

public class HeadlineParserApp {
	
	private static final String CLASSTAG = ContentsParseApp.class.getSimpleName();
	private ASyncTaskApp app;
	private HeadlineParser mHeadlineParser;
	private IHeadlineParserApp resultInterface;
	
	
	public HeadlineParserApp(IHeadlineParserApp resultInterface)
	{
		this.resultInterface = resultInterface;
		app = new ASyncTaskApp();
	}
	
	public void execute(String _pageContents)
	{
		app.execute(_pageContents);
	}
	
	private class ASyncTaskApp extends AsyncTask<Object, Object, Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Object... params) 
		{
			try {
				String _pageContents =  params[0].toString();
				
				// Blank content creates no parser, so the callback receives null. The result of
				// execute is not checked, so a parse failure still delivers the parser with
				// whatever headline it gathered.
				if(_pageContents != null && _pageContents.trim().length() != 0) {
					mHeadlineParser = new HeadlineParser(_pageContents);
					mHeadlineParser.execute();
				}
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			resultInterface.resultHeadlineParse(mHeadlineParser);
		}

		@Override
		protected void onCancelled() 
		{
			resultInterface.resultHeadlineParse(null);
		}
	}

}
