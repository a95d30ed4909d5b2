/*
 * getLittleEndian writes an int low byte first, and getBigEndian reads four bytes back the same
 * way with bytes[3] as most significant, so 0x01020304 becomes 04 03 02 01 and back.
 */
package com.dalrinex.m.util;

public class Endian {
	/**
	 * Little Endian과 Big Endian 변환
	 */
	
	static public byte[] getLittleEndian(int value){
		byte[] ret = new byte[4];
		ret[3] = (byte) (value >>> 24 & 0xff);
		ret[2] = (byte) (value >>> 16 & 0xff);
		ret[1] = (byte) (value >>> 8 & 0xff);
		ret[0] = (byte) (value >>> 0 & 0xff);
		return ret;
	}
	
	static public int getBigEndian(byte[] bytes){
		int[] ret = new int[4];
		for(int i=0;i<4;i++){
			ret[i] = bytes[3-i] & 0xff;
		}
		return (ret[0] << 24) + (ret[1] << 16) + (ret[2] << 8) + (ret[3] << 0);
	}
}
