/*
 * Builds a short headline from page XML by joining the trimmed text of its Paragraph elements in
 * document order, with no separator, until 50 characters are reached. Call execute first.
 * getHeadline then returns the collected text trimmed again, which is empty if nothing was
 * gathered before parsing ended or failed.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HeadlineParser {
	
	private static final int CUT_STRING_LENGTH = 50;
	private String mPageContents;
	private StringBuffer mHeadline;
	
	public HeadlineParser(String _pageContents)
	{
		mPageContents = _pageContents;
		mHeadline = new StringBuffer();
	}
	
	public boolean execute()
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
				if(paragraph != null) {
					paragraph = paragraph.trim();
					// Appends only what still fits: the end index is the smaller of the room left
					// and the paragraph length. Example: with 45 characters already collected and
					// a 20-character paragraph, 5 characters are added, which reaches 50 and ends
					// the loop.
					mHeadline.append(paragraph.substring(0, CUT_STRING_LENGTH-mHeadline.length() >= paragraph.length() ? paragraph.length() : CUT_STRING_LENGTH-mHeadline.length()));
				}
				
				if(mHeadline.length() >= CUT_STRING_LENGTH) {
					break;
				}
			}
		}
		catch (Exception e)
		{
			DebugUtil.printError("Viewer", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Unsupported features are ignored, leaving that parser default in place.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
		try {
			dbf.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
	
	public String getHeadline() {
		return mHeadline.toString().trim();
	}
}
