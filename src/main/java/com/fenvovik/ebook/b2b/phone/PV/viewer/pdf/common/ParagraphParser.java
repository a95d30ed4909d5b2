/*
 * Finds every case-insensitive occurrence of a search term in the text of a page's Paragraph
 * elements and returns one SearchData per occurrence. Each entry holds the page number and a short
 * excerpt around the match. execute parses the page XML, passes each paragraph's text to
 * valueIndexOf, and returns the list that method fills. If parsing throws, the matches found so
 * far are still returned.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ParagraphParser {
	
	private String mSearchValue;
	private int pageNumber;
	private String mPageContents;
	/**
	 * Number of characters of trailing context kept after each match.
	 */
	private static final int mCuttingValue = 70;
	private List<SearchData> mSearchDataList;
	
	public ParagraphParser(String searchValue, int pageNumber, String pageContents)
	{
		mSearchValue = searchValue;
		this.pageNumber = pageNumber;
		mPageContents = pageContents;
		mSearchDataList = new ArrayList<SearchData>();
	}
	
	public List<SearchData> execute()
	{
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			setFeatureIfSupported(dbf, XMLConstants.FEATURE_SECURE_PROCESSING, true);
			setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			setFeatureIfSupported(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			StringReader sr = new StringReader(mPageContents);
			InputSource is = new InputSource(sr);
			Document doc = db.parse(is);
			
			NodeList nodelist = doc.getElementsByTagName("Paragraph"); //$NON-NLS-1$
			
			for( int i = 0; i < nodelist.getLength(); i++ )
			{
				String paragraph = nodelist.item(i).getTextContent();
				valueIndexOf(paragraph);
			}
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
		}
		return mSearchDataList;
	}

	
	private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
		try {
			dbf.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
	
	private void valueIndexOf(String paragraph)
	{
		boolean chk = true;
    	String content = "";
    	int startIndex = 0;
    	int endIndex = 0;
    	
    	// An empty search term yields no matches. Without this check, indexOf would keep finding
    	// the term at the same index and endIndex would never advance.
    	if( mSearchValue.toLowerCase().length() == 0 )
    		chk = false;
    		
    	while(chk)
		{ 
    		startIndex = paragraph.toLowerCase().indexOf(mSearchValue.toLowerCase(), endIndex);
    		if(startIndex == -1)
    		{
    			chk = false;
    		}
    		else
    		{
    			// The next search starts after this match, so overlapping occurrences are not
    			// counted: searching for aa in aaa finds one match.
    			endIndex = startIndex+(mSearchValue.length());
    			
               	int calValue = (paragraph.length() - (startIndex + mSearchValue.length() + mCuttingValue));
               	// the excerpt ends a fixed number of characters after the match
               	int lastIndex = startIndex + mSearchValue.length() + mCuttingValue;
               	
            	// The excerpt also keeps up to five characters before the match, clamped at the
            	// start of the paragraph.
            	startIndex -= 5;
            	if(startIndex < 0)
            	{
            		startIndex = 0;
            	}
               	
               	// calValue is negative when the 70 trailing characters would run past the end of
               	// the paragraph, and the excerpt then runs to the end. Example: the term cat found
               	// at index 10 in a 100-character paragraph gives calValue 17 and the excerpt [5,
               	// 83). In a 60-character paragraph it gives [5, 60).
               	if(calValue < 0)
               	{
               		content = paragraph.substring(startIndex);
               	}
               	else
               	{
               		content = paragraph.substring(startIndex, lastIndex);
               	}
               	
               	SearchData data = new SearchData();
    			data.setKeyIndex(pageNumber);
    			data.setPageNum(pageNumber+"");
    			data.setContentText(content.trim());
    			
    			mSearchDataList.add(data);
    		}
		}
	}
}
