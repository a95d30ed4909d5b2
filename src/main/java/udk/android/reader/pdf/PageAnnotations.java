/*
 * Sorts a page's annotations into per-kind lists, keeping only the kinds that the constructor's
 * lookup flags ask for. Callers feed annotations through addIfValid, which appends each kept one
 * both to its kind list and to the combined list; remove takes one out of every list. Kind lists
 * are created lazily, so their getters return null until something of that kind is kept, while the
 * combined list exists from construction. Adding and removing are synchronized on the instance;
 * getters and checks are not.
 */
package udk.android.reader.pdf;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.InstantAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.WidgetAnnotation;
import udk.android.util.AssignChecker;
import udk.android.util.BitUtil;

public class PageAnnotations
{
	/**
	 * Each flag is parsed from a base-2 string, giving 1, 2, 4 and 8, so each occupies its own bit
	 * and they can be OR-ed together.
	 */
	public static final int LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS 	= Integer.valueOf("0001", 2);
	public static final int LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS 	= Integer.valueOf("0010", 2);
	public static final int LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS 	= Integer.valueOf("0100", 2);
	public static final int LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS 	= Integer.valueOf("1000", 2);
	/**
	 * Equals 15; instant annotations have no flag because addIfValid keeps them regardless.
	 */
	public static final int LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS 	= LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS | LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS | LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS | LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS;
	
	/**
	 * Set once in the constructor, so which kinds are kept is fixed for the instance's life.
	 */
	private int lookupFlags;
	private List<Annotation> allAnnotations ;
	private List<WidgetAnnotation> widgetAnnotations;
	private List<MediaAnnotation> mediaAnnotations;
	private List<LinkAnnotation> linkAnnotations;
	private List<InstantAnnotation> instantAnnotations;
	private List<Annotation> markupAnnotations;
	
	public PageAnnotations(int lookupFlags)
	{
		this.lookupFlags = lookupFlags;
		this.allAnnotations = new ArrayList<Annotation>();
	}
	
	/**
	 * The instanceof tests run in this order, so an annotation matching an earlier type lands only
	 * in that type's list, and anything matching none of the four falls through to markup.
	 * Annotations whose kind flag is off are dropped silently.
	 */
	public synchronized void addIfValid(Annotation annotation)
	{
		if(annotation instanceof WidgetAnnotation)
		{
			if(this.isWidgetAnnotationsLookup())
			{
				// widget annotations
				if(this.widgetAnnotations == null)
					this.widgetAnnotations = new ArrayList<WidgetAnnotation>();
				
				this.widgetAnnotations.add((WidgetAnnotation)annotation);
				this.allAnnotations.add(annotation);
			}
		}
		else if(annotation instanceof MediaAnnotation)
		{
			if(this.isMediaAnnotationsLookup())
			{
				// media annotations
				if(this.mediaAnnotations == null)
					this.mediaAnnotations = new ArrayList<MediaAnnotation>();
				
				this.mediaAnnotations.add((MediaAnnotation)annotation);
				this.allAnnotations.add(annotation);
			}
		}
		else if(annotation instanceof LinkAnnotation)
		{
			if(this.isLinkAnnotationsLookup())
			{
				// link annotations
				if(this.linkAnnotations == null)
					this.linkAnnotations = new ArrayList<LinkAnnotation>();
				
				this.linkAnnotations.add((LinkAnnotation)annotation);
				this.allAnnotations.add(annotation);
			}
		}
		else if(annotation instanceof InstantAnnotation)
		{
			// always lookup up instant annotations
			if(this.instantAnnotations == null)
				this.instantAnnotations = new ArrayList<InstantAnnotation>();
			
			this.instantAnnotations.add((InstantAnnotation)annotation);
			this.allAnnotations.add(annotation);
		}
		else
		{
			// This fallback depends on bit 8 alone; with flags 7, anything that is not widget,
			// media, link or instant is discarded.
			if(this.isMarkupAnnotationsLookup())
			{
				// markup annotations
				if(this.markupAnnotations == null)
					this.markupAnnotations = new ArrayList<Annotation>();
				
				this.markupAnnotations.add(annotation);
				this.allAnnotations.add(annotation);
			}
		}
	}
	
	public List<Annotation> getAllAnnotations()
	{
		// Never null, unlike the per-kind lists, since the constructor creates it.
		return this.allAnnotations;
	}
	
	public List<InstantAnnotation> getInstantAnnotations()
	{
		// Returns the field itself, null until the first instant annotation is kept; the other
		// per-kind getters behave the same way.
		return this.instantAnnotations;
	}
	
	public List<LinkAnnotation> getLinkAnnotations()
	{
		return this.linkAnnotations;
	}
	
	public List<Annotation> getMarkupAnnotations()
	{
		return this.markupAnnotations;
	}
	
	public List<MediaAnnotation> getMediaAnnotations()
	{
		return this.mediaAnnotations;
	}
	
	public List<WidgetAnnotation> getWidgetAnnotations()
	{
		return this.widgetAnnotations;
	}
	
	public boolean hasAnnotations()
	{
   		return AssignChecker.isAssigned(this.allAnnotations);
	}
	
	public boolean hasInstantAnnotations()
	{
   		return AssignChecker.isAssigned(this.instantAnnotations);
	}
	
	public boolean hasLinkAnnotations()
	{
   		return AssignChecker.isAssigned(this.linkAnnotations);
	}
	
	public boolean hasMarkupAnnotations()
	{
   		return AssignChecker.isAssigned(this.markupAnnotations);
	}
	
	public boolean hasMediaAnnotations()
	{
   		return AssignChecker.isAssigned(this.mediaAnnotations);
	}
	
	public boolean hasWidgetAnnotations()
	{
   		return AssignChecker.isAssigned(this.widgetAnnotations);
	}
	
	/**
	 * True only when all four bits are set, as with flags 15; instant annotations play no part
	 * since they are always kept.
	 */
	public boolean isCompleteLookup()
	{
		return isWidgetAnnotationsLookup() && 
				isMediaAnnotationsLookup() && 
				isLinkAnnotationsLookup() && 
				isMarkupAnnotationsLookup();
	}
	
	public boolean isLinkAnnotationsLookup()
	{
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS);
	}
	
	public boolean isMarkupAnnotationsLookup()
	{
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS);
	}
	
	public boolean isMediaAnnotationsLookup()
	{
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS);
	}
	
	public boolean isWidgetAnnotationsLookup()
	{
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS);
	}
	
	public synchronized void remove(Annotation annotation)
	{
		// Every existing list is tried because the caller need not know which kind list holds the
		// annotation; lists never created are skipped.
		this.allAnnotations.remove(annotation);
		if(this.widgetAnnotations != null)
			this.widgetAnnotations.remove(annotation);
		if(this.mediaAnnotations != null)
			this.mediaAnnotations.remove(annotation);
		if(this.linkAnnotations != null)
			this.linkAnnotations.remove(annotation);
		if(this.instantAnnotations != null)
			this.instantAnnotations.remove(annotation);
		if(this.markupAnnotations != null)
			this.markupAnnotations.remove(annotation);
	}
}
