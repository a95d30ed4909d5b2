// Stand-in for the EPUB engine's ReadingOrderInfo: a spine item with its share of the book.
package com.norronex.epub.viewer.data;

public class ReadingOrderInfo {
	private final String path;
	private final long size;
	double start, percentage;

	public ReadingOrderInfo(String path, long size) {
		this.path = path;
		this.size = size;
	}

	/** absolute path of the spine item's file */
	public String getSpinePath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	/** share of the book, 0-100 */
	public double getSpinePercentage() {
		return percentage;
	}

	public double getSpineStartPercentage() {
		return start;
	}

	public void setPercentage(double start, double percentage) {
		this.start = start;
		this.percentage = percentage;
	}
}
