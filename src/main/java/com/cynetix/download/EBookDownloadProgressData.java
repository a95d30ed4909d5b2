/*
 * A mutable holder that one download's progress is written into field by field and read back
 * through the getters. The strings start empty and both counts start at zero, so an unset field
 * reads as "" or 0, and it reads as null only if a setter was given null. Nothing checks that
 * total stays within max.
 */
package com.cynetix.download;

/**
 * Progress of one download as the shelf's progress bar shows it: which book (barcode, seq barcode, type) and how far.
 */
public class EBookDownloadProgressData {

	private String barcode = "";
	private String seqBarcode = "";
	private String type = "";
	private int max = 0;
	private int total = 0;

	public String getBarcode() { return barcode; }
	public void setBarcode(String barcode) { this.barcode = barcode; }
	public String getSeqBarcode() { return seqBarcode; }
	public void setSeqBarcode(String seqBarcode) { this.seqBarcode = seqBarcode; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public int getMax() { return max; }
	public void setMax(int max) { this.max = max; }
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
}
