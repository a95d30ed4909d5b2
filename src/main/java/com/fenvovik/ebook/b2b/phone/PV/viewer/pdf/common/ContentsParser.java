/*
 * Turns an outline XML string into chapter entries, then into one entry per page that names the
 * chapter covering that page. Call execute before the getters. The getters return the same
 * internal lists that execute fills, and after a failure those lists may be partly filled. Parsing
 * turns off external entity and external DTD loading wherever the parser supports it.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.PdfChapterData;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ContentsParser {
	
	List<PdfChapterData> pdfChapterDataList;
	List<PdfChapterData> pdfPageDataList;
	
	private String xmldata;
	private int pagecount;
	
	public ContentsParser(String xmldata, int pagecount)
	{
		this.xmldata = xmldata;
		this.pagecount = pagecount;
		pdfChapterDataList = new ArrayList<PdfChapterData>();
		pdfPageDataList = new ArrayList<PdfChapterData>();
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
			
			StringReader sr = new StringReader(xmldata);
			InputSource is = new InputSource(sr);
			Document doc = db.parse(is);
			
			// Chapters are numbered 1, 2, and so on in document order, not sorted by page. A
			// missing or non-numeric page attribute makes parseInt throw, and execute then returns
			// false.
			NodeList nodelist = doc.getElementsByTagName("outline"); //$NON-NLS-1$
			for( int i = 0; i < nodelist.getLength(); i++ )
			{
				PdfChapterData pcd = new PdfChapterData();
				pcd.setNo(i+1);
				pcd.setPageNum( Integer.parseInt(((Element)nodelist.item(i)).getAttribute("page")) ); //$NON-NLS-1$
				pcd.setChpName( ((Element)nodelist.item(i)).getAttribute("title") ); //$NON-NLS-1$
				pdfChapterDataList.add(pcd);
			}
			
			
			// These values carry forward from page to page, so a page where no chapter starts
			// keeps the previous page's chapter. Pages before the first matched chapter get
			// reference 1 and an empty name.
			String tmpChpName = "";
			int tmpRefNum = 1;
			
			for( int i = 0; i < pagecount; i++ )
			{
				PdfChapterData pcd = new PdfChapterData();
				pcd.setNo(i+1);
				pcd.setPageNum( i+1 );
				
				// Only an exact page match counts, and the first chapter in document order wins
				// when several start on the same page. Example: chapters at pages 1 and 4 with
				// pagecount 5 give pages 1 to 3 reference 1 and pages 4 to 5 reference 2.
				for( int j = 0; j < pdfChapterDataList.size(); j++ )
				{
					if( pdfChapterDataList.get(j).getPageNum() == (i+1) )
					{
						tmpChpName = pdfChapterDataList.get(j).getChpName();
						tmpRefNum = pdfChapterDataList.get(j).getNo(); 
						break;
					}
				}
				
				pcd.setRefNum( tmpRefNum );
				
				if( tmpChpName != null )
					pcd.setChpName(tmpChpName);
				else
					pcd.setChpName( "" );
				
				pdfPageDataList.add(pcd);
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
	 * Unsupported features are ignored, so parsing goes ahead with the parser's default for that
	 * feature.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
		try {
			dbf.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
	
	public List<PdfChapterData> getChapterDataList() {
		return pdfChapterDataList;
	}
	
	public List<PdfChapterData> getPageDataList() {
		return pdfPageDataList;
	}
}
