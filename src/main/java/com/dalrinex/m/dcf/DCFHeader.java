/*
 * Checks and splits a DCF header byte array. The constructor verifies the magic, the version and
 * that the declared length equals the array length. It then walks the tag-length-value fields into
 * a table indexed by tag. The getters hand out copies of the raw or UTF-8 decoded values, and
 * encode and getMessageDigest work on a private clone of the whole input. Callers therefore cannot
 * change the parsed state through the arrays they pass in or get back.
 */
package com.dalrinex.m.dcf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.dalrinex.m.util.DataConvert;

/**
 * DCF file header, parsed in Java from the bytes DCFFile reads.
 * Layout: "fmdr", version 0x02, u32 BE header length (whole header), one reserved byte,
 * then fields until the header length: u16 BE tag, u32 BE length, value.
 * Tags: 1 contentId, 2 contentName (UTF-8), 3 domainCode, 4 subDomainCode, 5 keyId,
 * 6 encrypted CEK, 7 licence issuer URL (UTF-8), 8 textual headers (UTF-8).
 */
public class DCFHeader {
	private final byte[] mEncoded;
	private final int mHeaderLength;
	private byte[][] mFields = new byte[9][];

	public DCFHeader(byte[] encoded) throws NotDRMFileException, IOException {
		if (encoded == null || encoded.length < 10 || encoded[0] != 'f' || encoded[1] != 'm'
				|| encoded[2] != 'd' || encoded[3] != 'r' || encoded[4] != 2)
			throw new NotDRMFileException("This file is not DRM file");
		// Bytes 5 to 8 hold the length and byte 9 is the reserved byte, which is why the first
		// field starts at offset 10.
		mHeaderLength = DataConvert.byteToInt(encoded, 5, 32);
		if (mHeaderLength != encoded.length)
			throw new NotDRMFileException("Header length mismatched");
		int pos = 10;
		while (pos < mHeaderLength) {
			// Another field needs at least six bytes left for its header: two for the tag and four
			// for the length.
			if (mHeaderLength - pos < 6)
				throw new IOException("Broken DCF header");
			int tag = ((encoded[pos] & 0xff) << 8) | (encoded[pos + 1] & 0xff);
			int len = DataConvert.byteToInt(encoded, pos + 2, 32);
			pos += 6;
			// A length read as negative is refused, as is one running past the header. For
			// example, with a header length of 20 and pos 16 after the field header, len may be at
			// most 4.
			if (len < 0 || len > mHeaderLength - pos)
				throw new IOException("Broken DCF header");
			// Tag 0 and tags of 9 or more are skipped, but their bytes are still consumed. A
			// repeated tag keeps its last value.
			if (tag > 0 && tag < mFields.length) {
				mFields[tag] = new byte[len];
				System.arraycopy(encoded, pos, mFields[tag], 0, len);
			}
			pos += len;
		}
		mEncoded = encoded.clone();
	}

	private byte[] field(int tag) {
		return mFields[tag] == null ? new byte[0] : mFields[tag].clone();
	}

	private String text(int tag) {
		return mFields[tag] == null ? "" : new String(mFields[tag], StandardCharsets.UTF_8);
	}

	public int getHeaderLength() {
		return mHeaderLength;
	}

	public byte[] encode() {
		return mEncoded.clone();
	}

	public byte[] getContentId() {
		return field(1);
	}

	public String getContentName() {
		return text(2);
	}

	public byte[] getDomainCode() {
		return field(3);
	}

	/**
	 * An absent sub-domain code, key ID or issuer URL returns null, while any other absent field
	 * returns an empty array or string.
	 */
	public byte[] getSubDomainCode() {
		return mFields[4] == null ? null : field(4);
	}

	public byte[] getKeyID() {
		return mFields[5] == null ? null : field(5);
	}

	public byte[] getEncryptedKey() {
		return field(6);
	}

	public String getLicenseIssuerURL() {
		return mFields[7] == null ? null : text(7);
	}

	public String getTextualHeaders() {
		return text(8);
	}

	public byte[] getMessageDigest(String algorithm) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algorithm).digest(mEncoded);
	}
}
