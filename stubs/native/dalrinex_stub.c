/*
 * Stand-in for the DRM SDK's native libraries (libdalrinex_mdrm, libdalrinex_mplayer(_neon),
 * libdalrinex_cpu, libSoundTouch), which cannot be had. Every call answers with its failure value:
 * handles are -1 with com.dalrinex.m.Native.mErrorCode set, arrays are null, rights are never granted,
 * sdk_check refuses. sha1/generateDeviceID are real SHA-1 (through java.security.MessageDigest);
 * encode/decodeObfuscate pass the bytes through. Build one library per name:
 *   -DSTUB_MDRM -> libdalrinex_mdrm.so, -DSTUB_MPLAYER -> libdalrinex_mplayer(_neon).so,
 *   -DSTUB_CPU -> libdalrinex_cpu.so, no define -> libSoundTouch.so (empty).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define F(ret, cls, name) JNIEXPORT ret JNICALL Java_com_dalrinex_m_##cls##_##name

#ifdef STUB_MDRM
/* error codes of com.dalrinex.m.Native */
#define E_ARG 1
#define E_OPEN 101
#define E_HEADER 102
#define E_NOT_DRM 103
#define E_LICENSE 301
#define E_NO_RIGHTS 304
#define E_POLICY 401

static jlong fail(JNIEnv *env, jclass c, int code) {
	jfieldID f = (*env)->GetStaticFieldID(env, c, "mErrorCode", "I");
	if (f) (*env)->SetStaticIntField(env, c, f, code);
	return -1;
}

/* Plain (unprotected) content is known by its own signature; anything else is taken as a
 * protected header this stand-in cannot load. */
static int plain(const unsigned char *b, size_t n) {
	size_t i = n >= 3 && !memcmp(b, "\xef\xbb\xbf", 3) ? 3 : 0; /* markup: XHTML/XML content of an unzipped EPUB */
	while (i < n && (b[i] == ' ' || b[i] == '\t' || b[i] == '\r' || b[i] == '\n')) i++;
	if (i < n && b[i] == '<') return 1;
	if (n >= 4 && (!memcmp(b, "PK\3\4", 4) || !memcmp(b, "%PDF", 4) || !memcmp(b, "OggS", 4)
			|| !memcmp(b, "RIFF", 4) || !memcmp(b, "fLaC", 4))) return 1;
	if (n >= 3 && !memcmp(b, "ID3", 3)) return 1;
	if (n >= 8 && !memcmp(b, "\x30\x26\xb2\x75\x8e\x66\xcf\x11", 8)) return 1; /* ASF (wma) */
	if (n >= 8 && !memcmp(b + 4, "ftyp", 4)) return 1;
	if (n >= 2 && b[0] == 0xff && (b[1] & 0xe0) == 0xe0) return 1;
	return 0;
}

static jlong header_fail(JNIEnv *env, jclass c, const unsigned char *b, size_t n) {
	return fail(env, c, plain(b, n) ? E_NOT_DRM : E_HEADER);
}

