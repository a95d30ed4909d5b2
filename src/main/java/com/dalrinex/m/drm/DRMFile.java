/*
 * Wraps a file path and tells whether the file is in DRM format by trying to build a DRMHeader
 * from it. Each header request parses the file again.
 */
package com.dalrinex.m.drm;

import com.dalrinex.m.dcf.NotDRMFileException;

import java.io.File;
import java.io.IOException;

public class DRMFile {

	private File mFile = null;

	public DRMFile(File f) {
		mFile = f;
	}

	public DRMFile(String fname) {
		mFile = new File(fname);
	}

	public String getFileName() {
		return mFile.getName();
	}

	public String getAbsoluteFileName() {
		return mFile.getAbsolutePath();
	}

	public final DRMHeader getDRMHeader() throws DRMFileInitializeException,
			NotDRMFileException, IOException, RevokedDRMFileException {
		return new DRMHeader(mFile.getAbsolutePath());
	}

	public boolean isDRMFormat() throws IOException {
		boolean isDrm = true;

		// Only NotDRMFileException gives false, while initialization failures and revoked files
		// still count as DRM and IOException reaches the caller.
		try {
			new DRMHeader(mFile.getAbsolutePath());
		} catch (DRMFileInitializeException e) {
			// ignored
		} catch (NotDRMFileException e) {
			isDrm = false;
		} catch (RevokedDRMFileException e) {
			// ignored
		}

		return isDrm;
	}

}
