/*
 * Holds one area from a policy's location list: its type string, center latitude and longitude, a
 * radius that Policy.hasRights treats as meters, and its LocationRights. getRights(License.Rights)
 * picks one flag for a requested right, so setRights must have been called first.
 */
package com.dalrinex.m.policy;

import com.dalrinex.m.license.License;

public class Location {
	public static String TYPE_WHOLE_AREA = "whole-area";
	public static String TYPE_SPECIFIC_AREA = "specific-area";
	
	private String mType;
	private double mLatitude;
	private double mLongitude;
	private int mRadius;
	private LocationRights mRights;
	
	public void setType(String type)
	{
		mType = type;
	}
	public String getType()
	{
		return mType;
	}
	
	public void setLatitude(double lat)
	{
		mLatitude = lat;
	}
	public double getLatitude()
	{
		return mLatitude;
	}
	
	public void setLongitude(double lon)
	{
		mLongitude = lon;
	}
	public double getlongitude()
	{
		return mLongitude;
	}
	
	public int getRadius()
	{
		return mRadius;
	}
	public void setRadius(int r)
	{
		mRadius = r;
	}
	
	public void setRights(LocationRights right)
	{
		mRights = right;
	}
	public LocationRights getRights()
	{
		return mRights;
	}
	
	public boolean getRights(License.Rights rights)
	{
		// VIEW reads the view flag, SECURE_SAVE the edit flag and SAVE the save flag through
		// isRightsDecrypt; every other right returns false.
		return rights == License.Rights.VIEW 		? 	mRights.isRightsView() : 
				rights ==  License.Rights.SECURE_SAVE 	? 	mRights.isRightsEdit() : 
				rights == License.Rights.SAVE		? 	mRights.isRightsDecrypt() : false;
	}
}
