/*
 * Holds one run of text with the rects it covers, kept in insertion order. firstRect and lastRect
 * give the ends SelectorController anchors its handles to, returning an empty rect at the origin
 * when there are none.
 */
package com.norronex.epub.viewer;

import android.graphics.Rect;

import java.util.ArrayList;

public class Span
{
    public String text;
    public int charOffset;

    public String path;
    public ArrayList<Rect> rects = new ArrayList<Rect>( );

    public SpanType type;
    
    public void setType(SpanType type){
    	this.type = type;
    }
    
    public SpanType getType(){
    	return type;
    }

    public void setText(String text){
    	this.text = text;
    }
    
    public String getText(){
    	return text;
    }

    public ArrayList<Rect> getRects(){
    	return rects;
    }
    
    /**
     * True when the texts are equal, the rect counts match and at least one pair at the same index
     * has identical edges; it returns at the first such pair.
     */
    public boolean isSameBlock(Span span){
    	boolean sameBlock = false;
    	sameBlock = text.equals(span.text);
    	if (sameBlock){
    		if (rects.size()==span.rects.size()){
    			for (int i=0;i<rects.size();i++){
    				if (rects.get(i).left==span.rects.get(i).left &&
    						rects.get(i).top==span.rects.get(i).top &&
    						rects.get(i).right==span.rects.get(i).right &&
    						rects.get(i).bottom==span.rects.get(i).bottom){
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }
    
    public Rect firstRect(){
    	return rects.size()>0 ? rects.get(0) : new Rect(0,0,0,0);
    }
    public Rect lastRect(){
    	int size = rects.size();
    	return size>1 ? rects.get(size-1) : (size==1 ? rects.get(0) : new Rect(0,0,0,0));
    }
    
    /**
     * Each argument passes through epubViewer.getScaled and is truncated to int; right and bottom
     * act as a width and height added to the scaled left and top.
     */
    public Rect getRects(int left, int top, int right, int bottom, EPubViewer epubViewer) {
         Rect resultRect = new Rect( );
         resultRect.left = (int)epubViewer.getScaled(left);
         resultRect.top = (int)epubViewer.getScaled(top);
         resultRect.right = resultRect.left + (int)epubViewer.getScaled(right);
         resultRect.bottom = resultRect.top + (int)epubViewer.getScaled(bottom);
         return resultRect;
    }
    
	public enum SpanType {
		Word, Punctuation, Whitespace
	}
}
