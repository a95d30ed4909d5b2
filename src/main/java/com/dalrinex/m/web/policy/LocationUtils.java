/*
 * Chooses which location rule covers the device's position and returns its watermark id, or throws
 * NoRightLocationException when access is not granted.
 */
package com.dalrinex.m.web.policy;

import android.util.Log;

public class LocationUtils {
	/**
	 * Checks every location in order. Each one whose area contains the position overwrites the
	 * access flag and id, and a match that is not accessible throws at once. The result is the id
	 * of the last match. If nothing matches, the method throws.
	 */
	public static String findCurrentPostionId(
			WebPolicy webPolicy, android.location.Location location) throws NoRightLocationException {
		
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		
		String id = null;
		boolean isAccessable = false;
		
		for (Location loc : webPolicy.getLocations()) {
			if (hasRightsInArea(loc.getRadius(), lat, lon, loc.getLatitude(), loc.getlongitude())) {
				isAccessable = loc.isAccessable();
				id = loc.getWatermarkId();
				Log.i("Rights", "in-bound: " + isAccessable);
				if (!isAccessable) {
					throw new NoRightLocationException();
				}
				
			} else {
				Log.i("Rights", "out-bound: " + isAccessable);
			}
		}
		
		if (!isAccessable) {
			throw new NoRightLocationException();
		}
		return id;
	}

	private static boolean hasRightsInArea(int Radius, double lat1, double lon1,
			double lat2, double lon2) {
		
		// Radius is in meters and gets a fixed 100 m margin, so a radius of 500 accepts points up
		// to 600 m away.
		return distance(lat1, lon1, lat2, lon2) <= Radius + 100;
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
	    // Uses the spherical law of cosines to get the angle, then converts degrees to nautical
	    // miles (×60), to statute miles (×1.1515), to kilometers (×1.609344) and to meters. One
	    // degree of arc comes to about 111,190 m.
	    double theta = lon1 - lon2;
	    double dist = Math.sin(deg2rad(lat1)) *  
	    			  Math.sin(deg2rad(lat2)) +  
	                  Math.cos(deg2rad(lat1)) *  
	                  Math.cos(deg2rad(lat2)) *  
	                  Math.cos(deg2rad(theta));  
	    // rounding can push the cosine slightly outside [-1, 1]
	    dist = Math.min(1.0, Math.max(-1.0, dist));
	    dist = Math.acos(dist);  
	    dist = rad2deg(dist);  
	    dist = dist * 60 * 1.1515;  
	    dist = dist * 1.609344;
	    dist *= 1000;
	   
	    return(dist);  
	}  

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
		
	}

	private static double rad2deg(double rad) {
		return (rad / Math.PI * 180.0);
	}
}
