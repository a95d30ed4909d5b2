/*
 * Tracks which named XML elements are open during a policy parse, with one public boolean per tag,
 * and holds the tag and attribute name strings the handler compares against. The handler calls
 * doProcessTag with true on each start tag and false on each end tag, then tests combinations of
 * flags to tell where it is in the document. A flag only records whether an element with that name
 * is open, not how deep it is. A name used in several places, such as VALUE under DIGEST or under
 * SIGNATURE, is told apart only by the other flags set alongside it.
 */
package com.dalrinex.m.web.policy;

public class DomainPolicyXmlChecker {
	/*
	 * Tag
	 */
	public static final String DomainPolicy				= "DomainPolicy";
	public static final String STATUS	 					= "STATUS";
	public static final String CODE 						= "CODE";
	public static final String MESSAGE						= "MESSAGE";

	public static final String URL 						= "URL";
	public static final String WEB_USAGE 					= "WEB_USAGE";
	
	public static final String WATERMARK_GROUP 			= "WATERMARK_GROUP";
	public static final String WATERMARKS 					= "WATERMARKS";
	public static final String WATERMARK 					= "WATERMARK";
	public static final String DIGEST 						= "DIGEST";
	public static final String ALGORITHM 					= "ALGORITHM";
	public static final String VALUE 						= "VALUE";
	public static final String IMAGEDATA 					= "IMAGEDATA";
	
	public static final String SIGNATURE 					= "SIGNATURE";
	public static final String ID 							= "ID";
	
	/**
	 * Tag names of the web policy document. Several of them, such as LOGIN and WEB_ACCESS, are
	 * tracked by doProcessTag but never read by DomainPolicyHandler.
	 */
	public static final String WebPolicy 					= "WebPolicy";
	public static final String WEB_SECURITY_POLICY 		= "WEB_SECURITY_POLICY";
	public static final String LOGIN 						= "LOGIN";
	public static final String AUTHENTICATION 				= "AUTHENTICATION";
	public static final String WEB_ACCESS 					= "WEB_ACCESS";
	public static final String SCREENCAPTURE 				= "SCREENCAPTURE";
	public static final String LOCATION_BASED_POLICY		= "LOCATION_BASED_POLICY";
	public static final String LOCATION 					= "LOCATION";
	public static final String LAT 						= "LAT";
	public static final String LNG 						= "LNG";
	public static final String RADIUS 						= "RADIUS";
	public static final String ROOTEDDEVICE 				= "ROOTEDDEVICE";
	public static final String USB 						= "USB";
	
	/*
	 * 속성
	 */	
	public static final String until 						= "until";
	/**
	 * Attribute names hold the exact attribute text, including hyphens where the XML uses them;
	 * the Java names replace those hyphens with underscores.
	 */
	public static final String version 					= "version";
	public static final String timeout 					= "timeout";
	public static final String accessable 					= "accessable";
	public static final String type 						= "type";
	public static final String isAllowAutoLogin 			= "isAllowAutoLogin";
	public static final String autoLoginPeriod 			= "autoLoginPeriod";
	public static final String usage_log_enable 			= "usage-log-enable";
	public static final String access_log_enable 			= "access-log-enable";
	public static final String web_use_enable 				= "web-use-enable";
	public static final String image_log_enable 			= "image-log-enable";
	public static final String connect_enable 				= "connect-enable";
	public static final String required 					= "required";
	public static final String allowuser 					= "allowuser";
	public static final String prevent 					= "prevent";
	
	/**
	 * Watermark attribute names read from WATERMARK start tags. WM_TYPE has the same text as type
	 * above, so both constants match the same attribute.
	 */
	public static final String WM_ID						= "id";
	public static final String WM_TYPE 					= "type";
	public static final String WM_POSITION 				= "position";
	public static final String WM_ALIGN 					= "align";
	public static final String WM_TRANSPARENCY 			= "transparency";
	public static final String WM_IMGTYPE 					= "imagetype";
	public static final String WM_SIZE 					= "size";
	
	/**
	 * Each flag is true between the start and end of an element with the matching name. Nested
	 * elements with the same name share one flag, so the inner end tag clears it while the outer
	 * element is still open.
	 */
	public boolean isDomainPolicy;
	public boolean isSTATUS; 					
	public boolean isCODE; 						
	public boolean isMESSAGE;						

	public boolean isURL; 						
	public boolean isWEB_USAGE; 					

	public boolean isWATERMARK_GROUP; 			
	public boolean isWATERMARKS; 					
	public boolean isWATERMARK; 					
	public boolean isDIGEST; 						
	public boolean isALGORITHM; 					
	public boolean isVALUE; 						
	public boolean isIMAGEDATA; 					

