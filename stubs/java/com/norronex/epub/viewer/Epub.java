// Part of the stand-in EPUB engine: reads an unzipped EPUB (META-INF/container.xml -> OPF metadata, manifest, spine;
// EPUB3 nav through XmlBody/XmlNav or EPUB2 NCX) into the spine, table of contents and image lists.
package com.norronex.epub.viewer;

import android.net.Uri;

import com.norronex.epub.parser.ocf.EpubFileSystem;
import com.norronex.epub.parser.ocf.EpubFileSystemException;
import com.norronex.epub.parser.ocf.XmlContainerException;
import com.norronex.epub.parser.opf.XmlDCMES;
import com.norronex.epub.parser.opf.XmlMeta;
import com.norronex.epub.parser.opf.XmlPackageException;
import com.norronex.epub.parser.ops.XmlBody;
import com.norronex.epub.parser.ops.XmlNav;
import com.norronex.epub.parser.ops.XmlNavigationException;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.norronex.epub.viewer.data.ReadingOrderInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

class Epub {
	String title = "", creator = "", version = "2.0";
	boolean fixed, rtl;
	final ArrayList<ReadingOrderInfo> spine = new ArrayList<ReadingOrderInfo>();
	final ArrayList<ChapterInfo> toc = new ArrayList<ChapterInfo>();
	final ArrayList<String> images = new ArrayList<String>();

	static Epub open(File root) throws EpubFileSystemException, XmlContainerException, XmlPackageException, XmlNavigationException {
		File metaInf = find(root, EpubFileSystem.META_INF);
		if (metaInf == null)
			throw new EpubFileSystemException(ViewerErrorInfo.CODE_ERROR_EPUB_META_INF_DIRECTORY_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_EPUB_META_INF_DIRECTORY_NOT_FOUND, root.getPath());
		File container = find(metaInf, EpubFileSystem.CONTAINER);
		if (container == null)
			throw new EpubFileSystemException(ViewerErrorInfo.CODE_ERROR_FILE_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_FILE_NOT_FOUND, EpubFileSystem.CONTAINER);
		Document c;
		try {
			c = parse(container);
		} catch (Exception e) {
			throw new XmlContainerException(ViewerErrorInfo.CODE_ERROR_CONTAINER_INVALID_XML, ViewerErrorInfo.MSG_ERROR_CONTAINER_INVALID_XML, e.toString());
		}
		NodeList rf = c.getElementsByTagNameNS("*", "rootfile");
		if (rf.getLength() == 0 || ((Element) rf.item(0)).getAttribute("full-path").length() == 0)
			throw new XmlContainerException(ViewerErrorInfo.CODE_ERROR_CONTAINER_PARSING_FAILED_ELEMENT_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_CONTAINER_PARSING_FAILED_ELEMENT_NOT_FOUND, "rootfile");
		Epub b = new Epub();
		b.readPackage(new File(root, Uri.decode(((Element) rf.item(0)).getAttribute("full-path"))));
		return b;
	}

	private static File find(File dir, String name) {
		String[] names = dir.list();
		if (names != null)
			for (String n : names)
				if (n.equalsIgnoreCase(name))
					return new File(dir, n);
		return null;
	}

	private static Document parse(File f) throws Exception {
		DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
		f2.setNamespaceAware(true);
		f2.setValidating(false);
		try {
			f2.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// not every parser knows the feature
		}
		return f2.newDocumentBuilder().parse(f);
	}

	private static NodeList all(Node n, String local) {
		return n instanceof Document ? ((Document) n).getElementsByTagNameNS("*", local) : ((Element) n).getElementsByTagNameNS("*", local);
	}

	private static String abs(File base, String href) {
		return new File(base, Uri.decode(href.replaceFirst("#.*$", ""))).toPath().normalize().toString();
	}

