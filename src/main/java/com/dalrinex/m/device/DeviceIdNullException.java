package com.dalrinex.m.device;

/**
 * 단말의 정보를 읽어오지 못하는 경우 Return 되는 예외
 * 
 * @see Device
 * @see Device#Device(android.content.Context, com.dalrinex.m.properties.PropertyManager)
 */
public class DeviceIdNullException extends Exception {
	/**
	 * Device constructors throw this whenever the resulting ID or secret is null or empty.
	 */
	public DeviceIdNullException() {}

	public DeviceIdNullException(String message) {
		super(message);
	}

	public DeviceIdNullException(Throwable cause) {
		super(cause);
	}

	public DeviceIdNullException(String message, Throwable cause) {
		super(message, cause);
	}
}
