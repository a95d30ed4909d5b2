/*
 * Holds app-wide EPUB settings in one shared instance: the download, current-download and current
 * book directories, the preference name, a bookmark icon ID, the Application, and metadata for two
 * books. Callers use getInstance, set values through the setters, then read them back. The
 * BookPath slots hold placeholder values until setPath fills them.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Application;

/**
 * <pre>	
 * 
 * ClassName: EpubConfiguration
 *
 * </pre>
 */
public class EpubConfiguration {

	private static EpubConfiguration instance;

	private Application application;

	private int bookmarkIconID;

	private String preferenceName;
	private String currentBookDirectory;
	private String downloadBookDirectory;
	private String currentDownloadBookDirectory;

	/**
	 * There are two slots, so every index argument below must be 0 or 1; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private BookPath[] path = null;

	private EpubConfiguration() {
		super();

		downloadBookDirectory = "Kyobo/B2BPhoneType3";
		currentDownloadBookDirectory = "currentDownload";
		currentBookDirectory = "current";
		path = new BookPath[2];
		path[0] = new BookPath();
		path[1] = new BookPath();
	}

	/**
	 * Creates the instance when none is stored yet, and otherwise returns the stored one.
	 */
	public static EpubConfiguration getInstance() {
		if (instance == null) {
			synchronized (EpubConfiguration.class) {
				instance = new EpubConfiguration();
			}
		}

		return instance;
	}

	public void setApplicatoin(Application _application) {
		this.application = _application;

	}

	public Application getApplication() {
		return this.application;
	}

	public void setCurrentBookDirectory(String _currentBookDirectory) {
		this.currentBookDirectory = _currentBookDirectory;
	}

	public String getCurrentBookDirectory() {
		return this.currentBookDirectory;
	}

	public void setDownloadBookDirectory(String _downloadBookDirectory) {
		this.downloadBookDirectory = _downloadBookDirectory;
	}

	public String getDownloadBookDirectory() {
		return this.downloadBookDirectory;
	}

	public void setCurrentDownloadBookDirectory(String _currentDownloadBookDirectory) {
		this.currentDownloadBookDirectory = _currentDownloadBookDirectory;
	}

	public String getCurrentDownloadBookDirectory() {
		return this.currentDownloadBookDirectory;
	}

	public void setPreferenceName(String _preferenceName) {
		this.preferenceName = _preferenceName;
	}

	public String getPreferenceName() {
		return this.preferenceName;
	}

	public void setBookmarkIconID(int _bookmarkIconID) {
		this.bookmarkIconID = _bookmarkIconID;
	}

	public int getBookmarkIconID() {
		return this.bookmarkIconID;
	}

	/**
	 * strings is copied field by field in a fixed order and must hold at least ten elements;
	 * BookPath.set gives the order.
	 */
	public void setPath(int index, String[] strings) {
		path[index].set(strings);
	}

	public String getBookEpub(int index) {
		return path[index].getEpub();
	}

	public String getBookCover(int index) {
		return path[index].getCover();
	}

	public String getBookMeta(int index) {
		return path[index].getMeta();
	}

	public String getBookToc(int index) {
		return path[index].getToc();
	}

	public String getBookBarcode(int index) {
		return path[index].getBarcode();
	}

	public String getBookTitle(int index) {
		return path[index].getTitle();
	}

	public String getBookAuthor(int index) {
		return path[index].getAuthor();
	}

	public String getBookPublisher(int index) {
		return path[index].getPublisher();
	}

	public String getBookGenre(int index) {
		return path[index].getGenre();
	}

	public String getBookTotalPage(int index) {
		return path[index].getTotalPage();
	}

	/**
	 * Per-book record of file paths and display metadata, read through the getBook* methods above.
	 */
	private class BookPath {

		/**
		 * Every field defaults to "Unknown" except totalpage.
		 */
		private String epub = "Unknown";
		private String cover = "Unknown";
		private String meta = "Unknown";
		private String toc = "Unknown";
		private String barcode = "Unknown";
		private String title = "Unknown";
		private String author = "Unknown";
		private String publisher = "Unknown";
		private String genre = "Unknown";
		private String totalpage = "167";

		public BookPath() {
			super();
		}

		/**
		 * Index order: 0 epub, 1 cover, 2 meta, 3 toc, 4 barcode, 5 title, 6 author, 7 publisher,
		 * 8 genre, 9 total page. An array shorter than ten throws after the earlier fields have
		 * already been overwritten.
		 */
		public void set(String paths[]) {
			this.epub = paths[0];
			this.cover = paths[1];
			this.meta = paths[2];
			this.toc = paths[3];
			this.barcode = paths[4];
			this.title = paths[5];
			this.author = paths[6];
			this.publisher = paths[7];
			this.genre = paths[8];
			this.totalpage = paths[9];
		}

		public String getEpub() {
			return epub;
		}

		public String getCover() {
			return cover;
		}

		public String getMeta() {
			return meta;
		}

		public String getToc() {
			return toc;
		}

		public String getBarcode() {
			return barcode;
		}

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getPublisher() {
			return publisher;
		}

		public String getGenre() {
			return genre;
		}

		public String getTotalPage() {
			return totalpage;
		}
	}
}
