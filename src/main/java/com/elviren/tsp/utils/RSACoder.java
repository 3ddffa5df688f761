/*
 * Holds one RSA public key in a static field shared by all callers. loadPublicKey replaces that
 * key, encryptByPublicKey uses whichever key is current, and decryptByPublicKey loads and uses a
 * key in one call. All three are static synchronized on RSACoder.class. A caller that needs load
 * followed by encrypt must hold that lock across both calls, as the service encoders do.
 */
package com.elviren.tsp.utils;

import com.elviren.tsp.utils.binary.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public abstract class RSACoder {

    /**
     * 指定加密算法为RSA
     */
    public static final String KEY_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥对象
     */
    private static RSAPublicKey publicKey;

    /**
     * 由 base64 字符串加载公钥数据
     */
    public static synchronized void loadPublicKey(String publicKeyFile) {
        byte[] buffer = null;
        try{
            // The string must be Base64 of an X.509-encoded public key, the format
            // X509EncodedKeySpec parses.
            buffer = Base64.decodeBase64(publicKeyFile);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            // Replaced on success; on a bad key string the exception is printed and the
            // key is cleared to null, so later use fails.
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        }catch(Exception e){
            publicKey = null;
            e.printStackTrace();
        }
    }

    /**
     * 公钥加密
     */
    public static synchronized byte[] encryptByPublicKey(String data) throws Exception   {
        // With PKCS#1 v1.5 padding, the plaintext can be at most the key size in bytes minus 11;
        // for a 2048-bit key that is 245 bytes.
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM );
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The plaintext string is encoded as UTF-8 before encryption.
        return cipher.doFinal(data.getBytes("utf-8"));
    }

    /**
     * 公钥解密：加载公钥后解密私钥加密的数据
     */
    public static synchronized byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        // The key loaded here stays in the shared field, so later encryptByPublicKey calls also
        // use it.
        loadPublicKey(publicKey);
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, RSACoder.publicKey );
        return cipher.doFinal(data);
    }

}
