/*
 * Movie media annotation whose displayed name is the same fixed string as its type name.
 */
package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

public class MovieAnnotation extends MediaAnnotation {

	public static final String TYPE = "Movie";
	
	public MovieAnnotation(PDF pdf, int page, double[] pgPts) {
		
		super(pdf, page, pgPts);
		
	}
	
	public String getDisplayedTypeName() {
		
		return this.getTypeName();
		
	}

	public String getTypeName() {
		
		return TYPE;
		
	}

}
