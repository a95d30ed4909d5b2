/*
 * Collects the text of selected XML elements into a flat name-to-text map while a SAX parser walks
 * a document. startElement empties the text buffer, characters appends each text chunk to it, and
 * endElement stores the buffer under the element's local name when that name is in a fixed list,
 * then empties the buffer again. The buffer and the map are instance state, so one handler serves
 * one parse at a time. Nothing here clears the map, so it keeps entries across parses.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//SAX Handler 클래스 정의
public class MyDefaultHandler extends DefaultHandler {
    /**
     * Text gathered since the last start or end tag, shared by all three callbacks.
     */
    String _tmpValue = "";
    String _tmpKey = "";
    /**
     * Filled by endElement and read by callers after parsing. A repeated element replaces the
     * earlier value, because put overwrites by key.
     */
    public HashMap<String, String> userList = new HashMap<String, String>();



    //Element 시작
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Cleared here so that text after the parent's start tag, before this child begins, does
        // not leak into the child's value.
        _tmpValue = "";
    }

    //Element 값 호출
    public void characters(char ch[], int start, int length) throws SAXException {
        // Chunks are joined from the last start tag on, so text between tags, such as line
        // breaks, also lands here.
        _tmpValue += new String(ch, start, length);
    }

    //Element 파싱 종료
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The first four names match in any letter case but are stored under the spelling found in
        // the document, so a lookup of "saveId" misses an element written "SAVEID". The rest must
        // match exactly. Names not in the list are dropped.
        if (localName.equalsIgnoreCase("saveId")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equalsIgnoreCase("userId")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equalsIgnoreCase("savePassword")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equalsIgnoreCase("userPassword")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("callFunction")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("libraryUrl")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("libraryCd")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("libraryNm")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("barcode")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("type")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("borrowID")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("user_id")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("password")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("saveid")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("savepw")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("savepass")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("result")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("extendDate")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("seq_barcode")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("size")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("education")) {
            userList.put(localName, _tmpValue);
        } else if (localName.equals("url")) {
            userList.put(localName, _tmpValue);
        }
        // Cleared after every end tag, listed or not. For <a>x<b>y</b>z</a>, b is stored as "y"
        // and a as "z", not "xyz".
        _tmpValue = "";
    }
}