	private void readPackage(File opf) throws XmlPackageException, XmlNavigationException {
		Document d;
		try {
			d = parse(opf);
		} catch (Exception e) {
			throw new XmlPackageException(ViewerErrorInfo.CODE_ERROR_PACKAGE_INVALID_XML, ViewerErrorInfo.MSG_ERROR_PACKAGE_INVALID_XML, e.toString());
		}
		File base = opf.getParentFile();
		Element pkg = d.getDocumentElement();
		if (pkg.getAttribute("version").length() > 0)
			version = pkg.getAttribute("version").startsWith("3") ? "3.0" : "2.0";
		NodeList t = all(d, "title"), cr = all(d, "creator");
		title = t.getLength() > 0 ? new XmlDCMES(t.item(0)).getValue().trim() : "";
		creator = cr.getLength() > 0 ? new XmlDCMES(cr.item(0)).getValue().trim() : "";
		NodeList metas = all(d, "meta");
		for (int i = 0; i < metas.getLength(); i++)
			if (((Element) metas.item(i)).hasAttribute("property")) {
				XmlMeta m = new XmlMeta(metas.item(i));
				if (m.getProperties().equals("rendition:layout"))
					fixed = m.getValue().trim().equals("pre-paginated");
			}
		HashMap<String, Element> items = new HashMap<String, Element>();
		String navHref = null;
		NodeList it = all(d, "item");
		for (int i = 0; i < it.getLength(); i++) {
			Element e = (Element) it.item(i);
			items.put(e.getAttribute("id"), e);
			if ((" " + e.getAttribute("properties") + " ").contains(" nav "))
				navHref = e.getAttribute("href");
			if (e.getAttribute("media-type").startsWith("image/"))
				images.add(abs(base, e.getAttribute("href")));
		}
		NodeList sp = all(d, "spine");
		if (sp.getLength() == 0)
			throw new XmlPackageException(ViewerErrorInfo.CODE_ERROR_PACKAGE_PARSING_FAILED_ELEMENT_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_PACKAGE_PARSING_FAILED_ELEMENT_NOT_FOUND, "spine");
		Element spineEl = (Element) sp.item(0);
		rtl = "rtl".equals(spineEl.getAttribute("page-progression-direction"));
		NodeList refs = all(spineEl, "itemref");
		long total = 0;
		for (int i = 0; i < refs.getLength(); i++) {
			Element item = items.get(((Element) refs.item(i)).getAttribute("idref"));
			if (item == null)
				continue;
			String p = abs(base, item.getAttribute("href"));
			long size = Math.max(1, new File(p).length());
			spine.add(new ReadingOrderInfo(p, size));
			total += size;
		}
		if (spine.isEmpty())
			throw new XmlPackageException(ViewerErrorInfo.CODE_ERROR_PACKAGE_PARSING_FAILED_REQUIRED_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_PACKAGE_PARSING_FAILED_REQUIRED_NOT_FOUND, "itemref");
		double start = 0;
		for (ReadingOrderInfo r : spine) {
			double share = 100.0 * r.getSize() / total;
			r.setPercentage(start, share);
			start += share;
		}
		Element ncx = items.get(spineEl.getAttribute("toc"));
		if (navHref != null)
			readNav(new File(abs(base, navHref)));
		else if (ncx != null)
			readNcx(new File(abs(base, ncx.getAttribute("href"))), null, 0);
		if (toc.isEmpty())
			for (int i = 0; i < spine.size(); i++)
				toc.add(new ChapterInfo(BookHelper.getOnlyFilename(spine.get(i).getSpinePath()), spine.get(i).getSpinePath(), null, 0, i));
	}

	private void addToc(File base, String label, String href, int depth) {
		String p = abs(base, href);
		int hash = href.indexOf('#');
		for (int i = 0; i < spine.size(); i++)
			if (spine.get(i).getSpinePath().equals(p)) {
				toc.add(new ChapterInfo(label, p, hash >= 0 ? href.substring(hash + 1) : null, depth, i));
				return;
			}
	}

	private void readNav(File f) throws XmlNavigationException {
		Document d;
		try {
			d = parse(f);
		} catch (Exception e) {
			throw new XmlNavigationException(ViewerErrorInfo.CODE_ERROR_NAV_INVALID_XML, ViewerErrorInfo.MSG_ERROR_NAV_INVALID_XML, e.toString());
		}
		NodeList body = all(d, "body");
		if (body.getLength() == 0)
			throw new XmlNavigationException(ViewerErrorInfo.CODE_ERROR_NAV_PARSING_FAILED_ELEMENT_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_NAV_PARSING_FAILED_ELEMENT_NOT_FOUND, "body");
		for (XmlNav.Entry e : new XmlBody(body.item(0)).getNav().getEntries())
			if (e.href.length() > 0)
				addToc(f.getParentFile(), e.label, e.href, e.depth);
	}

	private void readNcx(File f, Element parent, int depth) throws XmlNavigationException {
		if (parent == null) {
			try {
				NodeList map = all(parse(f), "navMap");
				if (map.getLength() > 0)
					readNcx(f, (Element) map.item(0), 0);
			} catch (XmlNavigationException e) {
				throw e;
			} catch (Exception e) {
				throw new XmlNavigationException(ViewerErrorInfo.CODE_ERROR_NAV_INVALID_XML, ViewerErrorInfo.MSG_ERROR_NAV_INVALID_XML, e.toString());
			}
			return;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"navPoint".equals(n.getLocalName()))
				continue;
			Element np = (Element) n;
			NodeList text = all(np, "text"), content = all(np, "content");
			if (content.getLength() > 0)
				addToc(f.getParentFile(), text.getLength() > 0 ? text.item(0).getTextContent().trim() : "", ((Element) content.item(0)).getAttribute("src"), depth);
			readNcx(f, np, depth + 1);
		}
	}
}
