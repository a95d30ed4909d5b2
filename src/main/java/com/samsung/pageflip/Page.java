/*
 * Holds the float state of one page: a rotation and two x, y, z translation triples for the page,
 * matching rotation, translation and scale values with mask and shadow suffixes, and r_x. Copy
 * takes every value from another Page into this Page's own arrays, so the two never share an
 * array. A null argument leaves this Page unchanged.
 */
package com.samsung.pageflip;

public class Page {
	float rotation;
	/**
	 * Each array holds x, y and z; it is allocated once, and Copy writes into it rather than
	 * replacing it.
	 */
	float translate[] = new float[3];
	float origin_translate[] = new float[3];

	float rotation_mask;
	float translate_mask[] = new float[3];
	float origin_translate_mask[] = new float[3];
	float scale_translate_mask[] = new float[3];
	float scale_mask;

	float rotation_shadow;
	float translate_shadow[] = new float[3];
	float origin_translate_shadow[] = new float[3];
	float scale_translate_shadow[] = new float[3];
	/**
	 * Unlike scale_mask, the shadow scale is a three-component array.
	 */
	float scale_shadow[] = new float[3];

	float r_x;
	
	public Page()
	{
	}
	
	public void Copy( Page page )
	{
		if( page == null )
			return;
		
		rotation = page.rotation;
		translate[0] = page.translate[0]; 
		translate[1] = page.translate[1]; 
		translate[2] = page.translate[2];
		origin_translate[0] = page.origin_translate[0]; 
		origin_translate[1] = page.origin_translate[1]; 
		origin_translate[2] = page.origin_translate[2];

		rotation_mask = page.rotation_mask;
		translate_mask[0] = page.translate_mask[0]; 
		translate_mask[1] = page.translate_mask[1]; 
		translate_mask[2] = page.translate_mask[2];
		origin_translate_mask[0] = page.origin_translate_mask[0]; 
		origin_translate_mask[1] = page.origin_translate_mask[1]; 
		origin_translate_mask[2] = page.origin_translate_mask[2];
		scale_translate_mask[0] = page.scale_translate_mask[0]; 
		scale_translate_mask[1] = page.scale_translate_mask[1]; 
		scale_translate_mask[2] = page.scale_translate_mask[2];
		scale_mask = page.scale_mask;

		rotation_shadow = page.rotation_shadow;
		translate_shadow[0] = page.translate_shadow[0]; 
		translate_shadow[1] = page.translate_shadow[1]; 
		translate_shadow[2] = page.translate_shadow[2];
		origin_translate_shadow[0] = page.origin_translate_shadow[0]; 
		origin_translate_shadow[1] = page.origin_translate_shadow[1]; 
		origin_translate_shadow[2] = page.origin_translate_shadow[2];
		scale_translate_shadow[0] = page.scale_translate_shadow[0]; 
		scale_translate_shadow[1] = page.scale_translate_shadow[1]; 
		scale_translate_shadow[2] = page.scale_translate_shadow[2];
		scale_shadow[0] = page.scale_shadow[0]; 
		scale_shadow[1] = page.scale_shadow[1]; 
		scale_shadow[2] = page.scale_shadow[2];

		r_x = page.r_x;
	}
}
