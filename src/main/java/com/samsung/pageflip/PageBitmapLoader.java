/*
 * Declares three Boolean-returning callbacks to update the page and move to the next or previous
 * page.
 */
package com.samsung.pageflip;

public abstract interface PageBitmapLoader 
{	
	public Boolean updatePage();
	
	public Boolean toNextPage();
	
	public Boolean toPrevPage();
}
