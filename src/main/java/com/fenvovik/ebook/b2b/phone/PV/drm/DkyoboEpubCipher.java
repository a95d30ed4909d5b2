/*
 * Encrypts and decrypts EPUB byte arrays with a per-byte scheme keyed by a 120-character device
 * key and a DRM key, and also holds small file and string helpers. Both directions build the same
 * key string from characters 0–3 and 20–23 of the DRM key followed by the device key. The bytes of
 * that string drive a repeating XOR, and a nibble-swapped copy made by GenNewKeyBa drives a
 * per-byte bit rotation. Encryption XORs and then rotates right, while decryption rotates left and
 * then XORs, so each undoes the other. Failures return null and leave a message in the static
 * errorMsg.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DkyoboEpubCipher {

    private static final int bufferSize = 4096;

    /**
     * Holds the message of the most recent failure from any method. Successful calls never reset
     * it, so it only means something right after a null or -1 result.
     */
    private static String errorMsg = null;

    public static String getErrorMsg() {
        return errorMsg;
    }

    /**
     * EPUB 파일 복호화
     *
     * @param deviceKey       reader에서 계산한 DeviceKey 120byte.
     * @param drmKey          Epub 내의 DRM Key 값.
     * @param arrSrcBytes     원본 epub 파일의 byte 배열값.
     * @return                복호화된 파일의 byte 배열. 입력값이 잘못된 경우 null.
     * @throws IOException
     */
    public static byte[] decryptEpub(String deviceKey, String drmKey, byte[] arrSrcBytes) throws IOException {
        byte[] bs = null;
        byte[] arrResBytes = null;

        if (!isAssigned(deviceKey)) {
            errorMsg = "첫번째 device Key 값이 전달되지 않았습니다.";
        } else if (!isAssigned(drmKey)) {
            errorMsg = "두번째 drm Key 값이 전달되지 않았습니다.";
        } else if (arrSrcBytes == null) {
            errorMsg = "세번째 원본 파일의 byte 배열이 NULL 입니다.";
        } else {
            arrResBytes = new byte[arrSrcBytes.length];
            try {
                // The device key must be exactly 120 characters; any other length returns null
                // with errorMsg set.
                if (deviceKey.length() != 120) {
                    errorMsg = "첫번째 deviceKey의 값이 120byte 보다 적습니다.";
                    return bs;
                }

                //#1 EpubKey 생성 과정
                //<drmKey의 (0~4), (20~24)> + deviceKey
                String part1st = drmKey.substring(0, 4);
                // A DRM key shorter than 24 characters makes substring throw; the catch below
                // turns that into a null result with the exception message in errorMsg.
                String part2nd = drmKey.substring(20, 24);
                // With ASCII input the key string is 4 + 4 + 120 = 128 characters, and
                // String.getBytes turns it into the XOR key using the platform default charset.
                String newKey = part1st + part2nd + deviceKey;

                //#2 String 을 byte 배열로 변환
                byte[] arrOrgKey = newKey.getBytes();

                byte[] arrNewKey = GenNewKeyBa(newKey.getBytes());

                if (arrNewKey == null || arrNewKey.length < 1)
                    return bs;

                //단계 4
                byte[] arrTmp = doLeftShift(arrSrcBytes, arrNewKey);

                //단계 3
                arrResBytes = XOR(arrTmp, arrOrgKey);

            } catch (Exception e) {
                errorMsg = e.getMessage();
                arrResBytes = null;
            }
            bs = arrResBytes;
        }

        return bs;
    }

    /**
     * EPUB 파일 암호화
     *
     * @param deviceKey       reader에서 계산한 DeviceKey 120byte.
     * @param drmKey          Epub 내의 DRM Key 값.
     * @param arrSrcBytes     원본 epub 파일의 byte 배열값.
     * @return                암호화된 파일의 byte 배열. 입력값이 잘못된 경우 null.
     * @throws IOException
     */
    public static byte[] encryptEpub(String deviceKey, String drmKey, byte[] arrSrcBytes) throws IOException {
        byte[] bs = null;
        byte[] arrResBytes = null;

        if (!isAssigned(deviceKey)) {
            errorMsg = "첫번째 device Key 값이 전달되지 않았습니다.";
        } else if (!isAssigned(drmKey)) {
            errorMsg = "두번째 drm Key 값이 전달되지 않았습니다.";
        } else if (arrSrcBytes == null) {
            errorMsg = "세번째 원본 파일의 byte 배열이 NULL 입니다.";
        } else {
            arrResBytes = new byte[arrSrcBytes.length];
            try {
                if (deviceKey.length() != 120) {
                    errorMsg = "첫번째 deviceKey의 값이 120byte 보다 적습니다.";
                    return bs;
                }

                //#1 EpubKey 생성 과정
                //<drmKey의 (0~4), (20~24)> + deviceKey
                String part1st = drmKey.substring(0, 4);
                String part2nd = drmKey.substring(20, 24);
                // This is the same key derivation as in decryptEpub; the two must stay identical,
                // or decryption will not reverse encryption.
                String newKey = part1st + part2nd + deviceKey;

                //#2 String 을 byte 배열로 변환
                byte[] arrOrgKey = newKey.getBytes();

                byte[] arrNewKey = GenNewKeyBa(newKey.getBytes());

                if (arrNewKey == null || arrNewKey.length < 1)
                    return bs;

                //단계 3
                byte[] arrTmp = XOR(arrSrcBytes, arrOrgKey);

                //단계 4
                arrResBytes = doRightShift(arrTmp, arrNewKey);

            } catch (Exception e) {
                errorMsg = e.getMessage();
                arrResBytes = null;
            }
            bs = arrResBytes;
        }

        return bs;
    }

    /**
     * Base64로 인코딩된 DRM Key를 decode하여 새 키값을 생성한다.
     *
     * @param deviceKey       Device Key.
     * @param drmKey          Base64로 인코딩된 DRM Key.
     *
     * @return                생성된 키의 byte 배열. 실패한 경우 null.
     */
    public static byte[] getNewKeyByDecode(String deviceKey, String drmKey) {
        byte[] arrNewKey = null;

        String decDrmKey;

        try {
            // 1. Base64 Decoding
            decDrmKey = new String(Base64Coder.decode(drmKey));

            // The decoded key must have at least 40 characters, which is more than the 24 needed
            // for the substrings below.
            if(!isAssigned(decDrmKey) || decDrmKey.length() < 20 * 2) {
                errorMsg = "두번째 값 drmKey를 Base64로 decode한 결과 NULL이거나 정상적이지 않은 값입니다. dec value : " + decDrmKey;
            } else {
                // 2-1. EpubKey 생성 과정
                String part1st = decDrmKey.substring(0, 4);
                String part2nd = decDrmKey.substring(20, 24);
                // Unlike the cipher methods, this method does not check the length of the device
                // key.
                String newKey = part1st + part2nd + deviceKey;

                // 2-2. String 을 byte 배열로 변환
                arrNewKey = GenNewKeyBa(newKey.getBytes());
            }

        } catch(Exception e) {
            e.printStackTrace();
            errorMsg = "" + e.getMessage();
        }

        return arrNewKey;
    }

    /**
     * decode된 DRM Key로 새 키값을 생성한다.
     *
     * @param deviceKey       Device Key.
     * @param decDrmKey       Base64 decode된 DRM Key.
     *
     * @return                생성된 키의 byte 배열. 실패한 경우 null.
     */
    public static byte[] getNewKey(String deviceKey, String decDrmKey) {
        byte[] arrNewKey = null;

        try {
            // 2-1. EpubKey 생성 과정
            String part1st = decDrmKey.substring(0, 4);
            // No length check is made here; a decoded key shorter than 24 characters throws inside
            // the try, which then returns null and sets errorMsg.
            String part2nd = decDrmKey.substring(20, 24);
            String newKey = part1st + part2nd + deviceKey;

            // 2-2. String 을 byte 배열로 변환
            arrNewKey = GenNewKeyBa(newKey.getBytes());

        } catch(Exception e) {
            e.printStackTrace();
            errorMsg = "" + e.getMessage();
        }

        return arrNewKey;
    }

    /**
     * a file forming method.
     * @param path            file path
     * @param data            bytes to write
     *
     * @return                successful is 0, otherwise -1
     * @throws IOException
     */
    public static int writeFile(String path, byte[] data) throws IOException {
        FileOutputStream fos = null;
        ByteArrayInputStream bais = null;

        try {
            File f = new File(path);
            fos = new FileOutputStream(f);

            byte[] b = new byte[bufferSize];
            bais = new ByteArrayInputStream(data);
            int i;

            while ((i = bais.read(b)) != -1) {
                fos.write(b, 0, i);
            }

            // Success means the file exists with a nonzero length after writing, so writing an
            // empty array returns -1 even though no exception occurred.
            if (f.exists()) {
                long length = f.length();

                if (length > 0) {
                    return 0;
                }
            }

            return -1;
        } catch (Exception e) {
            // Any exception while opening or writing is printed and reported as -1, but an
            // IOException from close in the finally block still propagates.
            e.printStackTrace();
            return -1;
        } finally {
            if (bais != null) bais.close();
            if (fos != null) fos.close();
        }
    }


    /**
     * byte값을 읽어 전달한다.
     * @param filePath        읽을 파일 경로.
     *
     * @return            byte배열.
     * @throws FileNotFoundException, IOException
     */
    public static byte[] getFileBytes (String filePath) throws FileNotFoundException, IOException {


        File srcFile = new File(filePath);
        FileInputStream fis = new FileInputStream(srcFile);
        // The array is sized from File.length before any reading, and each call to fis.read fills
        // one element in order.
        byte[] arrSrcBytes = new byte[(int) srcFile.length()];

        int read_byte = 0;
        int pos = 0;
        try {
            while ((read_byte = fis.read()) != -1) {
                arrSrcBytes[pos] = (byte) read_byte;
                pos++;
            }
        } finally {
            fis.close();
        }

        return arrSrcBytes;

    }

    /**
     * XOR 처리
     *
     * @param src
     * @param bkey
     *
     * @return
     */
    public static byte[] XOR (byte[] src, byte[] bkey) {

        int i = 0;
        byte[] bresult = new byte[src.length];

        // The key is reused cyclically: byte n of src is combined with key byte n mod key length,
        // so with a 128-byte key, src byte 130 uses key byte 2.
        int keylength = bkey.length;

        for (int n = 0; n < src.length; n++) {
            if (i == keylength)
                i = 0;

            // Adding 256 maps signed bytes to the range 0–255; the XOR and the final byte cast
            // give the same bits either way.
            int srcValue = ((int) src[n]);
            if (srcValue < 0) {
                srcValue += 256;
            }

            int keyValue = ((int) bkey[i++]);
            if (keyValue < 0) {
                keyValue += 256;
            }

            int result = srcValue ^ keyValue;
            bresult[n] = (byte) result;
        }

        return bresult;
    }


    /**
     * new Key값 생성
     *
     * @param input
     *
     * @return
     *
     * @throws Exception
     */
    public static byte[] GenNewKeyBa(byte[] input) throws Exception {

        byte[] output = new byte[input.length];

        int cdata = 0;

        for (int n = 0; n < input.length; n++) {

            cdata = ((int) input[n]);

            if (cdata < 0) {
                cdata += 256;
            }


            // 상위 4비트와 하위 4비트를 맞바꾼다.
            cdata = cdata << 4 | cdata >> 4;
            // The cast keeps the low 8 bits, which swaps the two nibbles: 0x3A becomes 0x3A0 |
            // 0x03 = 0x3A3, stored as 0xA3, and ASCII '0' (0x30) becomes 0x03.
            output[n] = (byte) cdata;
        }

        return output;
    }


    /**
     * 오른쪽으로 비트연산
     *
     * @param arrSrcBytes
     * @param arrNewKey
     *
     * @return
     */
    public static byte[] doRightShift(byte[] arrSrcBytes, byte[] arrNewKey) {

        // Key bytes are consumed from the last index backward and wrap around to the end.
        // doLeftShift uses the same order, so byte n gets the same rotation count in both methods.
        int i = arrNewKey.length - 1;
        byte[] bresult = new byte[arrSrcBytes.length];

        for (int n = 0; n < arrSrcBytes.length; n++) {
            if (i < 0)
                i = arrNewKey.length - 1;

            int cdata = 0;

            if (arrSrcBytes[n] < 0) {
                cdata = arrSrcBytes[n] + 256;
            } else {
                cdata = arrSrcBytes[n];
            }

            int nCount = 0;
            // The rotation count is the key byte modulo 8, giving 0–7; for example, key byte 0x03
            // rotates 3 positions right, so 0x01 becomes 0x20.
            nCount = ( arrNewKey[i--] & 0xff) % 8;

            for(int j = 0 ; j < nCount ; j++) {
                // 오른쪽 시프트 연산중에는 밀려난 비트를 맨 앞자리로 옮긴다.
                if ( (cdata % 2) != 0 ) {
                    // A set low bit moves to bit 7 (value 128) while the rest shifts right, which
                    // makes this an 8-bit rotate rather than a plain shift.
                    cdata = 128 + ( cdata >> 1 );
                }
                else {
                    cdata = cdata  >> 1;
                }
            }

            bresult[n] = (byte) cdata;


        }

        return bresult;
    }

    /**
     * 왼쪽으로 비트연산
     *
     * @param arrSrcBytes
     *            원본 데이터
     * @param arrNewKey
     *            key
     *
     * @return rotate된바이트얻어냄
     *
     * @throws Exception
     */
    public static byte[] doLeftShift(byte[] arrSrcBytes, byte[] arrNewKey) throws Exception {

        byte[] arrResBytes = new byte[arrSrcBytes.length];

        int i = arrNewKey.length - 1;

        for (int n = 0; n < arrSrcBytes.length; n++) {
            if (i < 0)
                i = arrNewKey.length - 1;

            int cdata = 0;

            if (arrSrcBytes[n] < 0) {
                cdata = arrSrcBytes[n] + 256;
            } else {
                cdata = arrSrcBytes[n];
            }

            // (8 - n)번 오른쪽으로 회전하여 n번 왼쪽으로 회전한 결과를 얻는다.
            int nCount =  8 - ( (int)( arrNewKey[i--] & 0xff) % 8);

            // Rotating right by 8 − k equals rotating left by k, which undoes doRightShift's right
            // rotation by k; with k = 3 the loop rotates 5 right, turning 0x20 back into 0x01.
            // When k is 0 the loop runs 8 times and the byte comes back unchanged.
            for(int j = 0 ; j < nCount ; j++) {

                if ( (cdata % 2) != 0 ) {
                    cdata = 128 + (cdata >> 1);
                }
                else {
                    cdata = cdata >> 1;
                }

            }

            arrResBytes[n] = (byte) cdata;

        }

        return arrResBytes;


    }

    /**
     * 반환받은 String 체크
     *
     * @param strInput
     *
     * @return 정상적인 경우반환받은 String값을반환하고, NULL인경우""값을 전달한다.
     */
    public static String getEmptyIfNull(String strInput) {

        String strReturn = "";
        // Whitespace-only input counts as empty, but non-empty input is returned as given, without
        // trimming.
        if (strInput != null && strInput.trim().length() > 0) {
            strReturn = strInput;
        }

        return strReturn;
    }

    /**
     * 반환받은 String 체크 - 값이 잘못 실려왔을 경우 기본값
     *
     * @param strInput
     * @param strDefault
     *
     * @return 기본값을 전달한다.
     */
    public static String getEmptyIfNull(String strInput, String strDefault) {

        String str = getEmptyIfNull(strInput);
        if (str.equals("")) {
            // Only the default is trimmed; input that passes the check keeps its surrounding
            // spaces.
            str = strDefault.trim();
        }

        return str;
    }

    /**
     * 값이 null 이 아니고 공백이 아닌 문자열인지 확인한다.
     *
     * @param value
     *            구성값
     * @return (not null, 공백 제외 길이 > 0) 경우에 true 리턴[없을 경우 false]
     */
    public static boolean isAssigned(final String value) {
        return !(value == null || value.trim().equals(""));
    }


    public static int toInt(final String s) {
        return toInt(s, 0);
    }


    public static int toInt(final String s, final int _default) {

        int reval = _default;
        if (s != null) {
            final StringBuffer sb = new StringBuffer();
            // Only digit characters before the first '.' are kept, so signs and separators are
            // dropped: "1,234.5" gives 1234 and "-7" gives 7.
            for (int i = 0; i < s.length(); i++) {

                final char c = s.charAt(i);
                if (Character.isDigit(c)) sb.append(c);

                // 소수점 문자열로 Parsing 을 요청할 경우
                if (c == '.') break;
            }

            try {

                // An empty digit string (for example from "abc") or a value beyond int range
                // throws NumberFormatException, which leaves the default in place.
                reval = Integer.parseInt(sb.toString());

            } catch (NumberFormatException nfe) {
                // 실패하면 기본값을 그대로 사용한다.
            }
        }
        return reval;
    }
}
