/*
 * Fetches domain and web policy XML over HTTP, parses it with a namespace-aware SAX parser and a
 * matching handler, and fills the result with this manager's root URL. The three constructor
 * values are the only shared state: the two URLs go into every PolicyHttp request, and the root
 * URL and domain id are copied onto the parsed objects. getDigest is separate from fetching and
 * passes the raw bytes, with a byte offset taken from the last signature tag, to Native.sha1.
 */
package com.dalrinex.m.web.policy;

import com.dalrinex.m.Native;
import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.policy.PolicyXmlException;
import com.dalrinex.m.properties.PropertyManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class WebPolicyManager {

    /**
     * All three fields are set only in the constructor; mRootDomainId is used only by
     * parseDomainPolicy.
     */
    private String mFmgUrl;
    private String mRootUrl;
    private String mRootDomainId;

    public WebPolicyManager(String fmgurl, String rooturl, String rootDomainId) {
        this.mFmgUrl = fmgurl;
        this.mRootUrl = rooturl;
        this.mRootDomainId = rootDomainId;
    }

    /**
     * 정책 수신 프로세스<br>
     * 
     * @return
     * @throws HttpRequestFailException
     * @throws HttpResponseFailException
     * @throws NullQueryValueException
     * @throws IOException
     * @throws PolicyXmlException
     */
    public DomainPolicy domainPolicyProcess() throws HttpRequestFailException, HttpResponseFailException,
            NullQueryValueException, PolicyXmlException, IOException {
        // A new PolicyHttp is made for each call, and request exceptions reach the caller
        // unwrapped.
        PolicyHttp policyHttp = new PolicyHttp();
        byte[] data = policyHttp.requestDomainPolicy(mFmgUrl, mRootUrl);
        return parseDomainPolicy(data);
    }

    public WebPolicy requestWebPolicy(AuthenticatedToken auth, Device deivce, PropertyManager prop)
            throws HttpRequestFailException, HttpResponseFailException, NullQueryValueException, PolicyXmlException,
            IOException {
        PolicyHttp policyHttp = new PolicyHttp();
        byte[] data = policyHttp.requestWebPolicy(mFmgUrl, mRootUrl, auth, deivce, prop);
        return parseWebPolicy(data);
    }

    /**
     * DomainPolicy를 수신한 결과물
     * 
     * @param encodedData
     * @return DomainPolicy 객체
     * @throws PolicyXmlException
     * @throws IOException
     */
    public DomainPolicy parseDomainPolicy(byte[] encodedData) throws PolicyXmlException, IOException {
        // Reading a ByteArrayInputStream does no real I/O; the IOException in the signature comes
        // from saxParser.parse.
        InputStream is = new ByteArrayInputStream(encodedData);

        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        saxFactory.setNamespaceAware(true);
        SAXParser saxParser;
        try {
            // Both setup failures are wrapped in PolicyXmlException, so callers handle one XML
            // error type for factory, setup and parse problems.
            saxParser = saxFactory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new PolicyXmlException(e);
        } catch (SAXException e) {
            e.printStackTrace();
            throw new PolicyXmlException(e);
        }

        // 외부 엔티티 해석을 막는다. 지원하지 않는 파서는 기본값을 유지한다.
        try {
            saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }

        DomainPolicyHandler handler = new DomainPolicyHandler();

        try {
            // The handler builds the policy while parsing, and a SAXException from malformed XML
            // becomes PolicyXmlException.
            saxParser.parse(is, handler);
        } catch (SAXException e) {
            e.printStackTrace();
            throw new PolicyXmlException(e);
        }

        DomainPolicy domainPolicy = handler.getDoamainPolicy();
        // These are set after parsing, so the returned policy carries this manager's root URL and
        // domain id, not values from the XML.
        domainPolicy.setRootUrl(mRootUrl);
        domainPolicy.setRootDomainId(mRootDomainId);

        return domainPolicy;
    }

    /**
     * WebPolicy를 수신한 결과물
     * 
     * @param encodedData
     * @return WebPolicy 객체
     * @throws PolicyXmlException
     * @throws IOException
     */
    public WebPolicy parseWebPolicy(byte[] encodedData) throws PolicyXmlException, IOException {
        InputStream is = new ByteArrayInputStream(encodedData);

        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        saxFactory.setNamespaceAware(true);
        SAXParser saxParser;
        try {
            saxParser = saxFactory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new PolicyXmlException(e);
        } catch (SAXException e) {
            e.printStackTrace();
            throw new PolicyXmlException(e);
        }

        // 외부 엔티티 해석을 막는다. 지원하지 않는 파서는 기본값을 유지한다.
        try {
            saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }

        WebPolicyHandler handler = new WebPolicyHandler();

        try {
            saxParser.parse(is, handler);
        } catch (SAXException e) {
            e.printStackTrace();
            throw new PolicyXmlException(e);
        }

        WebPolicy webPolicy = handler.getWebPolicy();
        // Only the root URL is copied here; a WebPolicy gets no domain id.
        webPolicy.setRootUrl(mRootUrl);

        return webPolicy;
    }

    /**
     * 정책 xml을 다이제스트한다.<br>
     * 
     * @param data
     *            정책 xml
     * @return 다이제스트 된 값.
     */
    public byte[] getDigest(byte[] data) {
        // The bytes are decoded with the platform default charset, so the tag search works on
        // characters and not bytes.
        String content = new String(data);
        int lastIndex = content.lastIndexOf("<SIGNATURE>");
        // The char index is turned back into a byte count by re-encoding the prefix. In UTF-8, one
        // Korean character before the tag gives char index 1 but byte offset 3. When no tag
        // exists, lastIndex stays -1 and is passed on unchanged.
        if (lastIndex >= 0) {
            lastIndex = content.substring(0, lastIndex).getBytes().length;
        }
        return Native.sha1(data, lastIndex);
    }
}
