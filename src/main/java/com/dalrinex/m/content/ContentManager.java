/*
 * Keeps the property, authentication token, device and extra-data objects passed at construction
 * in protected fields and hands out DCFInputStream readers for content files. The stream itself is
 * built from the file alone.
 */
package com.dalrinex.m.content;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.io.DCFFileInitializeException;
import com.dalrinex.m.io.DCFInputStream;
import com.dalrinex.m.properties.PropertyManager;

import java.io.File;

public class ContentManager {
	
	protected PropertyManager mProp = null;
	protected AuthenticatedToken mAuthToken = null;
	protected Device mDeviceInfo = null;
	protected String mExtData = null;
	
	public ContentManager(PropertyManager prop, AuthenticatedToken auth, Device dev, String extData)
	{
		mProp = prop;
		mAuthToken = auth;
		mDeviceInfo = dev;
		mExtData = extData;
	}

	
	
	/*************************************************************************
	 * method         : getDCFInputStream( throwable  [on error] )
	 *************************************************************************/
	public DCFInputStream getDCFInputStream(File file) throws DCFFileInitializeException
	{
		// Any DCFFileInitializeException raised while opening the stream passes straight to the
		// caller.
		DCFInputStream eis = new DCFInputStream(file);  
		return eis;
	}
}
