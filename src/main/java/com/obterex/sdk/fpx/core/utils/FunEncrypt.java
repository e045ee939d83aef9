/*
 * Provides hashing, HMAC-SHA256, AES/CBC/PKCS5Padding and Base64 helpers, all encoding text as
 * UTF-8. The String forms wrap the byte forms: encryption and HMAC results are Base64-encoded
 * without line breaks, and decryption decodes Base64 first. Digest, HMAC and cipher failures are
 * logged rather than thrown, giving an empty string or an empty array, so callers cannot tell
 * failure from empty output.
 */
package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FunEncrypt {

    public static String md5(String input) {
        // Null or empty input returns "" without hashing; otherwise the result is 32 lowercase hex
        // characters.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes(FunIOUtil.UTF8_CHARSET));
            md5 = bytes2HexStr(md.digest());
        } catch (Exception e) {
            FunLog.w("[FPEncrypt|md5] create md5 failed: " + input, e);
        }
        return md5;
    }

    /**
     * The algorithm name goes straight to MessageDigest; "SHA-256", for example, yields 64 hex
     * characters. An unknown algorithm or a null input ends in the catch and returns "".
     */
    public static String hash(String algorithm, String input) {
        String result = "";
        try {
            MessageDigest sha = MessageDigest.getInstance(algorithm);
            sha.update((input.getBytes(FunIOUtil.UTF8_CHARSET)));
            result = bytes2HexStr(sha.digest());
        } catch (Exception e) {
            FunLog.w("[FPEncrypt|hash] calculate failure; algorithm: " + algorithm + " & input: " + input, e);
        }
        return result;
    }

    public static String bytes2HexStr(byte[] bytes) {
        char[] hex = "0123456789abcdef".toCharArray();
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int bi = b;
            // The byte is sign-extended to int, so the mask keeps only the high nibble. For byte
            // 0xA5 (-91), bi >> 4 is -6, and -6 & 0xf is 10, giving 'a'; bi & 0xf is 5, so the
            // pair is "a5".
            builder.append(hex[bi >> 4 & 0xf]);
            builder.append(hex[bi & 0xf]);
        }
        return builder.toString();
    }

    public static String hmacSHA256Encrypt(String encryptKey, String encryptText) {
        byte[] bytes = hmacSHA256EncryptToBytes(encryptKey, encryptText);
        // A failed HMAC yields an empty array, which encodes to "".
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] hmacSHA256EncryptToBytes(String encryptKey, String encryptText) {
        byte[] result = new byte[0];
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret = new SecretKeySpec(encryptKey.getBytes(FunIOUtil.UTF8_CHARSET), "HmacSHA256");
            sha256Hmac.init(secret);
            result = sha256Hmac.doFinal(encryptText.getBytes(FunIOUtil.UTF8_CHARSET));
        } catch (Exception e) {
            FunLog.w("[FPEncrypt|encodeHmacSHA256Bytes] calculate failure: " + encryptText, e);
        }
        return result;
    }

    public static String aesCBCEncrypt(String encryptKey, byte[] iv, String encryptText) {
        byte[] bytes = aesCBCEncryptToBytes(encryptKey, iv, encryptText);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String aesCBCDecrypt(String encryptKey, byte[] iv, byte[] encodedDataBytes) {
        // Unlike the String overload, this one does not catch the IllegalArgumentException that
        // Base64.decode throws for malformed input.
        byte[] encryptBytes = aesCBCDecryptToBytes(encryptKey, iv, Base64.decode(encodedDataBytes, Base64.NO_WRAP));
        return new String(encryptBytes, FunIOUtil.UTF8_CHARSET);
    }

    public static String aesCBCDecrypt(String encryptKey, byte[] iv, String decryptText) {
        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(decryptText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            FunLog.w("[FPEncrypt|decodeAesCBC] failure: " + decryptText, e);
            // Malformed Base64 ends decryption early with "", the same result as a failed
            // decryption.
            return "";
        }
        byte[] encryptBytes = aesCBCDecryptToBytes(encryptKey, iv, decodedBytes);
        return new String(encryptBytes, FunIOUtil.UTF8_CHARSET);
    }

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long to be valid AES key sizes, and iv must be 16
     * bytes. Any failure returns an empty array.
     */
    public static byte[] aesCBCEncryptToBytes(String encryptKey, byte[] iv, String encryptText) {
        byte[] encryptBytes = new byte[0];
        try {
            Cipher ciphertext = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ciphertext.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey.getBytes(FunIOUtil.UTF8_CHARSET), "AES"),
                    new IvParameterSpec(iv));
            encryptBytes = ciphertext.doFinal(encryptText.getBytes(FunIOUtil.UTF8_CHARSET));
        } catch (Exception e) {
            FunLog.w("[FPEncrypt|encodeAesCBCBytes] failure", e);
        }
        return encryptBytes;
    }

    public static byte[] aesCBCDecryptToBytes(String encryptKey, byte[] iv, byte[] encryptText) {
        byte[] encryptBytes = new byte[0];
        try {
            Cipher ciphertext = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ciphertext.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptKey.getBytes(FunIOUtil.UTF8_CHARSET), "AES"),
                    new IvParameterSpec(iv));
            // A wrong key or IV usually shows up here as a padding error, leaving the empty array,
            // which becomes "" in the String forms.
            encryptBytes = ciphertext.doFinal(encryptText);
        } catch (Exception e) {
            FunLog.w("[FPEncrypt|encodeAesCBCBytes] failure: " + new String(encryptText, FunIOUtil.UTF8_CHARSET), e);
        }
        return encryptBytes;
    }

    /**
     * : 一般用于对加密之后的数据进行Base64编码, 得到的内容也是UTF8编码文本.
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * : 对Base64编码的文本进行解码, 并按UTF8转为字符串.
     */
    public static String base64Decode(byte[] data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), FunIOUtil.UTF8_CHARSET);
    }
}
