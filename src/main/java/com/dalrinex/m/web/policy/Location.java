package com.dalrinex.m.web.policy;

import java.io.Serializable;

/**
 * This class is for saving and delivering Location Policy objects.
 * Location Policy are used to limit each watermark for a specific domains and move mobile device
 */
public class Location implements Serializable{
	private static final long serialVersionUID = 4001111111111117L;

	/**
	 * Watermark can be shown anywhere.
	 */
	public static String TYPE_WHOLE_AREA = "whole-area";
	
	/**
	 * Watermark can be shown only specific place.
	 */
	public static String TYPE_SPECIFIC_AREA = "specific-area";
	
	/**
	 * Expected to hold TYPE_WHOLE_AREA or TYPE_SPECIFIC_AREA, though any string is accepted.
	 */
	private String mType;
	/**
	 * In degrees. Converted to radians only when distances are computed.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * In metres. LocationUtils adds 100 m of slack before comparing.
	 */
	private int mRadius;
	/**
	 * When the device is inside this area, false denies access outright.
	 */
	private boolean mIsAccessable;

	/**
	 * Selects the watermark to apply when this area matches.
	 */
	private String mWatermarkId;
	
	/**
	 * {@value #TYPE_WHOLE_AREA} or {@value #TYPE_SPECIFIC_AREA} should be used to set
	 */
	public void setType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}
	
	public void setLatitude(double lat) {
		mLatitude = lat;
	}
	public double getLatitude() {
		return mLatitude;
	}
	
	public void setLongitude(double lon) {
		mLongitude = lon;
	}
	public double getlongitude() {
		return mLongitude;
	}
	public int getRadius() {
		return mRadius;
	}
	public void setRadius(int r) {
		this.mRadius = r;
	}

	public boolean isAccessable() {
		return mIsAccessable;
	}

	public void setIsAccessable(boolean isAccessable) {
		this.mIsAccessable = isAccessable;
	}

	public String getWatermarkId() {
		return mWatermarkId;
	}

	public void setWatermarkId(String watermarkId) {
		this.mWatermarkId = watermarkId;
	}

	@Override
	public String toString() {
		return "Location [\n" +
		 "	" + "mType=" + mType + ", mLatitude=" + mLatitude
				+ ", mLongitude=" + mLongitude + ", mRadius=" + mRadius
				+ ", mIsAccessable=" + mIsAccessable + 				 ", mWatermarkId="
				+ mWatermarkId + "\n" + "]";
	}
}
