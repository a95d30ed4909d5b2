/*
 * Static helpers that create a KeyStoreManager from the properties and hand it a domain id and key
 * for backup or restore.
 */
package com.dalrinex.m.util;

import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.PropertyManager;

public class CertificateUtil{
	/**
	 * Backup always uses the root domain from the properties.
	 */
	public static void backup(PropertyManager prop, String backupKey){
		String domainId = prop.getRootDomain();
		KeyStoreManager keyManager = new KeyStoreManager(prop);
		keyManager.backupKeys(domainId, backupKey);
	}
	
	public static void restore(PropertyManager prop, String domainId, String restoreKey){
		KeyStoreManager keyManager = new KeyStoreManager(prop);
		keyManager.restoreKeys(domainId, restoreKey);
	}
}
