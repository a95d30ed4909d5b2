/*
 * Manages one user's policy: it fetches the policy from the policy server over HTTP, saves it
 * through PolicyStore and parses it back into a Policy. The getters check its signature in native
 * code before they return any values. Every reload from disk clears the verified flag, so the next
 * getter verifies the policy again. doProcess uses the revision number to decide whether the
 * stored copy is current enough or a new one must be fetched. A parse failure there deletes the
 * stored file.
 */
package com.dalrinex.m.policy;

import com.dalrinex.m.Native;
import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpData;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.NoDomainMapException;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class PolicyManager {
	private PolicyHttp mPolHttp = null;
	private PolicyStore mPolStore = null;

	/**
	 * Cached parsed policy; stays null until loadPolicy succeeds, so getPolicy returns null before
	 * any load.
	 */
	private Policy mPol = null;
	private PropertyManager mProp = null;
	private AuthenticatedToken mAuthToken = null;
	private Device mDevice = null;
	private String mUrl = null;
	/**
	 * True once the currently cached policy has passed native verification; loadPolicy resets it.
	 */
	private boolean mIsVerify = false;


	/** Constructors **/
	public PolicyManager(PropertyManager prop, AuthenticatedToken auth, Device dev) throws NoDomainMapException, MalformedURLException{
		mProp = prop;
		mAuthToken = auth;
		mDevice = dev;

		// A null or empty URL stops construction, so the store and HTTP helper are built only when
		// a server address exists.
		mUrl = mProp.getPolicyUrl(null);

		if(mUrl == null || mUrl.length() == 0) throw new NoDomainMapException("Can not get domain map to set policy server URL.");

		// The store is keyed by the token's user id, so each user gets a separate policy file.
		mPolStore = new PolicyStore(mProp, auth.getUserId());
		mPolHttp = new PolicyHttp(mUrl, mProp);
	}


	/** Public methods **/
	public Policy getPolicy(){
		return mPol;
	}

	public boolean hasPolicy(){
		return mPolStore.hasPolicy();
	}

	/**
	 * Replaces the cache with the stored file and clears verification; an absent file surfaces as
	 * FileNotFoundException rather than a null policy.
	 */
	private void loadPolicy() throws PolicyXmlException, IOException{
		mIsVerify = false;
		mPol = mPolStore.getPolicy();

		if(mPol == null)
			throw new FileNotFoundException();
	}

	public void loadPolicyWithVerifying() throws PolicyXmlException, IOException, PolicySignatureException{
		// Verification runs only once per loaded policy, and the flag is set only after the native
		// checks below pass.
		if(mIsVerify == false) {

			KeyStoreManager keyMgr = new KeyStoreManager(mProp);

			// The reload clears mIsVerify again, so the flag set at the end belongs to this
			// freshly loaded policy.
			loadPolicy();

			String b64HashOfAppCert = mPol.getSignatureId();
			byte[] hashOfAppCert = Base64.decode(b64HashOfAppCert);

			Native.verifyPolicy(mPol.getTbsPolicyDigest(), mPol.getSignatureId(), mPol.getSignatureVal(), keyMgr.loadLicenseCertificate(hashOfAppCert), mDevice.getDeviceSecret().getBytes());

			// Error code 1 also deletes the stored file, so hasPolicy turns false and doProcess
			// fetches again; 401 keeps the file. For any other code the policy counts as verified.
			if(Native.getErrorCode() == 1){
				mPolStore.deletePolicy();
				throw new IOException("Invalid Argument.");
			}else if(Native.getErrorCode() == 401){
				throw new PolicySignatureException();
			}

			mIsVerify = true;
		}
	}

	/**
	 * Builds the request for a caller that sends it itself; the reply is passed back through
	 * setHttpPolicyResponse.
	 */
	public HttpData getHttpPolicyRequest() throws NullQueryValueException {
		String reqQuery = mPolHttp.getPolicyRequestQuery(mAuthToken, mDevice);
		return new HttpData(mUrl, reqQuery);
	}

	public void setHttpPolicyResponse(String response) throws HttpResponseFailException, IOException, PolicyXmlException {
		if (response == null) {
			throw new HttpResponseFailException();
		}
		if (response.startsWith("null")) {
			throw new HttpResponseFailException();
		}
		// The code is the text after the first '=', e.g. "resultCode=500" gives "500"; with no '='
		// indexOf returns -1, so the whole string is used.
		if (response.startsWith("resultCode")) {
			String code = response.substring(response.indexOf("=") + 1);

			throw new HttpResponseFailException("server error returned",
					code);
		}

		// The reply is written to disk first and then reparsed from the file, so the cache always
		// reflects what was stored.
		mPolStore.setPolicy(response.getBytes());

		loadPolicy();

		// Only a version equal to 1.0 gets a separate watermark image file written.
		if(mPol.getVersion() == 1.0)
			mPolStore.setWatermarkImageFile(mPol);;
	}

	// Policies of version 1.2 and later have no separate watermark image file
	public String getWatermarkImagePath() throws IOException, PolicyXmlException, PolicySignatureException, NoWatermarkFileException {
		loadPolicyWithVerifying();
		String wmPath = null;

		// From version 1.2 the result is null, so callers must handle a null path.
		if (mPol.getVersion() >= 1.2) {
			wmPath = null;
		} else {
			wmPath = mPolStore.getWatermarkImageFilePath(mPol);

			File f = new File(wmPath);
			if(!f.exists())
				throw new NoWatermarkFileException();
		}
		return wmPath;
	}

	//getLoginTimeout()
	public long getPolicyTimeout() throws PolicyXmlException, IOException, PolicySignatureException {
		loadPolicyWithVerifying();
		return mPol.getLoginTimeout();
	}



	public String getExtFiles() throws PolicyXmlException, IOException, PolicySignatureException {
		loadPolicyWithVerifying();
		return mPol.getExtFiles();
	}




	/** Public methods **/
	public void doProcess(long revision) throws PolicyXmlException, IOException, HttpRequestFailException, HttpResponseFailException, NullQueryValueException{
		// A revision of 0 returns at once, without touching the store or the network.
		if(revision != 0){  // Nothing to do when revision is 0.
			try{
				if(mPolStore.hasPolicy()){
					loadPolicy();

					// The stored copy is kept only if its revision is at least the requested one
					// and its watermark image file exists; e.g. stored 5, requested 4 with the
					// image present returns here.
					if(mPol.getRivision() >= revision && mPolStore.existWatermarkImageFile(mPol))
						return;
				}

				byte[] polData = mPolHttp.requestForBytes(mAuthToken, mDevice);

				setHttpPolicyResponse(new String(polData));
			}catch(PolicyXmlException e){
				mPolStore.deletePolicy();
				throw e;
			}
		}
	}

	public void doProcess(long revision, boolean usingHttp) throws PolicyXmlException, IOException, HttpRequestFailException, HttpResponseFailException, NullQueryValueException{
		try{
			// Without HTTP this only loads any stored policy into the cache; nothing is fetched or
			// written.
			if(usingHttp == false){
				if(mPolStore.hasPolicy()){
					loadPolicy();

					if(mPol.getVersion() < 1.2 && !mPolStore.existWatermarkImageFile(mPol) ) {
						//have not water mark file
					}
				}
			}else{
				if(revision != 0){ // Nothing to do when revision is 0.
					if(mPolStore.hasPolicy()){
						loadPolicy();

						// The stored policy is current enough
						if(mPol.getRivision() >= revision){
							if(mPol.getVersion() < 1.2 && mPolStore.existWatermarkImageFile(mPol) ) {
								return;
							}
							return;
						}
					}

					byte[] polData = mPolHttp.requestForBytes(mAuthToken, mDevice);

					setHttpPolicyResponse(new String(polData));
				}
			}
		}catch(PolicyXmlException e){
			mPolStore.deletePolicy();
			throw e;
		}
	}





}
