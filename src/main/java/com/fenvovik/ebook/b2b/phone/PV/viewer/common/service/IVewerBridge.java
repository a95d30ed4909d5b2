/*
 * Callback the reader screens use to tell the bridge that the viewer has closed.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.service;

public interface IVewerBridge 
{
	void onCloseViewer();
	
}
