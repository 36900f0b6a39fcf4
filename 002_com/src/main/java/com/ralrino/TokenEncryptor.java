/*
 * Seals, opens and signs payloads with the two keys carried by a session token: key for AES/CBC
 * encryption and axc for HMAC-SHA256. encrypt gets a fresh 16-byte IV from makeIv, encrypts, then
 * appends an HMAC over IV plus ciphertext, giving IV + ciphertext + MAC. decrypt splits that same
 * layout, recomputes the MAC and decrypts only when it matches. sign and checkSign apply the same
 * HMAC key to strings, with sign returning Base64. The three Pair-returning methods report failure
 * as false and hand back the original input, and each method catches Throwable.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttnet.encrypt.TtTokenConfig;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * token加解密与签名
 */
public class TokenEncryptor{
    /**
     * Used by both encrypt and decrypt, so the IV + ciphertext + MAC layout only round-trips while
     * both use the same transformation.
     */
    private static final String aesTransformation="AES/CBC/PKCS5Padding";//aesTransformation 算法，模式，补码
    /**
     * Equals the AES block size, since CBC needs an IV of exactly one block; decrypt also relies
     * on it to slice the first 16 bytes off the message.
     */
    private static final int ivLength=16; //CBC模式下，iv长度为16byte
    /**
     * Matches the 32-byte output of HMAC-SHA256; decrypt takes the last hmacLength bytes of the
     * message as the received MAC.
     */
    private static final int hmacLength=32; //hmac长度为32byte
    /**
     * Returned by makeIv only when SecureRandom throws, so in that case the encrypted messages
     * share this IV.
     */
    private static final byte[] fallbackIv={0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x41,0x42,0x43,0x44,0x45,0x46};

    /**
     * 加密，结果为 iv + 密文 + hmac
     */
    @TargetApi(8)
    public static Pair<Boolean, byte[]> encrypt(TtTokenConfig.ab sessionToken, byte[] value) {
        // Each early exit returns false with the caller's original value, so the result always
        // carries either the sealed bytes or the untouched input.
        Pair<Boolean, byte[]> result;
        try {
            if (value == null || sessionToken == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "encrypt fail for value == " + String.valueOf(value) + " || sessionToken == " + String.valueOf(sessionToken));
                }
                result = new Pair<>(false, value);
                return result;
            }

