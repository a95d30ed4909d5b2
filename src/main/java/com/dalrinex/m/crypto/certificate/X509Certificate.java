/*
 * Holds one certificate as a native handle and routes every operation through Native, with -1
 * meaning there is no handle. The constructors and decode fill the handle and throw
 * CertificateDecodeException when Native returns -1. checkValidity turns the native integer result
 * into one of the validity exceptions, and verify does the same for the signature check. release
 * hands the handle back and resets it to -1, so a second call does nothing.
 */
package com.dalrinex.m.crypto.certificate;

import com.dalrinex.m.Native;

public class X509Certificate {
  /**
   * Every method passes this handle to Native, including -1 after release or after a failed
   * decode.
   */
  private long   mHandle = -1L;

  public X509Certificate(byte[] certBytes) throws CertificateDecodeException {
    mHandle = Native.decodePlainCertificate(certBytes);
    if (mHandle == -1L) {
      // The failure message embeds the raw input, decoded with the platform default charset.
      String cCertBytes = new String(certBytes, 0, certBytes.length);
      throw new CertificateDecodeException("cetrBytes" + cCertBytes);
    }
  }

  public X509Certificate(byte[] certBytes, byte[] deviceID) throws CertificateDecodeException {
    mHandle = Native.decodeCertificate(certBytes, deviceID);
    if (mHandle == -1L) {
      // null-safe for the policy request (D9): with no licence certificate stored this must throw the decode exception
      String cCertBytes = certBytes == null ? null : new String(certBytes, 0, certBytes.length);
      String cDeviceID = new String(deviceID, 0, deviceID.length);
      throw new CertificateDecodeException("cetrBytes" + cCertBytes + "  deviceID" + cDeviceID);
    }
  }

  public void release() {
    if (mHandle != -1L) {
      Native.releaseCertificate(mHandle);
      mHandle = -1L;
    }
  }

  public void decode(byte[] certBytes, byte[] deviceID) throws CertificateDecodeException {
    // When decoding fails, mHandle is left at -1, so a later release makes no native call.
    mHandle = Native.decodeCertificate(certBytes, deviceID);
	if (mHandle == -1L) {
	  String cCertBytes = new String(certBytes, 0, certBytes.length);
	  String cDeviceID = new String(deviceID, 0, deviceID.length);
	  throw new CertificateDecodeException("cetrBytes" + cCertBytes + "  deviceID" + cDeviceID);
	}
  }

  public void checkValidity() throws CertificateExpiredException,
                                     CertificateNotYetValidException {
    // A zero duration is passed in: a negative result means not yet valid, a positive one means
    // expired, and zero returns normally.
    int ret = Native.checkValidityCertificate(mHandle, 0L);
    if (ret < 0) throw new CertificateNotYetValidException();
    if (ret > 0) throw new CertificateExpiredException();
  }

  public void checkValidity(long duration) throws CertificateExpiredException,
                                                  CertificateNotYetValidException,
                                                  CertificateInUpdateTimeException {
    int ret = Native.checkValidityCertificate(mHandle, duration);
    // The order of the checks matters: 1 means update time, 2 or more means expired, and checking
    // >= 2 first keeps 2 from being reported as update time.
    if (ret < 0) throw new CertificateNotYetValidException();
    if (ret >= 2) throw new CertificateExpiredException();
    if (ret > 0) throw new CertificateInUpdateTimeException();
  }

  public void verify(X509Certificate issuer) throws CertificateSignatureException {
    // The issuer's handle is read directly, and any nonzero result is accepted as a valid
    // signature.
    int ret = Native.verifyCertificate(this.mHandle, issuer.mHandle);
    if (ret == 0) throw new CertificateSignatureException();
  }

  public byte[] getSubjectKeyId() {
    // The getters use the current handle as is, so after release they pass -1 to Native.
    return Native.getSubjectKeyId(mHandle);
  }

  public byte[] getDigest() {
    return Native.getDigest(mHandle);
  }

  public byte[] getEncoded() {
    return Native.getEncoded(mHandle);
  }

  public static void main(String[] args) {
  }
}
