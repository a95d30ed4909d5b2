/*
 * Wraps a content key with an RSA public key taken from an X.509 certificate and unwraps it with a
 * PKCS #8 private key. Every overload loads its key through KeyLoader and funnels into the
 * key-object variant. Key, block-size and padding failures are printed and reported as a null
 * return rather than thrown.
 */
package com.dalrinex.m.crypto.asymmetric;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * <pre>
 * 
 * 비대칭키 암호 모듈
 * 
 * 개요
 * KEK 암호화/복호화 모듈.
 *  
 * 구성된 메소드
 * encrypt() : RSA 공개키 사용
 * decrypt() : RSA 개인키 사용
 * 
 * Dependency
 * KeyLoader.loadPublicKey()
 * KeyLoader.loadPrivateKey()
 * 
 * </pre>
 */
public class AsymmetricCipher {


	/**
	 * <pre>
	 * 
	 * 공개키로 데이터를 암호화하는 메소드.
	 * 
	 * 예상 호출문
	 * byte[] encypteds = AsymmetricCipher.encrypt(cert, data);
	 * 
	 * </pre>
	 * 
	 * @see KeyLoader#loadPublicKey(byte[])
	 * @param certbytes 리시버의 인증서 
	 * @param cek 바인딩 대상 데이터 (CEK)
	 * @return the byte array encrypted by receivers pubilic key, null if any exception rise up.
	 */
	public static byte[] encrypt(byte[] certbytes, byte[] cek) 
	{
		return encrypt(KeyLoader.loadPublicKey(certbytes), cek);
	}

	public static byte[] encrypt(String certfilename, byte[] cek) 
	{
		return encrypt(KeyLoader.loadPublicKey(certfilename), cek);
	}
	
	public static byte[] encrypt(File file, byte[] cek) 
	{
		return encrypt(KeyLoader.loadPublicKey(file), cek);
	}

	public static byte[] encrypt(PublicKey pubkey, byte[] cek) 
	{
		Cipher kekCipher = null;
		try
		{
			// PKCS #1 v1.5 padding limits the input to the key size minus 11 bytes: a 2048-bit key
			// wraps at most 245 bytes, and longer input fails in doFinal and yields null.
			kekCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}

		try
		{
			kekCipher.init(Cipher.ENCRYPT_MODE, pubkey);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			// A key of the wrong type ends the call here with null.
			return null;
		}

		try
		{
			return kekCipher.doFinal(cek);
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		} 
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		return null;
	}



	
	/**
	 * <pre>
	 * 개인키로 데이터를 복호화하는 메소드
	 * </pre>
	 * @param encryptedCek 암호화된 CEK
	 * @return the byte array decrypted by private key, null if any exception rise up.
	 * @see KeyLoader#loadPrivateKey(byte[])
	 */

	public static byte[] decrypt(byte[] prkeyByte, byte[] encryptedCek)
	{
		// The private-key overloads read unencrypted PKCS #8 bytes, from memory or from a file,
		// and pass them to the PrivateKey variant below.
		return decrypt(KeyLoader.loadPrivateKey(prkeyByte), encryptedCek);
	}

	
	public static byte[] decrypt(String prkeyfilename, byte[] encryptedCek) 
	{
		return decrypt(KeyLoader.loadPrivateKey(prkeyfilename), encryptedCek);
	}
	
	public static byte[] decrypt(File prkeyfile, byte[] encryptedCek) 
	{
		return decrypt(KeyLoader.loadPrivateKey(prkeyfile), encryptedCek);
	}
	
	public static byte[] decrypt(PrivateKey prkey, byte[] encryptedCek) 
	{
		Cipher kekCipher = null;
		try
		{
			kekCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}

		try
		{
			kekCipher.init(Cipher.DECRYPT_MODE, prkey);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			return null;
		}

		try
		{
			// A wrong key or damaged ciphertext surfaces as BadPaddingException and falls through
			// to the null return.
			return kekCipher.doFinal(encryptedCek);
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		} 
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	
	public static void main(String[] args) 
	{
		String msg = new String("test message!!");
		// A round-trip check run from the command line: args[0] is a certificate file and args[1]
		// the matching private key file, and success means the decrypted bytes equal the message.
		byte[] encbyte = AsymmetricCipher.encrypt(args[0], msg.getBytes());
		byte[] data = AsymmetricCipher.decrypt(args[1], encbyte); 
		if(msg.equals(new String(data)))
			System.out.println("encrypt/decrypt success.");
		else
			System.out.println("encrypt/decrypt fail.");
	}

}
