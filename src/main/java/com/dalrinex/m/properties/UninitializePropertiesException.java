package com.dalrinex.m.properties;

/** 
 *@brief Uninitialized properties exception and basic implementation
 */
public class UninitializePropertiesException extends Exception {
	
		/**
		 * Checked exception, so callers must catch or declare it.
		 */
		public UninitializePropertiesException(String s){
			
		}
}
