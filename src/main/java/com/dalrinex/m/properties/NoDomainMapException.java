package com.dalrinex.m.properties;

/** 
 *@brief No Domain map exception and basic implementation
 */
public class NoDomainMapException extends Exception {
		/**
		 * Checked exception, so callers must catch or declare it.
		 */
		public NoDomainMapException(String s){
			
		}
}
