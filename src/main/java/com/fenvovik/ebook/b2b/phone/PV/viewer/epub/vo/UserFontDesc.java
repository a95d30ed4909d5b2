/*
 * Read-only holder for a user font: the font name, face name and file path are fixed by the
 * constructor and read back through getters.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo;

public class UserFontDesc
{
	private String m_fontName;
	private String m_faceName;
	private String m_fontPath;
	
	public UserFontDesc(String fontName, String faceName, String fontPath)
	{
		this.m_fontName = fontName;
		this.m_faceName = faceName;
		this.m_fontPath = fontPath;
	}
	
	public String getFontName()
	{
		return m_fontName;
	}
	
	public String getFaceName()
	{
		return m_faceName;
	}
	
	public String getFontPath()
	{
		return m_fontPath;
	}
}
