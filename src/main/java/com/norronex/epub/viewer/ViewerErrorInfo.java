/*
 * Holds the viewer's error vocabulary as paired static constants: an int code and a String message
 * for each error, plus three messages that have no code. Nothing in the class links a code to its
 * message except the shared name suffix, so callers pass both values together. The grouped codes
 * share a middle byte: 0x0101 for package, 0x0102 for container, 0x0103 for nav and 0x0104 for
 * JSON errors.
 */
package com.norronex.epub.viewer;

public class ViewerErrorInfo {
	
	/**
	 * 0x010002 is also used by CODE_ERROR_CONTENTS_INVALID_STREAM, so this code alone does not
	 * identify which error occurred.
	 */
	public static final int CODE_ERROR_EPUB_META_INF_DIRECTORY_NOT_FOUND = 0x010002;	
	public static final String MSG_ERROR_EPUB_META_INF_DIRECTORY_NOT_FOUND = "ERROR_EPUB_META_INF_DIRECTORY_NOT_FOUND";
	
	public static final int CODE_ERROR_FILE_NOT_FOUND = 0x010001;
	public static final String MSG_ERROR_FILE_NOT_FOUND = "ERROR_FILE_NOT_FOUND";

	/**
	 * 0x010402 sits in the JSON group beside CODE_ERROR_JSON_PARSING_FAILED (0x010401), even
	 * though it is declared apart from it.
	 */
	public static final int CODE_ERROR_INVALID_JSON = 0x010402;
	public static final String MSG_ERROR_INVALID_JSON = "ERROR_INVALID_JSON";

	/**
	 * This is the only code here outside the 0x01xxxx range.
	 */
	public static final int CODE_ERROR_INVALID_3DPAGE_CURL = 0x080001;
	public static final String MSG_ERROR_INVALID_3DPAGE_CURL = "ERROR_INVALID_3DPAGE_CURL";

	/**
	 * This message and the next two have no matching code constant, so a code for them has to come
	 * from one of the grouped constants such as the container or nav ones.
	 */
	public static final String MSG_ERROR_ATTRIBUTE_NOT_FOUND = "ERROR_ATTRIBUTE_NOT_FOUND";
	
	public static final String MSG_ERROR_ELEMENT_NOT_FOUND = "ERROR_ELEMENT_NOT_FOUND";
	
	public static final String MSG_ERROR_INVALID_XML = "ERROR_INVALID_XML";
	
	
	// Contents
	public static final int CODE_ERROR_CONTENTS_INVALID_STREAM = 0x010002;
	public static final String MSG_ERROR_CONTENTS_INVALID_STREAM = "ERROR_CONTENTS_INVALID_STREAM";
	
	// Container
	public static final int CODE_ERROR_CONTAINER_INVALID_XML = 0x010203;
	public static final String MSG_ERROR_CONTAINER_INVALID_XML = "ERROR_CONTAINER_INVALID_XML";
	/**
	 * The container, package and nav groups follow one pattern in the low byte: 01 for element not
	 * found, 02 for attribute not found and 03 for invalid XML. Package and nav then use 04 and up
	 * for duplication or required-field errors.
	 */
	public static final int CODE_ERROR_CONTAINER_PARSING_FAILED_ATTRIBUTE_NOT_FOUND = 0x010202;
	public static final int CODE_ERROR_CONTAINER_PARSING_FAILED_ELEMENT_NOT_FOUND = 0x010201;
	/**
	 * Messages in this form join a group prefix and a reason with ", ", unlike the single-token
	 * messages above.
	 */
	public static final String MSG_ERROR_CONTAINER_PARSING_FAILED_ATTRIBUTE_NOT_FOUND = "ERROR_CONTAINER_PARSING_FAILED, ATTRIBUTE_NOT_FOUND";
	public static final String MSG_ERROR_CONTAINER_PARSING_FAILED_ELEMENT_NOT_FOUND = "ERROR_CONTAINER_PARSING_FAILED, ELEMENT_NOT_FOUND";
	