            // A new random IV per call means encrypting the same value twice gives different
            // outputs; the IV is placed in front of the ciphertext so decrypt can recover it.
            byte[] iv = makeIv();
            byte[] key = sessionToken.key;
            // makeIv returns either a new array or fallbackIv and never null, so in practice only
            // a missing key fails here.
            if (iv == null || key == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "encrypt fail for key == null");
                }
                result = new Pair<>(false, value);
                return result;
            }
            //加密
            byte[] encrypted_bytes = Bdlocal.encryptAES(value, key, aesTransformation, iv);
            if (encrypted_bytes == null || encrypted_bytes.length <= 0) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "encrypt fail for value encryptAES fail");
                }
                result = new Pair<>(false, value);
                return result;
            }
            byte[] hmac_key = sessionToken.axc;
            if (hmac_key == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "encrypt fail for hmac_key == null");
                }
                result = new Pair<>(false, value);
                return result;
            }
            // The MAC covers the IV as well as the ciphertext (encrypt-then-MAC), so altering
            // either part makes decrypt reject the message.
            byte[] iv_encrypted_bytes = concatArrays(iv, encrypted_bytes);
            //merged 为iv和encrypted_bytes的结合，计算hash
            byte[] hash = Bdlocal.encryptHmacSHA256(iv_encrypted_bytes, hmac_key);
            if (hash == null || hash.length <= 0) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "encrypt fail for merged encryptHmacSHA256 fail");
                }
                result = new Pair<>(false, value);
                return result;
            }
            //拼接最终字段
            byte[] iv_encrypted_bytes_hash = concatArrays(iv_encrypted_bytes, hash);
            //完成
            result = new Pair<>(true, iv_encrypted_bytes_hash);
            // For a 20-byte value, standard PKCS5 padding gives 32 ciphertext bytes, so the
            // returned array is 16 + 32 + 32 = 80 bytes long.
            return result;
        } catch (Throwable e) {
            // Any exception from the AES or HMAC helpers lands here and becomes the same
            // false-plus-original-input result as the explicit checks.
            e.printStackTrace();
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "encrypt fail for " + e.getMessage());
            }
            result = new Pair<>(false, value);
            return result;
        }
    }

    /**
     * Reverses encrypt: expects IV (16 bytes) + ciphertext + HMAC (32 bytes), verifies the MAC
     * over IV plus ciphertext before any decryption, and returns true with the plaintext only when
     * the MAC matches.
     */
    @TargetApi(8)
    public static Pair<Boolean, byte[]> decrypt(TtTokenConfig.ab sessionToken, byte[] encrypted) {
        Pair<Boolean, byte[]> result;

        try {
            if (encrypted == null || sessionToken == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "decrypt fail for encrypted == " + String.valueOf(encrypted) + " || sessionToken ==" + String.valueOf(sessionToken));
                }
                result = new Pair<>(false, encrypted);
                return result;
            }
            byte[] server_encrypted_bytes = encrypted;

            // 64 is the 48 bytes of IV and MAC plus at least one 16-byte AES block; this bound
            // also keeps encrypted_bytes_length at 16 or more, never negative.
            if (server_encrypted_bytes == null || server_encrypted_bytes.length < 64) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "decrypt fail for encrypted_bytes == " + String.valueOf(server_encrypted_bytes) + " || encrypted_bytes.length = " + (server_encrypted_bytes == null ? 0 : server_encrypted_bytes.length));
                }
                result = new Pair<>(false, encrypted);
                return result;
            }
            //切割iv、encrypted_byte、server_hash，然后计算merged的hash，最后还有以下属性key，iv，encrypted_byte, client_hash
            byte[] iv = new byte[ivLength]; //字节数组
            System.arraycopy(server_encrypted_bytes, 0, iv, 0, ivLength);

            // Example: an 80-byte input gives the IV at 0..15, ciphertext at 16..47 (80 - 48 = 32
            // bytes) and the MAC at 48..79.
            int encrypted_bytes_length = server_encrypted_bytes.length - (ivLength + hmacLength);
            byte[] encrypted_bytes = new byte[encrypted_bytes_length];
            System.arraycopy(server_encrypted_bytes, ivLength, encrypted_bytes, 0, encrypted_bytes_length);

            byte[] server_hash = new byte[hmacLength];
            System.arraycopy(server_encrypted_bytes, server_encrypted_bytes.length - hmacLength, server_hash, 0, hmacLength);

            byte[] hmac_key = sessionToken.axc;
            if (hmac_key == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "decrypt fail for hmac_key == null");
                }
                result = new Pair<>(false, encrypted);
                return result;
            }
            byte[] merged = concatArrays(iv, encrypted_bytes);
            // The MAC is recomputed over exactly the bytes encrypt authenticated, IV followed by
            // ciphertext, so the comparison below matches only for an unaltered message under the
            // same axc key.
            byte[] client_hash = Bdlocal.encryptHmacSHA256(merged, hmac_key);
            if (client_hash == null || client_hash.length <= 0) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "decrypt fail for merged encryptHmacSHA256 fail");
                }
                result = new Pair<>(false, encrypted);
                return result;
            }
            // 计算的结果和服务器一致，没有被异常篡改
            if (!Arrays.equals(client_hash, server_hash)) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "decrypt fail for client_hash <> hash");
                }
                result = new Pair<>(false, encrypted);
                return result;
            }
            //解密
            byte[] key = sessionToken.key;
            if (iv == null || key == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "decrypt fail for key == null");
                }
                result = new Pair<>(false, encrypted);
                return result;
            }
            // Decryption runs only after MAC verification; the result is returned as true with the
            // helper's output as given, and if the helper throws, the catch below returns false
            // with the input.
            byte[] decrypted = Bdlocal.decryptAES(encrypted_bytes, key, aesTransformation, iv);
            result = new Pair<>(true, decrypted);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "decrypt fail for " + e.getMessage());
            }
            result = new Pair<>(false, encrypted);
            return result;
        }
    }

    /**
     * 签名，结果为hmac的base64
     */
    @TargetApi(8)
    public static Pair<Boolean, String> sign(TtTokenConfig.ab sessionToken, String value){
        Pair<Boolean, String> result;

        try {
            // Null or empty strings are not signed; the input comes back with false.
            if (StringUtils.isEmpty(value) || sessionToken == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "sign fail for value == " + String.valueOf(value) + " || sessionToken ==" + String.valueOf(sessionToken));
                }
                result = new Pair<>(false, value);
                return result;
            }
            byte[] hmac_key = sessionToken.axc;
            if (hmac_key == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "sign fail for hmacKey == null");
                }
                result = new Pair<>(false, value);
                return result;
            }
            // getBytes() uses the platform default charset; the 32-byte MAC becomes a 44-character
            // Base64 string with no line breaks.
            byte[] hash = Bdlocal.encryptHmacSHA256(value.getBytes(), hmac_key);
            if (hash == null || hash.length <= 0) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "sign fail for value encryptHmacSHA256 fail");
                }
                result = new Pair<>(false, value);
                return result;
            }
            String base64_encoded_hash;
            base64_encoded_hash = Base64.encodeToString(hash, Base64.NO_WRAP);
            result = new Pair<>(true, base64_encoded_hash);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "sign fail for " + e.getMessage());
            }
            result = new Pair<>(false, value);
            return result;
        }
    }

    /**
     * 检查签名是否匹配
     */
    @TargetApi(8)
    public static boolean checkSign(TtTokenConfig.ab sessionToken, String value, String sign){
        // The three empty checks form a table: one side empty gives false, both empty gives true,
        // and only when both are present is a MAC computed.
        if (StringUtils.isEmpty(value) && !StringUtils.isEmpty(sign)) {
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "checkSign fail for value == null");
            }
            return false;
        }

        if (!StringUtils.isEmpty(value) && StringUtils.isEmpty(sign)) {
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "checkSign fail for sign == null");
            }
            return false;
        }

        if (StringUtils.isEmpty(value) && StringUtils.isEmpty(sign)) {
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "checkSign fail for value == null && sign == null");
            }
            return true;
        }
        try {
            // value is taken as Base64: it is decoded, the HMAC is computed over the decoded bytes
            // and compared with the decoded sign; a null sessionToken throws at axc and is caught.
            byte[] base64_decoded_value = Base64.decode(value, Base64.NO_WRAP);
            byte[] base64_decoded_hash = Base64.decode(sign, Base64.NO_WRAP);
            byte[] hmac_key = sessionToken.axc;
            if (hmac_key == null) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "checkSign fail for hmac_key == null");
                }
                return false;
            }
            byte[] client_hash = Bdlocal.encryptHmacSHA256(base64_decoded_value, hmac_key);
            if (client_hash == null || client_hash.length <= 0) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "checkSign fail for base64_decoded_value encryptHmacSHA256 fail");
                }
                return false;
            }
            // 计算的结果和传入的签名一致
            if (!Arrays.equals(client_hash, base64_decoded_hash)) {
                if (Logger.debug()) {
                    Logger.d("TtTokenEncryptor", "checkSign fail for client_hash <> base64_decoded_sign");
                }
                return false;
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "checkSign fail for " + e.getMessage());
            }
        }
        // Reached only after an exception, such as malformed Base64 or a null sessionToken, so
        // these paths of checkSign also end in false.
        return false;
    }

    /**
     * SecureRandom 密码学安全的随机数，出错时返回固定iv
     */
    private static byte[] makeIv(){
        // A new SecureRandom fills 16 bytes per call; any Throwable falls back to the fixed
        // fallbackIv array, which is returned itself rather than copied.
        byte[] ivBytes;

        try {
            SecureRandom secureRandom = new SecureRandom();
            ivBytes = new byte[ivLength];
            secureRandom.nextBytes(ivBytes);
            if (Logger.debug()) {
                Logger.d("TtTokenEncryptor", "make Iv == " + String.valueOf(ivBytes));
            }
            return ivBytes;
        } catch (Throwable e) {
            e.printStackTrace();
            return fallbackIv;
        }
    }

    /***
     * 合并数据
     */
    private static  byte[] concatArrays(byte[]... source_array){
        // Two passes: the first sums the lengths of non-null, non-empty parts to size the output
        // once, the second copies them in order. Example: (16-byte IV, null, 32-byte MAC) yields a
        // 48-byte array with the null skipped; a null or empty argument list yields an empty
        // array.
        byte[] destByte;
        if(source_array == null || source_array.length <= 0  ) {
            return new byte[0];
        }
        int dest_length = 0;
        for (int i = 0; i < source_array.length; i++) {
            if(source_array[i] == null || source_array[i].length <= 0) {
                continue;
            }
            dest_length += source_array[i].length;//目标数组每次size自增
        }
        destByte = new byte[dest_length];  //重新分配新的目标数组

        int dest_pos_update = 0;
        for (int j = 0; j < source_array.length; j++) {
            if(source_array[j] == null || source_array[j].length <= 0) {
                continue;
            }
            System.arraycopy(source_array[j], 0, destByte, dest_pos_update, source_array[j].length); //(源数组，源数组开始位置，目标数组，目标数组存放的开始位置，拷贝的长度)
            dest_pos_update += source_array[j].length;
        }
        return destByte;
    }



}
