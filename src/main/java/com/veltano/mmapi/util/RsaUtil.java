/*
 * Encrypts and decrypts with RSA and PKCS#1 v1.5 padding for inputs longer than one RSA block, by
 * cutting them into fixed-size chunks. The String methods wrap the byte methods with Base64. The
 * block sizes fit a 1024-bit key: each plaintext chunk of up to 117 bytes becomes one 128-byte
 * ciphertext chunk, so output from encryptBytes can be split back into chunks at
 * DECRYPT_BLOCK_SIZE.
 */
package com.veltano.mmapi.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    /**
     * 117 is the 128-byte block of a 1024-bit key minus the 11 bytes that PKCS#1 v1.5 padding
     * takes up.
     */
    private static final int ENCRYPT_BLOCK_SIZE = 117;

    public static String encrypt(String content, String base64PubKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] pubKey = Base64.decode(base64PubKey, Base64.DEFAULT);
        // getBytes uses the platform default charset, while decrypt decodes as UTF-8; on Android
        // the default is UTF-8, so the round trip matches there.
        byte[] result = encryptBytes(content.getBytes(), pubKey);
        // Base64.DEFAULT inserts a line break every 76 characters, and Base64.decode in decrypt
        // accepts those breaks.
        return new String(Base64.encode(result, Base64.DEFAULT));
    }

    /**
     * Encrypts with an X.509-encoded public key, block by block of ENCRYPT_BLOCK_SIZE bytes.
     */
    public static byte[] encryptBytes(byte[] buffer, byte[] keyBytes) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLength = buffer.length;
        int offset = 0;
        byte[] cache;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For a 300-byte input, chunks start at offsets 0, 117 and 234 and hold 117, 117 and 66
        // bytes, which gives 3 × 128 = 384 output bytes. Empty input skips the loop and returns an
        // empty array. doFinal resets the cipher, so the same instance serves every chunk.
        while (inputLength - offset > 0) {
            if (inputLength - offset > ENCRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(buffer, offset, ENCRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(buffer, offset, inputLength - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * ENCRYPT_BLOCK_SIZE;
        }
        byte[] result = out.toByteArray();
        out.close();
        return result;
    }

    private static final int DECRYPT_BLOCK_SIZE = 128;

    public static String decrypt(String content, String base64PriKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] priKey = Base64.decode(base64PriKey, Base64.DEFAULT);
        byte[] encryptData = Base64.decode(content, Base64.DEFAULT);

        byte[] result = decryptBytes(encryptData, priKey);


        return new String(result, "UTF-8");
    }

    /**
     * Decrypts with a PKCS#8-encoded private key, block by block of DECRYPT_BLOCK_SIZE bytes.
     */
    public static byte[] decryptBytes(byte[] buffer, byte[] keyBytes) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        Cipher deCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        deCipher.init(Cipher.DECRYPT_MODE, privateKey);

        int inputLength = buffer.length;
        byte[] cache;
        int offset = 0;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each 128-byte chunk decrypts to at most 117 bytes. The 384-byte ciphertext from the
        // example in encryptBytes comes back as 117 + 117 + 66 = 300 bytes.
        while (inputLength - offset > 0) {
            if (inputLength - offset > DECRYPT_BLOCK_SIZE) {
                cache = deCipher.doFinal(buffer, offset, DECRYPT_BLOCK_SIZE);
            } else {
                cache = deCipher.doFinal(buffer, offset, inputLength - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * DECRYPT_BLOCK_SIZE;
        }
        byte[] result = out.toByteArray();
        out.close();
        return result;
    }

    public static final byte[] PART_MARKER = "#PART#".getBytes();
}