/* SHA-1 of in[0..len) through java.security.MessageDigest; len < 0 means the whole array. */
static jbyteArray sha1(JNIEnv *env, jbyteArray in, jlong len) {
	if (!in) return NULL;
	jsize n = (*env)->GetArrayLength(env, in);
	if (len < 0 || len > n) len = n;
	jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
	if (!md) return NULL;
	jmethodID get = (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jmethodID upd = (*env)->GetMethodID(env, md, "update", "([BII)V");
	jmethodID dig = (*env)->GetMethodID(env, md, "digest", "()[B");
	jobject d = (*env)->CallStaticObjectMethod(env, md, get, (*env)->NewStringUTF(env, "SHA-1"));
	if ((*env)->ExceptionCheck(env)) return NULL;
	(*env)->CallVoidMethod(env, d, upd, in, 0, (jint) len);
	return (*env)->CallObjectMethod(env, d, dig);
}

F(jint, Native, sdk_1check)(JNIEnv *env, jclass c, jstring pkg, jbyteArray lic) { return -1; }
F(jlong, Native, decodePlainCertificate)(JNIEnv *env, jclass c, jbyteArray a) { return fail(env, c, 202); }
F(jlong, Native, decodeCertificate)(JNIEnv *env, jclass c, jbyteArray a, jbyteArray b) { return fail(env, c, 202); }
F(jint, Native, verifyCertificate)(JNIEnv *env, jclass c, jlong a, jlong b) { fail(env, c, 202); return 0; }
F(jint, Native, checkValidityCertificate)(JNIEnv *env, jclass c, jlong a, jlong b) { fail(env, c, 202); return 2; }
F(jbyteArray, Native, getSubjectKeyId)(JNIEnv *env, jclass c, jlong a) { fail(env, c, E_ARG); return NULL; }
F(void, Native, releaseCertificate)(JNIEnv *env, jclass c, jlong a) {}
F(jbyteArray, Native, protectCertificate)(JNIEnv *env, jclass c, jbyteArray a, jbyteArray b) { fail(env, c, 202); return NULL; }
F(jbyteArray, Native, protectPrivateKey)(JNIEnv *env, jclass c, jbyteArray a, jbyteArray b, jbyteArray s, jstring p) { fail(env, c, 201); return NULL; }
F(void, Native, verifyPolicy)(JNIEnv *env, jclass c, jbyteArray a, jstring b, jstring d, jbyteArray e, jbyteArray f) { fail(env, c, E_POLICY); }

F(jlong, Native, decodeDRMHeader)(JNIEnv *env, jclass c, jstring path) {
	unsigned char b[16];
	size_t n = 0;
	const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	FILE *fp = p ? fopen(p, "rb") : NULL;
	if (p) (*env)->ReleaseStringUTFChars(env, path, p);
	if (!fp) return fail(env, c, E_OPEN);
	n = fread(b, 1, sizeof b, fp);
	fclose(fp);
	return header_fail(env, c, b, n);
}
F(jlong, Native, decodeBytesDRMHeader)(JNIEnv *env, jclass c, jbyteArray a, jint off, jint len) {
	unsigned char b[16] = {0};
	if (!a || off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, a)) return fail(env, c, E_ARG);
	if (len > 16) len = 16;
	(*env)->GetByteArrayRegion(env, a, off, len, (jbyte *) b);
	return header_fail(env, c, b, len);
}
F(void, Native, releaseDRMHeader)(JNIEnv *env, jclass c, jlong h) {}
F(jstring, Native, getDRMHeaderAttribute)(JNIEnv *env, jclass c, jlong h, jstring a, jstring b) { fail(env, c, E_ARG); return NULL; }
F(jstring, Native, getDRMHeaderValue)(JNIEnv *env, jclass c, jlong h, jstring a, jstring b) { fail(env, c, E_ARG); return NULL; }
F(jstring, Native, getDRMHeaderList)(JNIEnv *env, jclass c, jlong h, jstring a, jstring b) { fail(env, c, E_ARG); return NULL; }
F(jint, Native, getDRMHeaderType)(JNIEnv *env, jclass c, jlong h) { return (jint) fail(env, c, E_ARG); }
F(jint, Native, getDRMHeaderLength__J)(JNIEnv *env, jclass c, jlong h) { return (jint) fail(env, c, E_ARG); }
F(jint, Native, getDRMHeaderLength___3BII)(JNIEnv *env, jclass c, jbyteArray a, jint off, jint len) { return (jint) fail(env, c, E_NOT_DRM); }
F(jbyteArray, Native, getDRMHeaderMD)(JNIEnv *env, jclass c, jlong h) { fail(env, c, E_ARG); return NULL; }

