/*
 * Rich media annotation whose displayed name is the same fixed string as its type name.
 */
package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

public class RichMediaAnnotation extends MediaAnnotation {

	public static final String TYPE = "RichMedia";
	
	public RichMediaAnnotation(PDF pdf, int page, double[] pgPts) {
		
		super(pdf, page, pgPts);

	}
	
	public String getDisplayedTypeName() {
		
		return this.getTypeName();
		
	}

	public String getTypeName() {
		
		return TYPE;
		
	}

}
