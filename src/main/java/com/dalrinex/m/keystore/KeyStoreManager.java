/*
 * Stores and finds device keys and certificates as files in the key storage directory, one file
 * per kind, told apart by extension. Names are built from the root domain and the hex form of a
 * subject key id. An "n." prefix marks the recent copy, and changeRecentToOld strips it to leave
 * an old copy. Writers protect data through Native before saving, and loaders read the raw bytes
 * back. Lookups by domain or by key id return a path only when exactly one file matches. Backup
 * and per-domain removal reuse those lookups, while checkUpdate reads the stored certificates and
 * a saved check time to decide whether renewal is due.
 */
package com.dalrinex.m.keystore;

import android.util.Log;

import com.dalrinex.m.Native;
import com.dalrinex.m.crypto.certificate.CertificateDecodeException;
import com.dalrinex.m.crypto.certificate.CertificateExpiredException;
import com.dalrinex.m.crypto.certificate.CertificateInUpdateTimeException;
import com.dalrinex.m.crypto.certificate.CertificateNotYetValidException;
import com.dalrinex.m.crypto.certificate.X509Certificate;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.DataConvert;
import com.dalrinex.m.util.FmgLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class KeyStoreManager {

	private static final String DEV_PRIKEY_EXTENSION = ".prk";
	private static final String DEV_CERT_EXTENSION = ".dev";
	private static final String APP_CERT_EXTENSION = ".app";
	private static final String CA_CERT_EXTENSION = ".ca";
	/**
	 * Passed as the isRecent flag; !RECENT selects old-style names without the prefix.
	 */
	private static final boolean RECENT = true;
	/**
	 * Prefix at the start of recent file names; removing its first occurrence turns a recent name
	 * into an old one.
	 */
	private static final String RECENT_POSTFIX = "n.";
	/**
	 * Ten days in milliseconds (1000*60*60*24*10 = 864,000,000), which still fits in an int;
	 * passed to checkValidity as the renewal window.
	 */
	private static final int UPDATE_DURATION = 1000 * 60 * 60 * 24 * 10;
	/**
	 * Added to the last check time in checkUpdate; a check is skipped while the current time is
	 * not past that sum.
	 */
	private static final int CHECK_DURATION = -1627869184;
	/**
	 * Source of the storage path, backup path, root domain and last check time; every method reads
	 * it, so the constructor argument must not be null.
	 */
	private PropertyManager mProp = null;

	public KeyStoreManager(PropertyManager prop) {
		mProp = prop;
	}

	/**
	 * True only when exactly one recent private key, license, CA and device certificate file is
	 * found for the root domain; checking stops at the first kind that fails.
	 */
	public boolean exist() {
		boolean result = true;
		String filename = getDevPriKeyFileNameByDomainId(
				mProp.getRootDomain(), RECENT);
		if (filename == null || filename.length() == 0)
			result = false;
		if (result) {
			filename = getAppCertFileNameByDomainId(mProp.getRootDomain(),
					RECENT);
			if (filename == null || filename.length() == 0)
				result = false;
		}
		if (result) {
			filename = getCaCertFileNameByDomainId(mProp.getRootDomain(),
					RECENT);
			if (filename == null || filename.length() == 0)
				result = false;
		}
		if (result) {
			filename = getDevCertFileNameByDomainId(mProp.getRootDomain(),
					RECENT);
			if (filename == null || filename.length() == 0)
				result = false;
		}

		return result;
	}

	/**
	 * Deletes every file in the storage directory that ends in one of the four extensions,
	 * whatever its domain or recent/old state, and logs each result.
	 */
	public void removeAllCertificates() {
		String rootPath = mProp.getKeyStorageAbsolutePath();
		File d = new File(rootPath);
		String[] list = d.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (name.endsWith(DEV_PRIKEY_EXTENSION)
						|| name.endsWith(DEV_CERT_EXTENSION)
						|| name.endsWith(APP_CERT_EXTENSION) || name
							.endsWith(CA_CERT_EXTENSION));
			}

		});
		// File.list returns null when the directory is absent or cannot be listed.
		if (list == null)
			return;
		File f;
		for (String l : list) {
			if (l == null || l.length() == 0)
				continue;
			f = new File(d, l);
			FmgLog.d("removeAllCertificates", f + ", sucess: " + f.delete());
		}
	}

	/**
	 * Counts the same extension-matched files that removeAllCertificates deletes, private keys
	 * included; gives 0 if the directory cannot be listed.
	 */
	public int getCountCerts() {
		String rootPath = mProp.getKeyStorageAbsolutePath();
		File d = new File(rootPath);
		String[] list = d.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (name.endsWith(DEV_PRIKEY_EXTENSION)
						|| name.endsWith(DEV_CERT_EXTENSION)
						|| name.endsWith(APP_CERT_EXTENSION) || name
							.endsWith(CA_CERT_EXTENSION));
			}

		});
		int count = 0;
		if (list == null)
			count = 0;
		else
			count = list.length;

		return count;
	}

	/**
	 * Collects both recent and old names for each of the four kinds; a lookup that finds zero or
	 * several matches gives null and is skipped.
	 */
	public void removeCertificates(String domainid) {
		ArrayList<String> cert = new ArrayList<String>();
		cert.add(getDevPriKeyFileNameByDomainId(domainid, RECENT));
		cert.add(getDevPriKeyFileNameByDomainId(domainid, !RECENT));
		cert.add(getAppCertFileNameByDomainId(domainid, RECENT));
		cert.add(getAppCertFileNameByDomainId(domainid, !RECENT));
		cert.add(getCaCertFileNameByDomainId(domainid, RECENT));
		cert.add(getCaCertFileNameByDomainId(domainid, !RECENT));
		cert.add(getDevCertFileNameByDomainId(domainid, RECENT));
		cert.add(getDevCertFileNameByDomainId(domainid, !RECENT));

		File f;
		for (String c : cert) {
			if (c == null || c.length() == 0)
				continue;
			f = new File(c);
			f.delete();
		}
	}

	/**
	 * Removes the current domain's files first, then copies every entry of the backup folder for
	 * saveDomain into key storage under the same name.
	 */
	public void restoreKeys(String currDomain, String saveDomain) {

		String path = mProp.getAppDataAbsolutePath() + "/backup/" + saveDomain
				+ "/";
		FmgLog.i("key util", "restorekeys: " + path);
		File backup = new File(path);
		removeCertificates(currDomain);

		String[] list = backup.list();
		// When the backup folder is missing or empty, the current domain's files stay deleted and
		// nothing is restored.
		if (list == null || list.length == 0)
			return;

		for (String name : list) {
			FmgLog.i("key util", name);
			if (name == null || name.length() == 0)
				continue;
			String src = path + name;
			// Joined without adding a separator, so the storage path is expected to end with one.
			String dest = mProp.getKeyStorageAbsolutePath() + name;
			FmgLog.i("key util", String.format("%s saved %s", src, dest));
			File file1 = new File(src);
			copy(file1, new File(dest));
		}
	}

	/**
	 * Copies the recent and old files of currDomain into a backup folder named after saveDomain,
	 * creating the folder first if needed.
	 */
	public void backupKeys(String currDomain, String saveDomain) {

		String path = mProp.getAppDataAbsolutePath() + "/backup/" + saveDomain
				+ "/";
		File backup = new File(path);
		if (!backup.exists())
			backup.mkdirs();

		ArrayList<String> cert = new ArrayList<String>();
		cert.add(getDevPriKeyFileNameByDomainId(currDomain, RECENT));
		cert.add(getDevPriKeyFileNameByDomainId(currDomain, !RECENT));
		cert.add(getAppCertFileNameByDomainId(currDomain, RECENT));
		cert.add(getAppCertFileNameByDomainId(currDomain, !RECENT));
		cert.add(getCaCertFileNameByDomainId(currDomain, RECENT));
		cert.add(getCaCertFileNameByDomainId(currDomain, !RECENT));
		cert.add(getDevCertFileNameByDomainId(currDomain, RECENT));
		cert.add(getDevCertFileNameByDomainId(currDomain, !RECENT));

		File f;
		for (String c : cert) {
			if (c == null || c.length() == 0)
				continue;
			Log.i("File",
					String.format(
							"%s to %s",
							c,
							c.replace(mProp.getKeyStorageAbsolutePath(), path)));
			// The target is the found path with the key storage path replaced by the backup
			// folder, so the file name is kept.
			f = new File(c);
			copy(f,
					new File(c.replace(mProp.getKeyStorageAbsolutePath(), path)));

		}
	}

	/**
	 * Copies the whole content of f1 into f2 through file channels; f2 is created or truncated by
	 * FileOutputStream. Any exception is printed and swallowed, so callers get no sign of failure.
	 */
	public static void copy(File f1, File f2) {

		FileInputStream inMsg = null;
		FileOutputStream outMsg = null;

		FileChannel fcin = null;
		FileChannel fcout = null;

		try {
			inMsg = new FileInputStream(f1);
			outMsg = new FileOutputStream(f2);

			fcin = inMsg.getChannel();
			fcout = outMsg.getChannel();
			long size = fcin.size();
			fcin.transferTo(0, size, fcout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close is tried on its own so that one failing close does not leave the others
			// open.
			if (fcout != null)
				try {
					fcout.close();
				} catch (IOException ioe) {
				}
			if (fcin != null)
				try {
					fcin.close();
				} catch (IOException ioe) {
				}
			if (outMsg != null)
				try {
					outMsg.close();
				} catch (IOException ioe) {
				}
			if (inMsg != null)
				try {
					inMsg.close();
				} catch (IOException ioe) {
				}
		}
	}

	/**
	 * Looks only for private key files, of any domain.
	 */
	public boolean hasAnyCertificates() {
		String rootPath = mProp.getKeyStorageAbsolutePath();
		File d = new File(rootPath);
		String[] list = d.list(new KeyFileFilter("*" + DEV_PRIKEY_EXTENSION));
		return (list != null && list.length > 0);
	}

	/**
	 * Returns true when a stored certificate is expired or inside the update window. Returns false
	 * when the check ran recently or all certificates pass; only in the pass case is the check
	 * time saved.
	 */
	public boolean checkUpdate(String deviceSecret)
			throws CertificateDecodeException,
			CertificateNotYetValidException {
		// Both sides of the gate below are epoch milliseconds, from the current date and from the
		// stored check time.
		Long now = (new Date()).getTime();
		Long lastCheck = mProp.getChecktime().getTime();
		boolean result = false;

		// check check duration
		if (now != 0 && now <= (lastCheck + CHECK_DURATION))
			return false;

		// load certificates
		byte[] byteCaCert = loadCACertificate();
		byte[] byteLicCert = loadLicenseCertificate();
		byte[] byteDevCert = loadDevCertificate();

		// All three are built before the try so the finally block can release each one.
		X509Certificate ca = new X509Certificate(byteCaCert,
				deviceSecret.getBytes());
		X509Certificate lic = new X509Certificate(byteLicCert,
				deviceSecret.getBytes());
		X509Certificate dev = new X509Certificate(byteDevCert,
				deviceSecret.getBytes());

		// Checks run in order CA, license, device. The first expired or in-update-time certificate
		// ends the checks and makes the result true, while not-yet-valid is rethrown after the
		// release.
		try {
			int duration = UPDATE_DURATION;
			ca.checkValidity(duration);
			lic.checkValidity(duration);
			dev.checkValidity(duration);
		} catch (CertificateExpiredException e) {
			result = true;
		} catch (CertificateInUpdateTimeException e) {
			result = true;
		} catch (CertificateNotYetValidException e) {
			throw e;
		} finally {

			// release certificate
			if (ca != null)
				ca.release();
			if (lic != null)
				lic.release();
			if (dev != null)
				dev.release();
		}

		// write check time
		if (result)
			return true;
		else
			mProp.setChecktime();

		// Reached only when all three certificates passed and the check time was saved.
		return false;
	}

	// ----------------------------------------------------------------------
	// adds
	// ----------------------------------------------------------------------
	public void addPrivateKey(byte[] keyPair, String keyPassword,
			byte[] subjectKeyId, byte[] deviceSerial) throws IOException {
		// Writes the key pair, protected by Native with the device serial and password, to the
		// recent private key file for subjectKeyId under the root domain, replacing any file of
		// that name.
		FileOutputStream out = new FileOutputStream(
				makeDevPriKeyFileName(subjectKeyId, RECENT));
		out.write(Native.protectPrivateKey(keyPair, deviceSerial,
				"DO NOT USE".getBytes(), keyPassword));
		out.close();
	}

	public void addMyCertificate(byte[] byteX509, byte[] subjectKeyId,
			byte[] deviceSerial) throws IOException {
		addCertificate(makeDevCertFileName(subjectKeyId, RECENT), byteX509,
				deviceSerial);
	}

	public void addCACertificate(byte[] byteX509, byte[] subjectKeyId,
			byte[] deviceSerial) throws IOException {
		addCertificate(makeCaCertFileName(subjectKeyId, RECENT), byteX509,
				deviceSerial);
	}

	public void addLicenseCertificate(byte[] byteX509, byte[] subjectKeyId,
			byte[] deviceSerial) throws IOException {
		addCertificate(makeAppCertFileName(subjectKeyId, RECENT), byteX509,
				deviceSerial);
	}

	/**
	 * Shared writer for the three certificate kinds: the certificate is protected by Native with
	 * the device serial and written over any existing file.
	 */
	private void addCertificate(String filename, byte[] byteX509,
			byte[] deviceSerial) throws IOException {
		FileOutputStream out = new FileOutputStream(filename);
		out.write(Native.protectCertificate(byteX509, deviceSerial));
		out.close();
	}

	// ----------------------------------------------------------------------
	// checks
	// ----------------------------------------------------------------------
	public boolean existRecentPrivateKey(byte[] subjectKeyId) {
		// Checks only the exact recent name built from the current root domain and subjectKeyId;
		// old copies are not considered.
		String path = makeDevPriKeyFileName(subjectKeyId, RECENT);
		File f = new File(path);
		return f.exists();
	}

	public boolean existRecentMyCertificate(byte[] subjectKeyId) {
		String path = makeDevCertFileName(subjectKeyId, RECENT);
		File f = new File(path);
		return f.exists();
	}

	public boolean existRecentCACertificate(byte[] subjectKeyId) {
		String path = makeCaCertFileName(subjectKeyId, RECENT);
		File f = new File(path);
		return f.exists();
	}

	public boolean existRecentLicenseCertificate(byte[] subjectKeyId) {
		String path = makeAppCertFileName(subjectKeyId, RECENT);
		File f = new File(path);
		return f.exists();
	}

	public boolean changeRecentPrivateKeyToOld() {
		String recent = getDevPriKeyFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		return changeRecentToOld(recent);
	}

	public boolean changeRecentMyCertificateToOld() {
		String recent = getDevCertFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		return changeRecentToOld(recent);
	}

	public boolean changeRecentCACertificateToOld() {
		String recent = getCaCertFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		return changeRecentToOld(recent);
	}

	public boolean changeRecentLicenseCertificateToOld() {
		String recent = getAppCertFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		return changeRecentToOld(recent);
	}

	/**
	 * Example: "n.root.H.dev" becomes "root.H.dev" in the same folder. Returns false for a null or
	 * empty name or when the rename fails.
	 */
	protected boolean changeRecentToOld(String recent) {
		boolean result = false;
		if (recent == null || recent.length() == 0)
			return result;
		File fi = new File(recent);
		String old = new File(fi.getParentFile(), fi.getName().replaceFirst(
				Pattern.quote(RECENT_POSTFIX), "")).getPath();
		File fo = new File(old);
		result = fi.renameTo(fo);
		return result;
	}

	// ----------------------------------------------------------------------
	// loads
	// ----------------------------------------------------------------------
	public byte[] loadPrivateKey() {
		// Returns null when no single recent file exists for the root domain, or when loadFile
		// fails.
		String path = getDevPriKeyFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadDevCertificate() {
		String path = getDevCertFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadCACertificate() {
		String path = getCaCertFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadLicenseCertificate() {
		String path = getAppCertFileNameByDomainId(mProp.getRootDomain(),
				RECENT);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadPrivateKey(byte[] hashOfCert) {
		// Matches on the hex id plus extension as a suffix, so a recent and an old file with the
		// same id both match and the lookup then gives null.
		String path = getDevPriKeyFileNameBySubjectKeyId(hashOfCert);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadDevCertificate(byte[] hashOfCert) {
		String path = getDevCertFileNameBySubjectKeyId(hashOfCert);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadCACertificate(byte[] hashOfCert) {
		String path = getCaCertFileNameBySubjectKeyId(hashOfCert);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public byte[] loadLicenseCertificate(byte[] hashOfCert) {
		String path = getAppCertFileNameBySubjectKeyId(hashOfCert);
		if (path == null || path.length() == 0)
			return null;
		return loadFile(path);
	}

	public static byte[] loadFile(String filename) {
		File f = new File(filename);
		return loadFile(f);
	}

	private static byte[] loadFile(File f) {
		byte[] b;
		// A missing or empty file gives null; the buffer is sized from the file length cast to
		// int, and a read error also gives null.
		if (f != null && f.exists() && f.length() > 0) {
			b = new byte[(int) f.length()];
			try {
				FileInputStream fis = new FileInputStream(f);
				fis.read(b);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
		} else
			b = null;
		return b;
	}

	// ----------------------------------------------------------------------
	// retrieves certificate
	// ----------------------------------------------------------------------
	protected String getDevPriKeyFileNameByDomainId(String domainId,
			boolean isRecent) {
		return getFileNameByDomainId(domainId, DEV_PRIKEY_EXTENSION, isRecent);
	}

	protected String getDevCertFileNameByDomainId(String domainId,
			boolean isRecent) {
		return getFileNameByDomainId(domainId, DEV_CERT_EXTENSION, isRecent);
	}

	protected String getAppCertFileNameByDomainId(String domainId,
			boolean isRecent) {
		return getFileNameByDomainId(domainId, APP_CERT_EXTENSION, isRecent);
	}

	protected String getCaCertFileNameByDomainId(String domainId,
			boolean isRecent) {
		return getFileNameByDomainId(domainId, CA_CERT_EXTENSION, isRecent);
	}

	/**
	 * Builds a pattern such as "n.root.*.prk" for recent or "root.*.prk" for old, which
	 * KeyFileFilter splits into prefix "n.root." and suffix ".prk". A path is returned only when
	 * exactly one file matches.
	 */
	protected String getFileNameByDomainId(String domainId, String extension,
			boolean isRecent) {
		String rootPath = mProp.getKeyStorageAbsolutePath();
		String expression = "";
		if (isRecent)
			expression = RECENT_POSTFIX + domainId + ".*" + extension;
		else
			expression = domainId + ".*" + extension;

		File d = new File(rootPath);
		String[] list = d.list(new KeyFileFilter(expression));

		return (list == null || list.length != 1) ? null : rootPath + list[0];
	}

	public String getDevPriKeyFileNameBySubjectKeyId(byte[] hashOfCert) {
		return getFileNameBySubjectKeyId(hashOfCert, DEV_PRIKEY_EXTENSION);
	}

	public String getDevCertFileNameBySubjectKeyId(byte[] hashOfCert) {
		return getFileNameBySubjectKeyId(hashOfCert, DEV_CERT_EXTENSION);
	}

	public String getAppCertFileNameBySubjectKeyId(byte[] hashOfCert) {
		return getFileNameBySubjectKeyId(hashOfCert, APP_CERT_EXTENSION);
	}

	public String getCaCertFileNameBySubjectKeyId(byte[] hashOfCert) {
		return getFileNameBySubjectKeyId(hashOfCert, CA_CERT_EXTENSION);
	}

	protected String getFileNameBySubjectKeyId(byte[] hashOfCert,
			String extension) {
		String rootPath = mProp.getKeyStorageAbsolutePath();
		// A leading '*' makes KeyFileFilter match on the suffix only, so the domain and the recent
		// prefix are ignored.
		String expression = "*" + DataConvert.byteToHexString(hashOfCert)
				+ extension;
		File d = new File(rootPath);
		String[] list = d.list(new KeyFileFilter(expression));

		return (list.length != 1) ? null : rootPath + list[0];
	}

	// ----------------------------------------------------------------------
	// makes certificate
	// ----------------------------------------------------------------------
	protected String makeDevPriKeyFileName(byte[] hashOfCert, boolean isRecent) {
		return makeKeyFileName(hashOfCert, DEV_PRIKEY_EXTENSION, isRecent);
	}

	protected String makeDevCertFileName(byte[] hashOfCert, boolean isRecent) {
		return makeKeyFileName(hashOfCert, DEV_CERT_EXTENSION, isRecent);
	}

	protected String makeCaCertFileName(byte[] hashOfCert, boolean isRecent) {
		return makeKeyFileName(hashOfCert, CA_CERT_EXTENSION, isRecent);
	}

	protected String makeAppCertFileName(byte[] hashOfCert, boolean isRecent) {
		return makeKeyFileName(hashOfCert, APP_CERT_EXTENSION, isRecent);
	}

	/**
	 * Example with root domain "root" and hex id H: recent gives "n.root.H.prk", while old gives
	 * "rootH.prk" with no dot. A null storage path falls back to "./", and a separator is added
	 * when missing.
	 */
	protected String makeKeyFileName(byte[] hashOfCert, String extension,
			boolean isRecent) {
		String rootPath = mProp.getKeyStorageAbsolutePath();
		String filename = "";
		if (isRecent)
			filename = RECENT_POSTFIX + mProp.getRootDomain() + "."
					+ DataConvert.byteToHexString(hashOfCert) + extension;
		else
			filename = mProp.getRootDomain()
					+ DataConvert.byteToHexString(hashOfCert) + extension;

		if (rootPath == null)
			rootPath = new String("." + File.separator);
		if (!rootPath.endsWith(File.separator))
			rootPath = rootPath + File.separator;
		if (filename != null)
			rootPath = rootPath + filename;

		return rootPath;
	}

	/**
	 * Splits a pattern at its first '*' into a required prefix and suffix; a part left null is not
	 * checked.
	 */
	protected class KeyFileFilter implements FilenameFilter {

		String starts, ends;

		/**
		 * Cases: null accepts every name; a leading '*' keeps only a suffix; a trailing '*' keeps
		 * only a prefix; an inner '*' keeps both; with no '*' the whole text is a prefix, not an
		 * exact name.
		 */
		public KeyFileFilter(String filter) {
			if (filter == null) {
				starts = null;
				ends = null;
			} else if (filter.indexOf('*') == 0)
				ends = filter.substring(1);
			else if (filter.indexOf('*') == filter.length() - 1)
				starts = filter.substring(0, filter.length() - 1);
			else if (filter.indexOf('*') != -1) {
				int i = filter.indexOf('*');
				starts = filter.substring(0, i);
				ends = filter.substring(i + 1);
			} else
				starts = filter;
		}

		@Override
		public boolean accept(File dir, String name) {
			return (starts == null || name.startsWith(starts))
					&& (ends == null || name.endsWith(ends));
		}

	}

}
