/*
 * Runs ParagraphParser for one page on a background thread and passes its matches to
 * IParagraphParserApp on the main thread. The AsyncTask is built once in the constructor, so each
 * instance can run one search.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import android.os.AsyncTask;

import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.List;

public class ParagraphParserApp {
	
	private static final String CLASSTAG = ParagraphParserApp.class.getSimpleName();
	private ASyncTaskApp app;
	private IParagraphParserApp resultInterface;
	
	public ParagraphParserApp(IParagraphParserApp resultInterface) {
		this.resultInterface = resultInterface;
		app = new ASyncTaskApp();
	}
	
	public void execute(String searchValue, int pageNumber, String pageContents) {
		app.execute(searchValue, pageNumber, pageContents);
	}

	private class ASyncTaskApp extends AsyncTask<Object, Object, List<SearchData>>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<SearchData> doInBackground(Object... params)
		{
			// Stays null only if reading the arguments throws, for example on a null argument or a
			// page number that is not an Integer. Otherwise the parser returns its own list, which
			// may be empty but is not null.
			List<SearchData> list = null;
			try{
				String searchValue = params[0].toString();
				int pageNumber =  (Integer)params[1];
				String pageContents = params[2].toString();
				
				ParagraphParser paragraphParser = new ParagraphParser(searchValue, pageNumber, pageContents);
				list = paragraphParser.execute();
			}catch(Exception e){
				DebugUtil.printError("Viewer", e);
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<SearchData> result) {
			resultInterface.resultParagraphParse(result);
		}
		@Override
		protected void onCancelled() 
		{
			resultInterface.resultParagraphParse(null);
		}
	}
	
}
