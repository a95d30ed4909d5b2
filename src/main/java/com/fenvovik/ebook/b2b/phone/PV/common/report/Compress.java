package com.fenvovik.ebook.b2b.phone.PV.common.report;

import android.content.Context;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Compress {
	/**
	 * 
	 * <pre>
	 * 1. 개요 : 단일파일 압축
	 * 2. 처리내용 : 1. 대상 유효성 체크 
	 * 			2. 대상 압축 실행
	 * </pre>
	 * @Method 명 zipSingle
	 * @param sourceFilePath
	 * @param targetFilePath
	 * @throws NullPointerException
	 * @throws FileNotFoundException
	 * @throws Exception
	 * @throws
	 */
	public static void zipSingle(String sourceFilePath, String targetFilePath)
			throws NullPointerException, FileNotFoundException, Exception {
		zipSingle(sourceFilePath, targetFilePath, false);
	}

	public static void zipSingle(String sourceFilePath, String targetFilePath, boolean filenameRoot)
			throws NullPointerException, FileNotFoundException, Exception {
		// 유효성 체크
		validation(sourceFilePath, targetFilePath);
		File sourceFile = new File(sourceFilePath);
		// A plain file is named relative to the folder that holds it, so its entry is its name.
		if (!sourceFile.isDirectory()) {
			sourceFile = sourceFile.getAbsoluteFile();
			sourceFilePath = sourceFile.getPath().substring(0, sourceFile.getPath().length() - sourceFile.getName().length() - 1);
		}
		File targetFile = new File(targetFilePath);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(targetFile)));
		zos.setLevel(ZipOutputStream.DEFLATED);

		try {
			if (filenameRoot) {
				// When the flag is set, every entry is placed under a folder named after the source,
				// for example "book/..." for source "/x/book".
				zipEntry(sourceFile, sourceFilePath, zos, sourceFile.getName());
			} else {
				zipEntry(sourceFile, sourceFilePath, zos, null);
			}
		} finally {
			// finish writes the zip central directory. Without it the archive cannot be read. It
			// runs on failure too, so the file handle is released either way.
			zos.finish();
			zos.close();
		}
	}

	public static void zipMultipleDirectiryAndNaming(
			List<String> sourceFilePath, String targetFilePath,
			List<String> directoryNaming, String dboTxt, String dboName,
			String manifestTxt, String manifestname)
			throws NullPointerException, FileNotFoundException, IOException,
			Exception {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(new File(targetFilePath))));
		zos.setLevel(ZipOutputStream.DEFLATED);

		try {
			// The two text entries are written before any file, so they always come first in the
			// archive.
			zipEntryString(dboTxt, dboName, zos);
			zipEntryString(manifestTxt, manifestname, zos);

			for (int i = 0; i < sourceFilePath.size(); i++) {
				String sourceFileItem = sourceFilePath.get(i);
				// directoryNaming is read by the same index, so it needs at least as many items as
				// sourceFilePath.
				String directoryNamingItem = directoryNaming.get(i);

				// 유효성 체크
				validation(sourceFileItem, targetFilePath);
				zipEntry(new File(sourceFileItem), sourceFileItem, zos,
						directoryNamingItem);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on failure too, so the archive is finished and the file handle released either
			// way.
			zos.finish();
			zos.close();
		}

	}

	public static void unzipMultiDirectoryAndNaming(String sourceFilePath,
			String targetFilePath, String directoryNaming)
			throws NullPointerException, FileNotFoundException, IOException,
			Exception {
		ZipFile zipfile = new ZipFile(sourceFilePath);
		try {

		Enumeration<?> entries = zipfile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			BufferedInputStream zipIn = null;
			BufferedOutputStream fileOut = null;

			int BUFFER_SIZE = 8192;
			byte data[] = new byte[BUFFER_SIZE];

			String fileName = entry.getName();
			// Only the prefix selects entries. The part removed below is everything up to the
			// first "/", whatever the length of directoryNaming. For example "book/OEBPS/a.html"
			// becomes "OEBPS/a.html".
			if ((fileName).startsWith(directoryNaming)) {
				// 첫 번째 디렉토리 부분을 제거한 경로로 풀며, '/'가 없는 entry는 건너뛴다.
				int extractIndex = fileName.indexOf("/") + 1;
				if (extractIndex > 0) {
					fileName = fileName.substring(extractIndex);

					File outFile = entryFile(targetFilePath, fileName);

					if (!outFile.getParentFile().exists()) {
						outFile.getParentFile().mkdirs();
					}

					if (entry.isDirectory())
						outFile.mkdirs();
					else {
						try {
							zipIn = new BufferedInputStream(
									zipfile.getInputStream(entry), BUFFER_SIZE);
							fileOut = new BufferedOutputStream(
									new FileOutputStream(outFile), BUFFER_SIZE);
							while (true) {
								int cnt = zipIn.read(data, 0, BUFFER_SIZE);
								if (cnt == -1)
									break;
								fileOut.write(data, 0, cnt);
							}
							fileOut.flush();
						} catch (Exception e) {
							throw e;
						} finally {
							if (fileOut != null) {
								try {
									fileOut.close();
								} catch (Exception e) {
								}
							}
							if (zipIn != null) {
								try {
									zipIn.close();
								} catch (Exception e) {
								}
							}
						}
					}
				}
			}
		}
		} finally {
			zipfile.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 1. 개요 : 압축풀기
	 * 2. 처리내용 : 1. 대상 유효성 체크 
	 * 			2. 압축해체 실행
	 * </pre>
	 * @Method 명 unzip
	 * @param sourceFilePath
	 * @param targetFilePath
	 * @throws NullPointerException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 * @throws
	 */
	public static void unzip(String sourceFilePath, String targetFilePath)
			throws NullPointerException, FileNotFoundException, IOException,
			Exception {
		// Only the source must exist. The target only has to be non-empty, and missing folders are
		// created per entry.
		validation(sourceFilePath, targetFilePath);
		ZipFile zipfile = new ZipFile(sourceFilePath);
		try {
		Enumeration<?> entries = zipfile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			BufferedInputStream zipIn = null;
			BufferedOutputStream fileOut = null;

			int BUFFER_SIZE = 4096;
			byte data[] = new byte[BUFFER_SIZE];

			String fileName = entry.getName();
			File outFile = entryFile(targetFilePath, fileName);

			// Parent folders are created first because entries may appear without their directory
			// entries.
			if (!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}

			if (entry.isDirectory())
				outFile.mkdirs();
			else {
				try {
					zipIn = new BufferedInputStream(
							zipfile.getInputStream(entry), BUFFER_SIZE);
					fileOut = new BufferedOutputStream(new FileOutputStream(
							outFile), BUFFER_SIZE);
					while (true) {
						int cnt = zipIn.read(data, 0, BUFFER_SIZE);
						if (cnt == -1)
							break;
						fileOut.write(data, 0, cnt);
					}
					fileOut.flush();
				} catch (Exception e) {
					throw e;
				} finally {
					if (fileOut != null) {
						try {
							fileOut.close();
						} catch (Exception e) {
						}
					}
					if (zipIn != null) {
						try {
							zipIn.close();
						} catch (Exception e) {
						}
					}

				}
			}
		}
		} finally {
			zipfile.close();
		}
	}
	
	public static void unzipAssetsToInternal(Context context, String targetFilePath)
			throws NullPointerException, FileNotFoundException, IOException,
			Exception {
		InputStream is = context.getAssets().open(targetFilePath);
		ZipInputStream zip = new ZipInputStream(is);
		try {

		ZipEntry ze = null;
		while ((ze = zip.getNextEntry()) != null) {
			// Unpacks into a folder named after the asset with ".zip" removed, for example
			// "fonts.zip" to "<app files>/fonts".
			String path = EBookCaseApplication.Instance().getAppFileDir() + File.separator + targetFilePath.replace(".zip", "");
			File outFile = entryFile(path, ze.getName());
			
			if (!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}
			FileOutputStream fout = null;
			try {
			
			if (ze.isDirectory()) {
				outFile.mkdirs();
			} else {
				fout = new FileOutputStream(outFile);
		    	byte[] bytes = new byte[4096];
		        int c = zip.read(bytes);
		        while(c != -1) {
		            fout.write(bytes, 0, c);
		            c = zip.read(bytes);
		        }
			}
	        // Closing the entry moves the stream to the next one. The loop reads the asset once,
	        // in order.
	        zip.closeEntry();
			} finally {
	        if (fout != null)
	        	fout.close();
			}
		}
		} finally {
			zip.close();
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : zip파일안에서 String내용을 압축
	 * 2. 처리내용 : 파일이 아닌 스트링을 압축실행 
	 * </pre>
	 * @Method 명 zipEntryString
	 * @param sourceTxt 소스스트링
	 * @param sourceName 만들어지는 entry의 이름 및 경로/ZERO local/test5.txt 형식
	 * @param zos 기존에 설정되었던 zipoutputstream 을 사용
	 * @throws NullPointerException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 * @throws
	 */
	private static void zipEntryString(String sourceTxt,String sourceName, ZipOutputStream zos) throws NullPointerException, FileNotFoundException, IOException, Exception{
		ZipEntry zentry = new ZipEntry(sourceName);
		// Text entries are stamped with the current time, while file entries keep their
		// lastModified.
		zentry.setTime(new Date().getTime());
		zos.putNextEntry(zentry);
		// String.getBytes uses the platform default charset, which is UTF-8 on Android.
		zos.write(sourceTxt.getBytes(), 0,sourceTxt.getBytes().length);
		zos.closeEntry();
	}
	
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : zipEntry 만든다.
	 * 2. 처리내용 : dfs 기법 생성
	 * </pre>
	 * @Method 명 zipEntry
	 * @param sourceFile 출발 file
	 * @param sourcePath 출발 root 디렉토리
	 * @param zos 기존에 설정되었던 zipoutputstream 을 사용
	 * @throws NullPointerException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 * @throws
	 */
	private static void zipEntry(File sourceFile,String sourcePath, ZipOutputStream zos,String filenameRoot) throws NullPointerException, FileNotFoundException, IOException, Exception{
		int BUFFER_SIZE = 2048;

		if (sourceFile.isDirectory()) {
			// The check is case-insensitive and applies at any depth, so the whole subtree under
			// such a directory is left out.
			if (sourceFile.getName().equalsIgnoreCase(".metadata")) { // 디렉토리 이름이
																		// .metadata 와 같으면
																		// 압축 대상에서 제외한다.
				return;
			} else {
				File[] fileArray = sourceFile.listFiles();
				for (int i = 0; i < fileArray.length; i++) {
					// Every level of the recursion passes the same sourcePath, so names stay
					// relative to the top directory.
					zipEntry(fileArray[i], sourcePath, zos,filenameRoot);
				}
			}
		} else { // 파일일 경우
			BufferedInputStream bis = null;
			try {
				String sFilePath = sourceFile.getPath();
				String zipEntryName;
				if(filenameRoot==null||filenameRoot.length()==0){
					// The entry name is the file path with sourcePath and one separator removed.
					// With sourcePath "/a/b" and file "/a/b/c/d.txt" it is "c/d.txt", or
					// "b/c/d.txt" when filenameRoot is "b".
					zipEntryName = sFilePath.substring(sourcePath.length() + 1,
							sFilePath.length());
				}else{
					zipEntryName =filenameRoot+"/"+ sFilePath.substring(sourcePath.length() + 1,
							sFilePath.length());
				}
				bis = new BufferedInputStream(new FileInputStream(sourceFile));
				ZipEntry zentry = new ZipEntry(zipEntryName);
				zentry.setTime(sourceFile.lastModified());
				zos.putNextEntry(zentry);
				byte[] buffer = new byte[BUFFER_SIZE];
				int cnt = 0;
				while ((cnt = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
					zos.write(buffer, 0, cnt);
				}
				zos.closeEntry();
			} finally {
				if (bis != null)
					bis.close();
			}
		}
	}
	
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : zip파일에서 해당 파일 검색한다.
	 * 2. 처리내용 : zip 파일안에 해당 파일명 검색.
	 * </pre>
	 * @Method 명 getSearchFileTxt4ZipFile
	 * @param zipFilePath  검색할  zip파일
	 * @param searchFileName 검색할 파일명
	 * @return
	 * @throws
	 */
	public static String getSearchFileTxt4ZipFile(String zipFilePath,String searchFileName){
		StringBuffer fileString = new StringBuffer();
		BufferedReader bufferedReader = null;  
		InputStream fis = null;
		ZipInputStream zipInputStream =null;
		ZipFile zipfile = null;
		try {
			File file = new File(zipFilePath);
			zipfile =  new ZipFile(file);
			Enumeration<?> entries = zipfile.entries();
			
			zipInputStream = new ZipInputStream(new FileInputStream(file));
			// Advancing the stream only counts entries. The entry that is checked comes from the
			// ZipFile enumeration.
			while ((zipInputStream.getNextEntry()) != null){
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String fileName = entry.getName();
				if(fileName.endsWith(searchFileName)){ //검색 파일 리스트에 존재.
					fis = zipfile.getInputStream(entry);
					break;
				}
			}

			// If no entry name ends with searchFileName, this read fails and the catch below
			// leaves the result empty.
			bufferedReader = new BufferedReader(new InputStreamReader(fis));
			String read = bufferedReader.readLine();
			while (read != null) {
				// Lines are joined without their line breaks.
				fileString.append(read);
				read = bufferedReader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (zipfile != null){
				try {
					zipfile.close();
				} catch (Exception e) {
				}
			}
			if (zipInputStream != null){
				try {
					zipInputStream.close();
				} catch (Exception e) {
				
				}
			}
			
			if (bufferedReader != null){
				try {
					bufferedReader.close();
				} catch (Exception e) {
				
				}
			}
		}
		
		// Returns an empty string when nothing matched or reading failed.
		return fileString.toString();
	}
	
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : zip파일안의 entry 리스트들을 가져 온다.
	 * 2. 처리내용 : zip 파일안에 해당 entry 리스트 전부 가져 온다.
	 * </pre>
	 * @Method 명 listfile4ZipFile
	 * @param zipFilePath  검색할  zip파일
	 * @return
	 * @throws
	 */
	public static  String[] listfile4ZipFile(String zipFilePath){
		return listfile4ZipFile(zipFilePath,-1);
	}
	
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : zip파일안의 entry 리스트들을 가져 온다.
	 * 2. 처리내용 : zip 파일안에 해당 directory entry 리스트 전부 or file 리스트 전부 
	 * </pre>
	 * @Method 명 listfile4ZipFile
	 * @param zipFilePath  검색할  zip파일
	 * @param fileOnly true 시 파일리스트만, false 시 디렉토리 리스트만.
	 * @return
	 * @throws
	 */
	public static  String[] listfile4ZipFile(String zipFilePath,boolean fileOnly){
		return listfile4ZipFile(zipFilePath, fileOnly?1:0);
	}
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : zip파일안의 directory entry 리스트들을 가져 온다.
	 * 2. 처리내용 : zip 파일안에 해당 전체 entry 리스트,directory entry 리스트 전부 or file 리스트 전부 
	 * </pre>
	 * @Method 명 listfile4ZipFile
	 * @param zipFilePath  검색할  zip파일
	 * @param type  음수일때 전체 리스트, 0일때  디렉토리 리스트만, 1 이상일때 파일리스트만.
	 * @return
	 * @throws
	 */
	private static  String[] listfile4ZipFile(String zipFilePath,int type){
		String[]  listfilePath = null;
		List<String> listfile = new ArrayList<String>();
		ZipFile zipfile = null;
		ZipInputStream zipInputStream =null;
		try {
			File file = new File(zipFilePath);
			if(!file.exists()){
				return listfilePath;
			}
			
			zipfile =  new ZipFile(file);
			Enumeration<?> entries = zipfile.entries();
			
			zipInputStream = new ZipInputStream(new FileInputStream(file));
			while ((zipInputStream.getNextEntry()) != null){
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String fileName = entry.getName();
				// A negative type lists every entry, 0 lists directories only, and 1 or more lists
				// files only.
				if(type<0){
					listfile.add(fileName);
				}else if(type==0){
					if(entry.isDirectory()){
						listfile.add(fileName);
					}
				}else if(type>=1){
					if(!entry.isDirectory()){
						listfile.add(fileName);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (zipInputStream != null){
				try {
					zipInputStream.close();
				} catch (Exception e) {
				
				}
			}
		}
		
		if (zipfile != null){
			try {
				zipfile.close();
			} catch (Exception e) {
			}
		}
		// An empty result is returned as null, never as an empty array, just like a missing file.
		if(listfile!=null&&listfile.size()!=0)
			listfilePath=	listfile.toArray(new String[listfile.size()]);
		return listfilePath;
	}
	
	
	/**
	 * 
	 * <pre>
	 * 1. 개요 : 소스경로, 타겟경로 유효성 check
	 * 2. 처리내용 : zip 등 경로 유효성 체크
	 * </pre>
	 * @Method 명 validation
	 * @param sourceFilePath
	 * @param targetFilePath
	 * @throws NullPointerException
	 * @throws FileNotFoundException
	 * @throws Exception
	 * @throws
	 */
	private static File entryFile(String baseDir, String entryName) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so an entry such as "../x" that lands
		// outside baseDir fails here instead of being written.
		File outFile = new File(baseDir, entryName);
		// An empty baseDir is checked against the root, the same place new File("", name) resolves
		// to.
		File base = new File(baseDir.length() == 0 ? File.separator : baseDir);
		String basePath = base.getCanonicalPath();
		String outPath = outFile.getCanonicalPath();
		// The trailing separator keeps a sibling from passing the prefix test: with base
		// "/data/app", "/data/app2/x" does not start with "/data/app/" and throws.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!outPath.equals(basePath) && !outPath.startsWith(prefix))
			throw new IOException("zip entry is outside of the target directory : " + entryName);
		return outFile;
	}

	private static void validation(String sourceFilePath,String targetFilePath) throws NullPointerException, FileNotFoundException, Exception{
		// 유효성 체크
		if (sourceFilePath == null || sourceFilePath.length() == 0)
			throw new NullPointerException("sourceFilePath : null.");
		if (targetFilePath == null || targetFilePath.length() == 0)
			throw new NullPointerException("targetFilePath : null.");

		File sourceFile = new File(sourceFilePath);
		if (!sourceFile.exists())
			throw new FileNotFoundException(
					"sourceFilePath : file not found. ( " + sourceFilePath + ")");
	}
	
}
