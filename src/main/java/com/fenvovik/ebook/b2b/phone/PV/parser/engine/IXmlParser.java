/*
 * Declares the contract for an XML pull-parsing engine: setInputStream supplies the stream,
 * loadXml consumes it, and the two getters expose the resulting header object and list of parsed
 * entries.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.engine;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public interface IXmlParser {

	public void setInputStream(InputStream is);
	public XmlStoreParserDataSub getXmlStoreParserData();
	public ArrayList<XmlStoreParserDataSub> getXmlStoreParserList();
	public abstract void loadXml() throws SocketTimeoutException, XmlPullParserException, Exception;
}