	public boolean isSIGNATURE; 					
	public boolean isID; 							
	
	public boolean isWebPolicy;					
	public boolean isWEB_SECURITY_POLICY; 		
	public boolean isLOGIN; 						
	public boolean isAUTHENTICATION; 			
	public boolean isWEB_ACCESS; 					
	public boolean isSCREENCAPTURE; 				
	public boolean isLOCATION_BASED_POLICY; 		
	public boolean isLOCATION; 					
	public boolean isLAT; 						
	public boolean isLNG; 						
	public boolean isRADIUS; 						
	
	/**
	 * Sets the flag for tag to value, matching names exactly and case-sensitively. Names without a
	 * flag, such as ROOTEDDEVICE, USB or any unknown tag, change nothing, so unhandled elements
	 * cannot disturb the state. For example, start WATERMARK_GROUP, then start WATERMARKS, then
	 * start WATERMARK leaves all three flags true until their end tags arrive.
	 */
	public void doProcessTag(String tag, boolean value) {
		
		// DomainPolicy here is the string constant, not the class of the same name.
		if (tag.equals(DomainPolicy)) {
			isDomainPolicy = value;
		} else if (tag.equals(STATUS)) {
			isSTATUS = value;
		} else if (tag.equals(CODE)) {
			isCODE = value;
		} else if (tag.equals(MESSAGE)) {
			isMESSAGE = value;
		} else if (tag.equals(URL)) {
			isURL = value;
		} else if (tag.equals(WEB_USAGE)) {
			isWEB_USAGE = value;
		} else if (tag.equals(WEB_SECURITY_POLICY)) {
			isWEB_SECURITY_POLICY = value;
		} else if (tag.equals(AUTHENTICATION)) {
			isAUTHENTICATION = value;
		} else if (tag.equals(WATERMARKS)) {
			isWATERMARKS = value;
		} else if (tag.equals(WATERMARK)) {
			isWATERMARK = value;
		} else if (tag.equals(DIGEST)) {
			isDIGEST = value;
		} else if (tag.equals(ALGORITHM)) {
			isALGORITHM = value;
		} else if (tag.equals(VALUE)) {
			isVALUE = value;
		} else if (tag.equals(IMAGEDATA)) {
			isIMAGEDATA = value;
		} else if (tag.equals(SIGNATURE)) {
			isSIGNATURE = value;
		} else if (tag.equals(ID)) {
			isID = value;
		} else if (tag.equals(LOGIN)) {
			isLOGIN = value;
		} else if (tag.equals(WEB_ACCESS)) {
			isWEB_ACCESS = value;
		} else if (tag.equals(SCREENCAPTURE)) {
			isSCREENCAPTURE = value;
		} else if (tag.equals(WebPolicy)) {
			isWebPolicy = value;
		} else if (tag.equals(WATERMARK_GROUP)) {
			isWATERMARK_GROUP = value;
		} else if (tag.equals(LOCATION_BASED_POLICY)) {
			isLOCATION_BASED_POLICY = value;
		} else if (tag.equals(LOCATION)) {
			isLOCATION = value;
		} else if (tag.equals(LAT)) {
			isLAT = value;
		} else if (tag.equals(LNG)) {
			isLNG = value;
		} else if (tag.equals(RADIUS)) {
			isRADIUS = value;
		}
	}
	
	public void exitTag(String tag) {
		
	}
	
	@Override
	public String toString() {
		// Formats the flags as name=value pairs for debugging output.
		return "DomainPolicyXmlChecker [isDomainPolicy=" + isDomainPolicy
				+ ", isSTATUS=" + isSTATUS + ", isCODE=" + isCODE
				+ ", isMESSAGE=" + isMESSAGE + ", isURL=" + isURL
				+ ", isWEB_USAGE=" + isWEB_USAGE + ", isWEB_SECURITY_POLICY="
				+ isWEB_SECURITY_POLICY + ", isAUTHENTICATION="
				+ isAUTHENTICATION + ", isWATERMARK_GROUP=" + isWATERMARK_GROUP
				+ ", isWATERMARKS=" + isWATERMARKS + ", isWATERMARK="
				+ isWATERMARK + ", isDIGEST=" + isDIGEST + ", isALGORITHM="
				+ isALGORITHM + ", isVALUE=" + isVALUE + ", isIMAGEDATA="
				+ isIMAGEDATA + ", isSIGNATURE=" + isSIGNATURE + ", isID="
				+ isID + ", isWebPolicy=" + isWebPolicy + ", isLOGIN="
				+ isLOGIN + ", isWEB_ACCESS=" + isWEB_ACCESS
				+ ", isSCREENCAPTURE=" + isSCREENCAPTURE + "]";
	}
}
