/*
 * Converts between integers and big-endian byte arrays, and formats bytes and integers as
 * fixed-width hex text. The long conversions are built from two 32-bit int conversions, high half
 * first.
 */
package com.dalrinex.m.util;

import java.io.UnsupportedEncodingException;

/**
 * Data(int, long) <-> Data(byte[]), hex 문자열 변환
 */
public class DataConvert {
	private static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1',
		(byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
		(byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
		(byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f' };
	
	/**
	 * Byte(F0) -> int(240), big-endian, size는 bit 단위
	 */
	public static int byteToInt(byte[] bs, int off, int size) {
		int n = 0;

		// size/8 picks the entry case and each case falls through, so size/8 bytes are read, most
		// significant first; when size/8 is not 1 to 4 nothing is read and 0 is returned. Example:
		// bytes 01 F0 with size 16 give 0x01F0 = 496.
		switch (size / 8) {
		case 4:
			n |= ((int) bs[off++]) << 24;
		case 3:
			// Bytes are signed, so 0xF0 widens to -16 and the mask keeps only its 8 bits; the top
			// byte needs no mask because shifting by 24 pushes the sign bits out.
			n |= (((int) bs[off++]) & 0xff) << 16;
		case 2:
			n |= (((int) bs[off++]) & 0xff) << 8;
		case 1:
			n |= ((int) bs[off]) & 0xff;
		}

		return n;
	}
	
	/**
	 * int(12) -> byte(0C), big-endian, size는 bit 단위
	 */
	public static void intToByte(int n, byte[] bs, int off, int size) {
		// Writes the low size/8 bytes of n, high byte first, starting at off: 0x1234 with size 16
		// writes 12 34.
		switch (size / 8) {
		case 4:
			bs[off++] = (byte) (n >>> 24);
		case 3:
			bs[off++] = (byte) (n >>> 16);
		case 2:
			bs[off++] = (byte) (n >>> 8);
		case 1:
			bs[off] = (byte) n;
		}
	}
	
	/**
	 * 8byte(big-endian) -> long
	 */
	public static long byteToLong(byte[] bs, int off) {
		// Each half is masked to 32 bits before combining, so a low half read from 80 00 00 00
		// does not fill the upper 32 bits with ones.
		long ln = ((long) byteToInt(bs, off, 32)) & 0xffffffffL;
		ln <<= 32;
		ln |= ((long) byteToInt(bs, off + 4, 32)) & 0xffffffffL;
		return ln;
	}
	
	/**
	 * long -> 8byte(big-endian)
	 */
	public static void longToByte(long n, byte[] bs, int off) {
		intToByte((int) (n >>> 32), bs, off, 32);
		intToByte((int) (0xffffffffL & n), bs, off + 4, 32);
	}
	
	/**
	 * byte[]를 소문자 hex ASCII String으로 변환
	 */
	public static String byteToHexString(byte[] raw) {
		// Two characters per byte, high nibble first: bytes 0F A0 give "0fa0", and an empty array
		// gives an empty string.
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (int i = 0; i < raw.length; i++) {
			byte b = raw[i];
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		String s = null;
		try {
			s = new String(hex, "ASCII");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}
	
	/**
	 * 소문자 hex 문자 테이블
	 */
	private final static char[] hexchar_l = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', };

	public static String toHexString(short s) {
		StringBuffer buffer = new StringBuffer();
		// The short widens to int with its sign, but the nibble mask drops those bits, so
		// (short)-1 gives "ffff" and 0x1A gives "001a"; the output is always four digits.
		buffer.append(hexchar_l[s >>> 12 & 0xF]);
		buffer.append(hexchar_l[s >>> 8 & 0xF]);
		buffer.append(hexchar_l[s >>> 4 & 0xF]);
		buffer.append(hexchar_l[s & 0xF]);
		return buffer.toString();
	}

	public static String toHexString(short s, boolean uppercase) {
		String ret = toHexString(s);
		if (uppercase) {
			ret = ret.toUpperCase();
		}
		return ret;
	}

	public static String toHexString(int i) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(hexchar_l[i >>> 28 & 0xF]);
		buffer.append(hexchar_l[i >>> 24 & 0xF]);
		buffer.append(hexchar_l[i >>> 20 & 0xF]);
		buffer.append(hexchar_l[i >>> 16 & 0xF]);
		buffer.append(hexchar_l[i >>> 12 & 0xF]);
		buffer.append(hexchar_l[i >>> 8 & 0xF]);
		buffer.append(hexchar_l[i >>> 4 & 0xF]);
		buffer.append(hexchar_l[i & 0xF]);
		return buffer.toString();
	}

	public static String toHexString(int i, boolean uppercase) {
		String ret = toHexString(i);
		if (uppercase) {
			ret = ret.toUpperCase();
		}
		return ret;
	}

	public static String toHexString(long l) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(hexchar_l[(int) (l >>> 60 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 56 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 52 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 48 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 44 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 40 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 36 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 32 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 28 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 24 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 20 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 16 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 12 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 8 & 0xf)]);
		buffer.append(hexchar_l[(int) (l >>> 4 & 0xf)]);
		buffer.append(hexchar_l[(int) (l & 0xf)]);
		return buffer.toString();
	}

	public static String toHexString(long l, boolean uppercase) {
		String ret = toHexString(l);
		if (uppercase) {
			ret = ret.toUpperCase();
		}
		return ret;
	}
}
