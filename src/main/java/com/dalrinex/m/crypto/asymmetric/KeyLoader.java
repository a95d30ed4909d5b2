/*
 * Turns raw bytes or files into RSA keys and X.509 certificates, protects private keys with
 * password-based encryption, and computes a certificate's subject key identifier. The file
 * overloads read the whole file through loadFile and then parse the bytes. A read failure
 * therefore becomes null input to the parser, which prints its own exception and also returns
 * null.
 */
package com.dalrinex.m.crypto.asymmetric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * <pre>
 * 
 * 비대칭키 암호모듈용 키 로더.
 * 
 * 개요
 * KEK 암호화/복호화 모듈용 키 로더
 *  
 * 구성된 메소드
 * X.509 공개키 로드
 * X.509 인증서 로드
 * PKCS #8 DER 개인키 로드
 * 바이트 배열 로드
 * PBE 개인키 암호화/복호화
 * 인증서 Subject Key ID 생성
 *
 * 유의사항
 * 실패한 경우 예외를 출력하고 null을 반환함.
 * 
 * Dependency
 * 없음.
 * 
 * </pre>
 */

public class KeyLoader {
	/* ================== PrivateKey Process ================== */
	/**
	 * <pre>
	 * Load PrivateKey from PKCS #8 DER format (not encrypted)
	 * </pre>
	 * @param encoded key's byte array
	 * @return the private key, null if any exception is occurred. 
	 */
	public static PrivateKey loadPrivateKey(byte[] encoded) 
	{
		PrivateKey key = null;
		try 
		{
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
			// Only RSA keys are accepted, so a PKCS #8 structure holding another key type, or
			// encrypted bytes, fails and gives null.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			key = keyFactory.generatePrivate(keySpec);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			key = null;
		}
		return key;
	}


	public static PrivateKey loadPrivateKey(String filename) {
		return loadPrivateKey(loadFile(filename));
	}

	public static PrivateKey loadPrivateKey(File file) {
		return loadPrivateKey(loadFile(file));
	}

	
	/* ================== PublicKey Process ================== */	
	/**
	 * <pre>
	 * Load PublicKey from X.509 certificate bytes
	 * </pre>
	 * @param encodedCert certificate's byte array
	 * @return the public key of the certificate, null if any exception is occurred.
	 */
	public static PublicKey loadPublicKey(byte[] encodedCert) 
	{
		PublicKey publicKey = null;

		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(encodedCert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// Only the first certificate in the bytes is parsed and only its public key is kept;
			// the certificate is not checked for validity or trust.
			publicKey = cf.generateCertificate(bis).getPublicKey();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			publicKey = null;
		}

		return publicKey;
	}

	public static PublicKey loadPublicKey(String certfilename)
	{
		return loadPublicKey(loadFile(certfilename));
	}
	
	public static PublicKey loadPublicKey(File certfile)
	{
		return loadPublicKey(loadFile(certfile));
	}

	/**
	 * Uses the same parsing as loadPublicKey but keeps the whole certificate, which
	 * getSubjectKeyID needs for its extensions.
	 */
	public static X509Certificate loadCertificate(byte[] encodedCert)
	{
		X509Certificate certificate;
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(encodedCert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) cf.generateCertificate(bis); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			certificate = null;
		}

