/*
 * A lazily created shared object holds public start and period counters for timed steps, which
 * callers set directly. getInstance is synchronized so concurrent first calls get one instance.
 * reflesh zeroes the access-check, decryption, input, output, bitmap and download counters but
 * leaves the license, private key, certificate and DCF header ones as they are.
 */
package com.dalrinex.m.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TimeChecker {
	public long timeAccesTimeCheckPeriod;
	public long timeAccesTimeCheckStart;
	
	public long timeDecFileStart;
	public long timeDecFilePeriod;
	public long timeDecFileTotal;
	
	public long timeDownloadStart;
	public long timeDownloadPeriod;
	
	public long timeInputStart;
	public long timeInputPeriod;
	
	public long timeOutputStart;
	public long timeOutputPeriod;
	
	public long timeBmpLoadStart;
	public long timeBmpLoadPeriod;
	
	public long timeGetLicenseStart;
	public long timeGetLicensePeriod;
	
	public long timeLoadPrivateKeyStart;
	public long timeLoadPrivateKeyPeriod;
	
	public long timeLoadCertificateStart;
	public long timeLoadCertificatePeriod;
	
	public long timeGetDCFHeaderStart;
	public long timeGetDCFHeaderPeriod;
	
	private static TimeChecker _timeChecker;
	
	private NumberFormat formatter = new DecimalFormat("#.######");
	
	public void reflesh(){
	    timeAccesTimeCheckStart = 0;
	    timeAccesTimeCheckPeriod = 0;
	      
	    timeDecFileStart = 0;
	    timeDecFilePeriod = 0;
	    timeDecFileTotal = 0;
	      
	    timeInputStart = 0;
	    timeInputPeriod = 0;
	            
	    timeOutputStart = 0;
	    timeOutputPeriod = 0;
	      
	    timeBmpLoadStart = 0;
	    timeBmpLoadPeriod = 0;
	      
	    timeDownloadStart = 0;
	    timeDownloadPeriod = 0;
	}
	
    public static synchronized TimeChecker getInstance() {
        if (_timeChecker == null) {
        	_timeChecker = new TimeChecker();
        }
        return _timeChecker;
    }
    
    /**
     * Divides by one million in float and prints up to six decimals, so 1500000 gives "1.5"; float
     * keeps only about seven significant digits.
     */
    public String format(long l){
    	return formatter.format((float)l/(float)1e6);
    }
}