F(jlong, Native, loadRights)(JNIEnv *env, jclass c, jbyteArray a, jbyteArray b, jbyteArray d, jbyteArray e) { return fail(env, c, E_LICENSE); }
F(void, Native, releaseRights)(JNIEnv *env, jclass c, jlong r) {}
F(jlong, Native, hasRights)(JNIEnv *env, jclass c, jlong r, jlong bit) { fail(env, c, E_NO_RIGHTS); return 1; }
F(jlong, Native, openDCFStream)(JNIEnv *env, jclass c, jbyteArray h, jbyteArray a, jbyteArray b, jbyteArray d, jbyteArray e, jstring m, jbyteArray p, jbyteArray k) { return fail(env, c, E_NO_RIGHTS); }
F(jlong, Native, openDRMStream)(JNIEnv *env, jclass c, jlong h, jbyteArray a, jbyteArray b, jbyteArray d, jbyteArray e, jstring m, jbyteArray p, jbyteArray k) { return fail(env, c, E_NO_RIGHTS); }
F(jlong, Native, openDCFFile)(JNIEnv *env, jclass c, jstring f, jbyteArray a, jbyteArray b, jbyteArray d, jbyteArray e, jstring m, jbyteArray p, jbyteArray k) { return fail(env, c, E_NO_RIGHTS); }
F(jlong, Native, openDRMFile)(JNIEnv *env, jclass c, jstring f, jbyteArray a, jbyteArray b, jbyteArray d, jbyteArray e, jstring u, jbyteArray p, jbyteArray k, jstring m) { return fail(env, c, E_NO_RIGHTS); }
F(jlong, Native, openFile)(JNIEnv *env, jclass c, jstring f) { return fail(env, c, E_OPEN); }
F(jint, Native, read)(JNIEnv *env, jclass c, jlong h, jbyteArray b, jint o, jint n) { return (jint) fail(env, c, E_ARG); }
F(jint, Native, write)(JNIEnv *env, jclass c, jlong h, jbyteArray b, jint o, jint n) { return (jint) fail(env, c, E_ARG); }
F(jint, Native, skip)(JNIEnv *env, jclass c, jlong h, jlong n) { return (jint) fail(env, c, E_ARG); }
F(void, Native, seek)(JNIEnv *env, jclass c, jlong h, jlong p) { fail(env, c, E_ARG); }
F(jlong, Native, tell)(JNIEnv *env, jclass c, jlong h) { return fail(env, c, E_ARG); }
F(void, Native, close)(JNIEnv *env, jclass c, jlong h) {}
F(jbyteArray, Native, getEncoded)(JNIEnv *env, jclass c, jlong h) { fail(env, c, E_ARG); return NULL; }
F(jint, Native, available)(JNIEnv *env, jclass c, jlong h) { return 0; }
F(jlong, Native, length)(JNIEnv *env, jclass c, jlong h) { return fail(env, c, E_ARG); }
F(jint, Native, getBlockLength)(JNIEnv *env, jclass c, jlong h) { return (jint) fail(env, c, E_ARG); }
F(jint, Native, decrypt)(JNIEnv *env, jclass c, jlong h, jbyteArray i, jint ip, jint il, jbyteArray o, jint op, jlong pos) { return (jint) fail(env, c, E_ARG); }
F(jint, Native, decryptFinal)(JNIEnv *env, jclass c, jlong h, jbyteArray i, jint ip, jint il, jbyteArray o, jint op) { return (jint) fail(env, c, E_ARG); }
F(jbyteArray, Native, getDigest)(JNIEnv *env, jclass c, jlong h) { fail(env, c, E_ARG); return NULL; }

