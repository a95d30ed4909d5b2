package com.dalrinex.m.license;

import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.DataConvert;
import com.dalrinex.m.util.FmgLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LicenseStore {

	/**
	 * Chunk size for copying license data. The copy loops, so files of any length are handled.
	 */
	private final int BUF_SIZE = 2048;
	private final String LIC_FILE_EXT = ".xml";
	private String licRepositoryPath = null;

	/**
	 * 라이선스 파일은 사용자 ID 기준으로 저장된다.
	 * - userId_cid.xml
	 * - userId_digestedHeader(hex)_cid.xml
	 * 
	 * @see PropertyManager
	 */
	public LicenseStore(PropertyManager mProperty) {
		licRepositoryPath = mProperty.getLicenseStorageAbsolutePath();
	}

	/**
	 * With a digest the name is userid_hex(digest)_cid.xml; without one it is userid_cid.xml. For
	 * example, userid "u1" and cid "c9" with no digest give "u1_c9.xml".
	 */
	private String makeLicenseFileName(String cid, byte[] digestedHeader, String userid) {
		String fileName = (digestedHeader != null) ? userid + "_" + DataConvert.byteToHexString(digestedHeader) + "_" + cid + LIC_FILE_EXT : userid + "_" + cid + LIC_FILE_EXT;
		return fileName;
	}

	private File getLicenseFile(String cid, byte[] digestedHeader, String userid) throws IOException {
		String fileName = makeLicenseFileName(cid, digestedHeader, userid);
		// If userid or cid contains a path separator, File.getName returns only the last segment,
		// which differs from fileName. Such names are rejected, so the file always lies directly
		// inside the repository directory.
		if (!new File(fileName).getName().equals(fileName)) {
			throw new IOException("invalid license file name: " + fileName);
		}
		return new File(licRepositoryPath, fileName);
	}
	
	/**
	 * 주어진 사용자ID와 콘텐츠ID에 해당하는 라이선스 정보를 License 객체로 반환한다.
	 * @param cid 콘텐츠 ID
	 * @param userid 사용자 ID
	 * @return License객체, 해당 라이선스 파일이 존재하지 않으면 null
	 * @throws LicenseXmlException License 파싱 과정에서 문제가 있는 경우
	 * @throws FileNotFoundException 라이선스 파일을 열 수 없는 경우
	 * @throws IOException IO 에러가 발생한 경우
	 */
	// Without MessageDigest
	public License getLicense(String cid, String userid) throws LicenseXmlException, FileNotFoundException, IOException {
		return getLicense(cid, null, userid);		
	}
	
	/**
	 * 주어진 헤더 다이제스트와 유저 ID, 콘텐츠 ID에 해당하는 라이선스 데이터를 License 객체로 반환한다.
	 * @param cid 콘텐츠 ID
	 * @param digestedHeader 헤더의 메시지 다이제스트
	 * @param userid 사용자 ID
	 * @return License 객체, 해당 라이선스 파일이 존재하지 않으면 null
	 * @throws LicenseXmlException License 파싱 과정에서 문제가 있는 경우
	 * @throws FileNotFoundException 라이선스 파일을 열 수 없는 경우
	 * @throws IOException IO 에러가 발생한 경우
	 */
	// With MessageDigest
	public License getLicense(String cid, byte[] digestedHeader,  String userid) throws LicenseXmlException, FileNotFoundException, IOException {
		// Returns null when the file is absent. Callers that use the result check that it exists
		// first.
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		byte[] licData = null;
		byte[] buffer = new byte[BUF_SIZE];
	
		File f = getLicenseFile(cid, digestedHeader, userid);
	
		if (f.exists()) {
			is = new BufferedInputStream(new FileInputStream(f));
			baos = new ByteArrayOutputStream();
			int read = 0;
			
			while(true) {
				read = is.read(buffer);
				if(read == -1) break;
				baos.write(buffer, 0, read);
			}
				
			is.close();
			licData = baos.toByteArray();
			baos.close();
			return new License(licData);
		} else {
			return null;
		}		
	}
	
	/**
	 * 라이선스를 사용자ID와 콘텐츠ID에 해당하는 파일로 라이선스 저장소에 저장한다.
	 * @param lic 라이선스 byte 배열
	 * @param userid 유저 ID
	 * @param deviceContentId 콘텐츠ID
	 * @throws IOException IO 에러가 발생한 경우
	 */
	// Without MessageDigest
	public void setLicense(byte[] lic,  String deviceContentId, String userid) throws IOException {
		setLicense(lic, deviceContentId, null, userid);		
	}
	
	/**
	 * 라이선스를 헤더 다이제스트와 사용자ID와 콘텐츠ID에 해당하는 파일로 라이선스 저장소에 저장한다.<p/>
	 * 같은 이름의 라이선스 파일이 있으면 덮어쓴다.
	 * @param lic 라이선스 byte 배열
	 * @param userid 유저 ID
	 * @param digestedHeader 헤더의 메시지 다이제스트
	 * @param deviceContentId 콘텐츠ID
	 * @throws IOException IO 에러가 발생한 경우
	 */
	// With MessageDigest
	public void setLicense(byte[] lic,  String deviceContentId, byte[] digestedHeader, String userid) throws IOException {
		File f = getLicenseFile(deviceContentId, digestedHeader, userid);
		
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = new byte[BUF_SIZE];
		
		// The repository directory is created on the first save.
		File dir = new File (licRepositoryPath);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		// An existing file with the same name is replaced by the new data.
		if(f.exists()) {
			f.delete();
		}
		
		f.createNewFile();
			
		is = new BufferedInputStream(new ByteArrayInputStream(lic));
		os = new BufferedOutputStream(new FileOutputStream(f));
		
		int read = 0;
		while(true) {
			read = is.read(buffer);
			if(read == -1) break;
			os.write(buffer, 0, read);
		} 
		
		is.close();
		os.close();
	}

	/**
	 * 모든 라이선스를 검색한다.
	 * @return 라이선스 파일들을 File 배열 타입으로 반환.
	 */
	public File[] searchAllLicense() {
		// "*" leaves an empty suffix, and every name ends with "", so all files in the directory
		// are returned, not only .xml ones.
		String strFilter = "*";
	
		File dir = new File (licRepositoryPath);
		
		// listFiles returns null when the directory does not exist.
		File[] licList = dir.listFiles(new FileTypeFilter(strFilter));
		
		return licList;
	}
	
	/**
	 * 모든 라이선스를 삭제한다.
	 */
	public void deleteAllLicense() {
		File dir = new File (licRepositoryPath);
		
		// Only names ending in .xml are removed. Other files in the directory stay.
		String[] list = dir.list(new FilenameFilter () {
			public boolean accept (File dir, String name) {
				return name.endsWith(LIC_FILE_EXT);
			}
		});
		
		// 저장소 디렉터리가 없으면 삭제할 라이선스도 없다.
		if (list == null)
			return;
		
		for (String file: list) {
			if (file==null || file.length()==0)
				continue;
			File del = new File (dir, file);
			FmgLog.d ("removeAllCertificates", del + ", sucess: " + del.delete());
		}
	}

	/**
	 * 해당 사용자ID와 콘텐츠ID에 해당하는 라이선스를 삭제한다.
	 * @param userid 유저 ID
	 * @param deviceContentId 콘텐츠ID 
	 */
	// Without MessageDigest
	public void deleteLicense(String deviceContentId, String userid) {
		deleteLicense(deviceContentId, null, userid);
	}
	
	
	/**
	 * 해당 헤더 다이제스트와 사용자ID와 콘텐츠ID에 해당하는 라이선스를 삭제한다.
	 * @param cid 콘텐츠 ID
	 * @param digestedHeader 헤더의 메시지 다이제스트
	 * @param userid 사용자 ID
	 */
	// With MessageDigest
	public void deleteLicense(String cid, byte[] digestedHeader, String userid) {
		File f;
		try {
			// An invalid name cannot match a stored file, so there is nothing to delete.
			f = getLicenseFile(cid, digestedHeader, userid);
		} catch (IOException e) {
			return;
		}
		
		f.delete();
	}
	

	/**
	 * 해당 사용자ID와 콘텐츠ID에 해당하는 라이선스가 존재하는지 검사한다.
	 * @param cid 콘텐츠 ID
	 * @param userid 사용자 ID
	 * @return 해당 라이선스가 존재하면 true, 아니면 false 반환
	 */
	// Without MessageDigest
	public boolean hasLicense(String cid, String userid) {
		return hasLicense(cid, null, userid);
	}
	
	/**
	 * 해당 헤더 다이제스트와 사용자ID와 콘텐츠ID에 해당하는 라이선스가 존재하는지 검사한다.
	 * @param cid 콘텐츠 ID
	 * @param digestedHeader 헤더의 메시지 다이제스트
	 * @param userid 사용자 ID
	 * @return 해당 라이선스가 존재하면 true, 아니면 false 반환
	 */
	public boolean hasLicense(String cid, byte[] digestedHeader, String userid) {
		
		File f;
		try {
			// An invalid name is reported as absent rather than as an error.
			f = getLicenseFile(cid, digestedHeader, userid);
		} catch (IOException e) {
			return false;
		}
		
		return f.exists();
	}

	// without digested header
	@Deprecated
	public boolean checkLicense(String cid, String userid) throws FileNotFoundException, LicenseXmlException, IOException, NotStartedLicenseException, ExpiredLicenseException {
		return checkLicense(cid, null, userid);
	}
	
	// with digested header
	@Deprecated
	public boolean checkLicense(String cid, byte[] digestedHeader, String userid) throws FileNotFoundException, LicenseXmlException, IOException, NotStartedLicenseException, ExpiredLicenseException {
		// An expired on-line period returns false before the rights dates are read. The rights
		// period is checked only when both dates are set, and expiry is tested before the
		// not-yet-started case.
		boolean result = false;
		
		License lic = getLicense(cid, digestedHeader, userid);
		
		Date today = new Date();
		
		if(lic.getLicenseType().equals("on-line")) {
			Date onlineExpiredTime = lic.getOnlineLicenseEndTime();
		
			if(today.after(onlineExpiredTime)) {
				return result;
			}
		}
		
		Date startTime = lic.getRightStartTime();
		Date endTime = lic.getRightEndTime();
		
		// Rights exist
		if (startTime != null && endTime != null) {
			// Rights expired
			if(today.after(endTime))
				throw new ExpiredLicenseException("Authenticated access period of the license is expired.");
			
			// Rights not started
			if(today.before(startTime))
				throw new NotStartedLicenseException("Authenticated access period of the license is not start.");
		}
		
		result = true;
		
		return result;
	}
	
	/**
	 * 해당 사용자ID에 해당하는 라이선스를 검색한다.
	 * @param userId 유저 ID
	 * @return 해당 유저 ID의 License 파일을 검색해서 File 객체 배열로 반환한다.
	 */
	public File[] searchByUserId(String userId) {
		// A trailing '*' makes FileTypeFilter a prefix test on the file name.
		String strFilter = userId + "*";
		File dir = new File (licRepositoryPath);
		
		File[] licList = dir.listFiles(new FileTypeFilter(strFilter));
		
		return licList;
	}
	
	/**
	 * 해당 사용자ID에 해당하는 라이선스를 삭제한다.
	 * @param userId 유저 ID
	 */
	public void deleteByUserId(String userId) {
		File licList[] = searchByUserId(userId);
		// A null list covers a missing repository directory.
		if (licList==null || licList.length==0) {
			return;
		}
		
		for (int i=0; i<licList.length; i++) {
			licList[i].delete();
		}
	}
	
	/**
	 * 해당 콘텐츠 ID에 해당하는 라이선스를 검색한다.
	 * @param cid 콘텐츠 ID
	 * @return 콘텐츠 ID 해당하는 라이선스 파일들을 File 배열 타입으로 반환
	 */
	public File[] searchByContentId(byte[] cid) {
		// A leading '*' makes this a suffix test. The content id comes just before the extension
		// in both name forms, so files with and without a digest both match.
		String strFilter = "*" + new String(cid) + LIC_FILE_EXT;
		File dir = new File (licRepositoryPath);
		
		File[] licList = dir.listFiles(new FileTypeFilter(strFilter));
		
		return licList;
	}
	
	/**
	 * 해당 콘텐츠ID 해당하는 라이선스를 삭제한다.
	 * @param cid 콘텐츠 ID
	 */
	public void deleteByContentId(byte[] cid) {
		File licList[] = searchByContentId (cid);
		if (licList==null || licList.length==0) {
			return;
		}
		
		for (int i=0; i<licList.length; i++) {
			licList[i].delete();
		}
	}
	
	/**
	 * 라이선스가 유효한지 검사하는 메서드
	 * @param cid 콘텐츠 ID
	 * @param userid 사용자ID
	 * @return License의 type이 on-line이면서 만료됐을 경우에는 false, 그 외에는 true 반환  
	 * @throws FileNotFoundException 라이선스 파일을 열 수 없는 경우
	 * @throws LicenseXmlException 라이선스 파싱 과정에서 문제가 있는 경우
	 * @throws IOException 라이선스 파일 조작시 IO 에러가 발생한 경우
	 */
	// Without MessageDigest
	public boolean checkValidityOfOnlineLicense(String cid,  String userid) throws FileNotFoundException, LicenseXmlException, IOException {
		return checkValidityOfOnlineLicense(cid, null,  userid);
	}
	
	/**
	 * 라이선스가 유효한지 검사하는 메서드
	 * @param cid 콘텐츠 ID
	 * @param digestedHeader 헤더의 메시지 다이제스트
	 * @param userid 사용자ID
	 * @return License의 type이 on-line이면서 만료됐을 경우에는 false, 그 외에는 true 반환
	 * @throws FileNotFoundException 라이선스 파일을 열 수 없는 경우
	 * @throws LicenseXmlException 라이선스 파싱 과정에서 문제가 있는 경우
	 * @throws IOException 라이선스 파일 조작시 IO 에러가 발생한 경우
	 */
	// With MessageDigest
	public boolean checkValidityOfOnlineLicense(String cid, byte[] digestedHeader, String userid) throws FileNotFoundException, LicenseXmlException, IOException {
		
		// The caller must make sure the file exists, because a missing file gives null here.
		License lic = getLicense (cid, digestedHeader, userid);
		
		Date today = new Date();
		
		// Only on-line licenses have an online end time to check. Any other type counts as valid
		// here, whatever its rights dates.
		if(lic.getLicenseType().equals("on-line")) {
			Date onlineExpiredTime = lic.getOnlineLicenseEndTime();
			if(today.after(onlineExpiredTime)) {
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * 라이선스 파일들을 필터링하기 위한 클래스
	 */
	public class FileTypeFilter implements FilenameFilter {
		
		/**
		 * A null bound means that side of the test is skipped.
		 */
		String mStrStart = null;
		String mStrEnd = null;
		
		/**
		 * "*string" : 해당 string으로 끝나는 것을 필터링
		 * "string*" : 해당 string으로 시작하는 것을 필터링
		 * strFilter : 해당 string으로 끝나는 것을 필터링
		 * "*" : 모든 것 필터링
		 * @param strFilter 필터 문자열
		 */
		public FileTypeFilter(String strFilter) {
			// A null filter leaves both bounds null and accepts every name. Otherwise the first
			// '*' decides the mode: at index 0 it is a suffix test, which also covers "*" alone
			// with an empty suffix; at the end it is a prefix test; with no '*' the whole string
			// is the suffix.
			if(strFilter == null) {
				mStrStart = null;
				mStrEnd = null;
			}
			else if(strFilter.indexOf("*") == 0) {
				mStrEnd = strFilter.substring(1);
			} else if (strFilter.indexOf("*") == strFilter.length() -1 ) {
				mStrStart = strFilter.substring(0, strFilter.length() -1);
			} else if (strFilter.indexOf("*") != -1) {
				int indexOfAsterisk = strFilter.indexOf("*");
				mStrStart = strFilter.substring(0, indexOfAsterisk);
				mStrEnd = strFilter.substring(indexOfAsterisk) + "1";
			} else {
				mStrEnd = strFilter;
			}
		}

		/**
		 * 특정 문자열로 시작하거나 끝나는 것들을 필터링
		 */
		public boolean accept(File dir, String name) {
			// When both bounds are set, the name must pass both tests.
			return (			
					(mStrStart==null? true: name.startsWith(mStrStart) )
					&&
					(mStrEnd==null? true: name.endsWith(mStrEnd))
				);
		}
	}
}
