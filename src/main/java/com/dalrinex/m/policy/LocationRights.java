/*
 * Five allow flags for one location, all false until set; the policy parser sets each one from a
 * VIEW, EDIT, SAVE, EXTRACT or SECURE_EXTRACT tag under RIGHTS.
 */
package com.dalrinex.m.policy;

public class LocationRights {

	private boolean mRightsView;
	private boolean mRightsEdit;
	private boolean mRightsSave;
	private boolean mRightsExtract;
	private boolean mRightsSecureExtract;
		
	public boolean isRightsView() {
		return mRightsView;
	}
	
	public void setRightsView(boolean rightsView) {
		this.mRightsView = rightsView;
	}
	
	public boolean isRightsEdit() {
		return mRightsEdit;
	}
	
	public void setRightsEdit(boolean rightsEdit) {
		this.mRightsEdit = rightsEdit;
	}
	
	/**
	 * Returns the save flag set by setRightsSave; there is no separate decrypt field.
	 */
	public boolean isRightsDecrypt() {
		return mRightsSave;
	}
	
	public void setRightsSave(boolean rightsSave) {
		this.mRightsSave = rightsSave;
	}
	
	public boolean isRightsExtract() {
		return mRightsExtract;
	}
	
	public void setRightsExtract(boolean rightsExtract) {
		this.mRightsExtract = rightsExtract;
	}
	
	public boolean isRightsSecureExtract() {
		return mRightsSecureExtract;
	}
	
	public void setRightsSecureExtract(boolean rightsSecureExtract) {
		this.mRightsSecureExtract = rightsSecureExtract;
	}	
}