F(jbyteArray, Native, encodeObfuscate)(JNIEnv *env, jclass c, jbyteArray in) { return in; }
F(jbyteArray, Native, decodeObfuscate)(JNIEnv *env, jclass c, jbyteArray in) { return in; }
F(jbyteArray, Native, sha1)(JNIEnv *env, jclass c, jbyteArray in, jlong len) { return sha1(env, in, len); }
F(jbyteArray, Native, generateDeviceID)(JNIEnv *env, jclass c, jbyteArray in) {
	jbyteArray r = sha1(env, in ? in : (*env)->NewByteArray(env, 0), -1);
	return r ? r : (*env)->NewByteArray(env, 20);
}
#endif

#ifdef STUB_MPLAYER
#define V(name) F(void, movie_Native, name)
V(init)(JNIEnv *env, jclass c, jint a) {}
V(set_1file__Ljava_lang_String_2)(JNIEnv *env, jclass c, jstring f) {}
V(set_1file__Ljava_lang_String_2J)(JNIEnv *env, jclass c, jstring f, jlong h) {}
V(setLogEnable)(JNIEnv *env, jclass c, jint a) {}
V(setFrameRate)(JNIEnv *env, jclass c, jint a) {}
V(setPlaySpeed)(JNIEnv *env, jclass c, jfloat a) {}
F(jint, movie_Native, getPlayablieDuration)(JNIEnv *env, jclass c) { return -1; }
F(jint, movie_Native, getBufferPercentage)(JNIEnv *env, jclass c) { return 0; }
V(setFileSize)(JNIEnv *env, jclass c, jlong a) {}
V(setWriteOffset)(JNIEnv *env, jclass c, jlong a) {}
F(jlong, movie_Native, getReadyOffset)(JNIEnv *env, jclass c, jstring p) { return -1; }
F(jlong, movie_Native, offset2time)(JNIEnv *env, jclass c, jlong a) { return -1; }
F(jlong, movie_Native, time2offset)(JNIEnv *env, jclass c, jlong a) { return -1; }
V(start)(JNIEnv *env, jclass c) {}
V(resume)(JNIEnv *env, jclass c) {}
V(stop)(JNIEnv *env, jclass c) {}
V(pause)(JNIEnv *env, jclass c) {}
V(reset)(JNIEnv *env, jclass c) {}
V(prepare)(JNIEnv *env, jclass c) {}
F(jlong, movie_Native, getDuration)(JNIEnv *env, jclass c) { return -1; }
F(jlong, movie_Native, getCurrentPosition)(JNIEnv *env, jclass c) { return -1; }
V(seekTo)(JNIEnv *env, jclass c, jint p) {
	jclass e = (*env)->FindClass(env, "com/dalrinex/m/movie/InvalidOperationException");
	if (e) (*env)->ThrowNew(env, e, "no media player");
}
V(glInit)(JNIEnv *env, jclass c, jint w, jint h) {}
V(glChange)(JNIEnv *env, jclass c, jint h) {}
F(jboolean, movie_Native, glDraw)(JNIEnv *env, jclass c) { return JNI_FALSE; }
V(glSurfaceCreate)(JNIEnv *env, jclass c) {}
F(jint, movie_Native, getAudioBuffer)(JNIEnv *env, jclass c, jbyteArray b, jint i) { return -1; }
V(setVideoScale)(JNIEnv *env, jclass c, jint a) {}
V(setSoftwareScale)(JNIEnv *env, jclass c) {}
V(setSeekRange)(JNIEnv *env, jclass c, jint a, jint b) {}
V(getBitmap)(JNIEnv *env, jclass c, jint a, jint b, jint s, jintArray d) {}
F(jstring, movie_Native, getMusicTags)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
F(jbyteArray, movie_Native, getAudioAlbumArt)(JNIEnv *env, jclass c) { return NULL; }
F(jstring, movie_Native, getNatvieTag)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
V(setNativeTag)(JNIEnv *env, jclass c, jstring s) {}
#endif

#ifdef STUB_CPU
F(jboolean, movie_FMPlayer, isNeonSupportedDevice)(JNIEnv *env, jclass c) { return JNI_FALSE; }
#endif
