/*
 * Callbacks reporting a download's start with its maximum, its progress, verification and end.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

public interface IDownControl {
	public void downEnd();
	public void downStart(int max);
	public void updateProgress(int num);
	public void verify(int verifyNum);
}