	// Package
	public static final int CODE_ERROR_PACKAGE_INVALID_XML = 0x010103;
	public static final String MSG_ERROR_PACKAGE_INVALID_XML = "ERROR_PACKAGE_NAV_FILE_NAME_NOT_FOUND";
	public static final int CODE_ERROR_PACKAGE_PARSING_FAILED_ELEMENT_NOT_FOUND = 0x010101;
	public static final String MSG_ERROR_PACKAGE_PARSING_FAILED_ELEMENT_NOT_FOUND = "ERROR_PACKAGE_PARSING_FAILED, ELEMENT_NOT_FOUND";
	public static final int CODE_ERROR_PACKAGE_PARSING_FAILED_ATTRIBUTE_NOT_FOUND = 0x010102;
	public static final String MSG_ERROR_PACKAGE_PARSING_FAILED_ATTRIBUTE_NOT_FOUND = "ERROR_PACKAGE_PARSING_FAILED, ATTRIBUTE_NOT_FOUND";
	/**
	 * A nav file name defined more than once is reported under the package group, 0x010104, not
	 * the nav group.
	 */
	public static final int CODE_ERROR_PACKAGE_NAV_FILE_NAME_DEFINE_DUPLICATION = 0x010104;
	public static final String MSG_ERROR_PACKAGE_NAV_FILE_NAME_DEFINE_DUPLICATION = "ERROR_PACKAGE_NAV_FILE_NAME_DEFINE_DUPLICATION";
	public static final int CODE_ERROR_PACKAGE_PARSING_FAILED_REQUIRED_NOT_FOUND = 0x010105;
	public static final String MSG_ERROR_PACKAGE_PARSING_FAILED_REQUIRED_NOT_FOUND = "ERROR_PACKAGE_PARSING_FAILED_REQUIRED_NOT_FOUND";
	
	
	// Nav
	public static final int CODE_ERROR_NAV_INVALID_XML = 0x010303;
	public static final String MSG_ERROR_NAV_INVALID_XML = "ERROR_NAV_INVALID_XML";
	public static final int CODE_ERROR_NAV_PARSING_FAILED_ELEMENT_NOT_FOUND = 0x010301;
	public static final String MSG_ERROR_NAV_PARSING_FAILED_ELEMENT_NOT_FOUND = "ERROR_NAV_PARSING_FAILED, ELEMENT_NOT_FOUND";
	public static final int CODE_ERROR_NAV_PARSING_FAILED_ATTRIBUTE_NOT_FOUND = 0x010302;
	public static final String MSG_ERROR_NAV_PARSING_FAILED_ATTRIBUTE_NOT_FOUND = "ERROR_NAV_PARSING_FAILED, ATTRIBUTE_NOT_FOUND";
	/**
	 * Codes 0x010304 to 0x010306 report a repeated toc, landmarks or page-list section, in that
	 * order.
	 */
	public static final int CODE_ERROR_NAV_TOC_DUPLICATION = 0x010304;
	public static final String MSG_ERROR_NAV_TOC_DUPLICATION = "ERROR_NAV_TOC_DUPLICATION";
	public static final int CODE_ERROR_NAV_LANDMARKS_DUPLICATION = 0x010305;
	public static final String MSG_ERROR_NAV_LANDMARKS_DUPLICATION = "ERROR_NAV_LANDMARKS_DUPLICATION";
	public static final int CODE_ERROR_NAV_PAGELIST_DUPLICATION = 0x010306;
	public static final String MSG_ERROR_NAV_PAGELIST_DUPLICATION = "ERROR_NAV_PAGELIST_DUPLICATION";
			
	
	// JSON
	public static final int CODE_ERROR_JSON_PARSING_FAILED = 0x010401;
	public static final String MSG_ERROR_JSON_PARSING_FAILED = "ERROR_JSON_PARSING_FAILED";
}
