/*
 * Holds, as shared string constants, the names of entries looked up in an EPUB container; the
 * class has no state or behaviour beyond these values.
 */
package com.norronex.epub.parser.ocf;

public class EpubFileSystem 
{
    public final static String MIMETYPE         = "mimetype";
    public final static String META_INF         = "meta-inf";
    public final static String CONTAINER        = "container.xml";
    public final static String MANIFEST         = "manifest.xml";
    public final static String METADATA         = "metadata.xml";
    public final static String SIGNATURES       = "signatures.xml";
    public final static String ENCRYPTION       = "encryption.xml";
    public final static String RIGHTS           = "rights.xml";
}
