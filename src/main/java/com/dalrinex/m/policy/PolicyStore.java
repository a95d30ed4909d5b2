/*
 * Reads and writes a user's policy XML and its watermark image as files in the license storage
 * directory. The policy file name joins the user id and the root domain code. The image file name
 * joins the user id, the hex form of the watermark digest and the image type. Each write goes
 * through saveFile, which creates the directory and refuses any name whose canonical path falls
 * outside it.
 */
package com.dalrinex.m.policy;

import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.DataConvert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PolicyStore {
	private final int BUF_SIZE = 2048;
	private final String POL_FILE_EXT = ".policy.xml";

	private String policyRepositoryPath;
	private String rootDomainCode;
	private String mUserId;


	/** Constructors **/
	public PolicyStore(PropertyManager mProperty, String userid) {
		policyRepositoryPath = mProperty.getLicenseStorageAbsolutePath();
		rootDomainCode = mProperty.getRootDomain();
		mUserId = userid;
	}


	/** Public methods **/
	public boolean hasPolicy(){
		// e.g. user "u1" and domain "d" give "u1_d.policy.xml"; the same formula is repeated in
		// each method, so they must stay in step.
		String fileName = mUserId+"_"+rootDomainCode+POL_FILE_EXT;
		File f = new File(policyRepositoryPath, fileName);
		return f.exists();
	}

	public void deletePolicy(){
		String fileName = mUserId+"_"+rootDomainCode+POL_FILE_EXT;
		File f = new File(policyRepositoryPath, fileName);
		f.delete();
	}

	/**
	 * Returns null when no file exists; otherwise reads the whole file in 2048-byte chunks and
	 * parses it, so malformed content raises PolicyXmlException.
	 */
	public Policy getPolicy() throws PolicyXmlException, IOException {
		String fileName = mUserId+"_"+rootDomainCode+POL_FILE_EXT;
		byte[] buffer = new byte[BUF_SIZE];
		File f = new File(policyRepositoryPath, fileName);

		if (f.exists()) {
			InputStream is = new BufferedInputStream(new FileInputStream(f));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int read;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}

			is.close();
			byte[] licData = baos.toByteArray();
			baos.close();

			return new Policy(licData);
		}
		return null;
	}

	public void setPolicy(byte[] policy) throws IOException{
		String fileName = mUserId+"_"+rootDomainCode+POL_FILE_EXT;

		saveFile(fileName, policy);
	}

	public void setWatermarkImageFile(Policy pol) throws IOException {
		Watermark imageWatermark = pol.getImageWatermark();
		String fileName = mUserId+"_"+DataConvert.byteToHexString(imageWatermark.getDigestValue())
				+ "."+imageWatermark.getImageType();
		saveFile(fileName, imageWatermark.getImageData());
	}

	public boolean existWatermarkImageFile(Policy pol) throws IOException {
		Watermark imageWatermark = pol.getImageWatermark();

		// A policy without an image watermark reports no file rather than failing on a null
		// digest.
		if(imageWatermark == null) return false;

		String fileName = mUserId+"_"+DataConvert.byteToHexString(imageWatermark.getDigestValue())
				+ "."+imageWatermark.getImageType();

		File f = new File(policyRepositoryPath, fileName);
		return f.exists();
	}

	public String getWatermarkImageFilePath(Policy pol) throws IOException {

		Watermark imageWatermark = pol.getImageWatermark();

		return policyRepositoryPath +
				mUserId+"_"+DataConvert.byteToHexString(imageWatermark.getDigestValue())
				+ "."+imageWatermark.getImageType();
	}

	private void saveFile(String fileName, byte[] data) throws FileNotFoundException, IOException{
		byte[] buffer = new byte[BUF_SIZE];

		File dir = new File(policyRepositoryPath);
		if(!dir.exists()){
			dir.mkdirs();
		}

		File f = new File(policyRepositoryPath, fileName);
		// The name includes the image type taken from the policy content, so a value such as
		// "../x" could resolve outside the directory; such names are rejected before any file is
		// created.
		if (!isInsideRepository(f)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		if (!f.exists()) {
			f.createNewFile();
		}

		InputStream is = new BufferedInputStream(new ByteArrayInputStream(data));
		OutputStream os = new BufferedOutputStream(new FileOutputStream(f));

		int read;
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
		}

		is.close();
		os.close();
	}

	private boolean isInsideRepository(File f) throws IOException {
		// Resolving "." under the repository gives its canonical form. The trailing separator
		// stops a sibling such as "/store2/f" from matching the base "/store".
		String basePath = new File(policyRepositoryPath, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}
}