		return certificate;
	}

	
	/* ================== INTERNAL METHOD ================== */
	/**
	 * <pre>
	 * Load byte array from a certificate or private key file.
	 * </pre>
	 * @param filename	the filename of certificate or private key
	 * @return null if exception is occurred, otherwise byte array. 
	 */
	public static byte[] loadFile(String filename)
	{
		File f = new File(filename);
		return loadFile(f);
	}

	private static byte[] loadFile(File f)
	{
		// The buffer is sized from the file length before opening. A missing file reports length
		// 0, then opening it throws and the method returns null, while a readable empty file
		// returns an empty array.
		byte[] b = new byte[(int) f.length()];
		try
		{
			FileInputStream fis = new FileInputStream(f);
			fis.read(b);
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			b = null;
		}
		return b;
	}
	
	
	/* ================== PBE Encrypt/Decrypt of PrivateKey Process ================== */	
	public static byte[] encryptedPrivateKey(PrivateKey prvkey, char[] pw) 
	{
		byte[] bs = null;
		try 
		{	// 8바이트 난수 salt, 반복 횟수 5
			// The salt and iteration count are also stored in the algorithm parameters of the
			// encoded output, but decryptedPrivateKey still needs them passed in.
			SecureRandom random = new SecureRandom();
			byte salt[] = new byte[8];
			random.nextBytes(salt);
			bs = encryptedPrivateKey(prvkey, pw, salt, 5);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			bs = null;
		}
		return bs;
	}
	
	/**
	 * <pre>
	 * PBEWithMD5AndDES를 이용한 개인키 암호화
	 * 
	 * PrivateKey -> EncryptedPrivateKeyInfo DER byte[]
	 * </pre>
	 * 
	 * @param prvkey private key object.
	 * @param pw password.
	 * @param salt PBE salt.
	 * @param iter PBE iteration count.
	 * @return the encoded EncryptedPrivateKeyInfo, null if error occurred. 
	 */
	public static byte[] encryptedPrivateKey(PrivateKey prvkey, char[] pw, byte[] salt, int iter) 
	{
		byte[] encoded;
		try 
		{
			// 1. PbeKeySpec & SecretKeyFactory 인스턴스를 생성한다.
			PBEKeySpec pbeKey = new PBEKeySpec(pw);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey key = keyFactory.generateSecret(pbeKey);
			
			// 2. PBE 파라미터와 Cipher 준비
			PBEParameterSpec paramsSpec = new PBEParameterSpec(salt, iter);
			// algParams carries the same salt and count as paramsSpec and is what gets embedded in
			// the EncryptedPrivateKeyInfo, so both are initialized from one spec.
			AlgorithmParameters algParams = AlgorithmParameters.getInstance("PBEwithMD5andDES");
			Cipher cipher = Cipher.getInstance("PBEwithMD5andDES/CBC/PKCS5Padding");
			algParams.init(paramsSpec);
			cipher.init(Cipher.ENCRYPT_MODE, key, paramsSpec);
			// getEncoded of an RSA private key gives its PKCS #8 bytes, the same form
			// loadPrivateKey parses back.
			byte[] pkiBytes = prvkey.getEncoded();
			 
			// 3. 본문을 Cipher 에서 생성	
			byte[] encrypted = cipher.doFinal(pkiBytes);

			// 4. EncryptedPrivateKeyInfo 인스턴스를 생성하고, 암호화된 PrivateKey 정보 출력
			EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(algParams, encrypted);
			encoded = epki.getEncoded();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			encoded =  null;
		}
		
		return encoded;
		
	}	
	
	
	/**
	 * <pre>
	 * PBEWithMD5AndDES로 암호화된 개인키 복호화
	 * 
	 * EncryptedPrivateKeyInfo DER byte[] -> PrivateKey
	 * </pre>
	 * 
	 * @param encoded the encoded EncryptedPrivateKeyInfo.
	 * @param pw password.
	 * @param salt PBE salt.
	 * @param iter PBE iteration count.
	 * @return the decrypted private key, null if error occurred. 
	 */
	public static PrivateKey decryptedPrivateKey(byte[] encoded, char[] pw, byte[] salt, int iter) 
	{		
		PrivateKey key;
		try 
		{
		// 1. PbeKeySpec & SecretKeyFactory 인스턴스를 생성한다.
		PBEKeySpec pbeKey = new PBEKeySpec(pw);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		SecretKey key1 = keyFactory.generateSecret(pbeKey);
		
		// 2. PBE 파라미터와 Cipher 준비
		PBEParameterSpec paramsSpec = new PBEParameterSpec(salt, iter);
		AlgorithmParameters algParams = AlgorithmParameters.getInstance("PBEwithMD5andDES");
		Cipher cipher = Cipher.getInstance("PBEwithMD5andDES/CBC/PKCS5Padding");
		algParams.init(paramsSpec);
		
		// 3. 본문을 Cipher 에서 복호화	
		cipher.init(Cipher.DECRYPT_MODE, key1, paramsSpec);
		
		// byte array -> EncryptedPrivateKeyInfo instance -> byte array
		EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(encoded);
		
		byte[] dedata = cipher.doFinal(epki.getEncryptedData());

		// byte -> PrivateKey instance
		key = loadPrivateKey(dedata);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			key = null;
		}

		return key;
	}
	

	/* ================== PublicKey Process ================== */	
	/**
	 * <pre>
	 * Subject Key ID of certificate.
	 * Uses the certificate's extension if present, otherwise the SHA-1 hash of its RSA public key.
	 * </pre>
	 * @see #loadCertificate(byte[])
	 * @param encoded X.509 certificate bytes. 
	 * @return bytes of the subject key id. 
	 * @throws NoSuchAlgorithmException if the public key is not RSA
	 */
	public static byte[] getSubjectKeyID(byte[] encoded) throws NoSuchAlgorithmException {
		return getSubjectKeyID(loadCertificate(encoded));
	}
	
	public static byte[] getSubjectKeyID(X509Certificate cert) throws NoSuchAlgorithmException
	{
		byte[] hspub;  	// hash of public key
		// getExtensionValue returns the extension's DER-encoded value, whose leading bytes are
		// stripped below.
		byte[] skeyid = cert.getExtensionValue("2.5.29.14");

		if (skeyid == null)
		{
			PublicKey pubkey = cert.getPublicKey();			
			byte[] encoded = pubkey.getEncoded();
			MessageDigest md = MessageDigest.getInstance("SHA1");
		
			// SHA-1 over the encoded public key, skipping its first 24 bytes
			if (pubkey.getAlgorithm().equals("RSA"))
			{	
				// The digest covers the encoded key from offset 24 to its end and is 20 bytes
				// long: a 294-byte encoded key hashes its last 270 bytes.
				md.update(encoded, 24, encoded.length - 24);					
				hspub = md.digest();
			}
			else
				throw new NoSuchAlgorithmException("Unsupported public key algorithm");
		}
		else
		{
			// For example, a 26-byte extension value yields the 22 bytes after its first four.
			hspub = new byte[skeyid.length-4]; // Extension의 부가 정보를 제하고, data영역만 추출.
			System.arraycopy(skeyid, 4, hspub, 0, skeyid.length-4);
		}
		return hspub;
	}


	public static void main(String[] args) 
	{
	}


}
