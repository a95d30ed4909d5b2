/*
 * Holds a page number for History; clone returns a new item that copies that page.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public class HistoryItem implements Cloneable {
	
	public int				page;

	public HistoryItem() {
	}
	
	private HistoryItem(HistoryItem item) {
		this.page = item.page;
	}

	@Override
	public synchronized HistoryItem clone() {
		return new HistoryItem(this);
	}
}
