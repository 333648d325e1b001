package com.veltano.mmapi.action;

import android.util.Base64;

import com.veltano.mmapi.util.RsaUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform protocol's crypto: requests are RSA-encrypted with the server's public key,
 * replies decrypted with the client's private key (the other halves are the server's), and
 * every request is signed with the app key.
 */
public class CryptoUtils {
    /** The platform server's RSA public key (X.509, Base64). */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9WxL9szC/4k9chdPhY+Ouio9PHxZ24fUexY0eeOj5/R8ukCT"
            + "il1M2KKMEJJpi/juMiLU3g5TZmQ5BjBBWvnelbOjmD8jbktEZaNTkQsEROqLuafh2D5pzOXmW9DOz33t5nbPalsT"
            + "jsMnMDNU0nXenZKIPuG+5JDkEP7ZM1nZ2wIDAQAB";
    /** This client's RSA private key (PKCS#8, Base64). */
    private static final String CLIENT_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKc+nljJ7OZyGX8cCcCaIgnRqoBeOYDOy7w1UQuE"
            + "R8cf5UivWHVw0RS2z4degx2WUt8hHWmYHAk+X7zgLOz4UpEEjQl8IMmMLvMF6NPQojrgiPd2vU/p6sldb4Q7lORi"
            + "0LcB0XkftGb6D3GzsYU2QaJ6Bm6Dw+ollRBhqLs4gF2NAgMBAAECgYAnh3NhxQhLR3ijRHtBnKyi6X2FLcAlo7sf"
            + "1vI66J8Wf4Fv9pHP4ERqwvK2Ki6PVbJsrqUHCj7GKIn0WIAF2oOZBUfbw37Kg3vCSKcw2Xap5xH1q413jdgrEdx5"
            + "79w4M9tq6TB0/DPxdVuetvaJJtW0sNaqO1xFuC0NCF68clLfOQJBAMsdiz5WXeyWQsCjUI763Dn8QE/DJVUDHSmX"
            + "vEZ9QTiiWINyF7WC/MKXsx4Wt/e+X1flR8M7+DGSjsht691HCB8CQQDSyiRQMT/89+MAQ6uBQcYDdy9xOtV65Xnc"
            + "hdg21VSxvXp64RzquRr/sEPQUfuYgOPlnnkOGXZTSmC4RVcwZdTTAkEAo5QLjAyqX9szr0jXnA7URa6tbI9RBYIY"
            + "fmLBMlO1rxKwDkxYY8o2HdFmY5kQV+lth7ATd1xYqjPJ4gkEp5SJKQJAGClDcE203/Ip+uXGytIXOF54+amcvrF+"
            + "/l/5II/jXVwypdMX1W/SQGyb2U0MYbakaLV5erxAa9uiqnyIOevyMQJAbnUKjlb/Cy03wEG1hoSIoSCk6UW9DCgE"
            + "y3p4ArKPHDzmAdBeK5rcVbbTcP9g1MfbCgEHAJkPggHbcPrZwNDgQw==";

    /**
     * MD5 (32 hex digits) of the params' key=value pairs sorted by key and joined with '&amp;',
     * followed by the app key; a null value is left out, as the request's JSON leaves it out.
     */
    public static String signParams(HashMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String appKey = SessionManager.getInstance().getAppKey();
        return md5Hex(sb.append(appKey == null ? "" : appKey).toString());
    }

    public static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String encryptRsa(String text) throws Exception {
        return RsaUtil.encrypt(text, SERVER_PUBLIC_KEY);
    }

    public static String decryptRsa(String text) throws Exception {
        return RsaUtil.decrypt(text, CLIENT_PRIVATE_KEY);
    }

    /**
     * AES/ECB/PKCS5Padding with a 16-byte key, Base64 without line breaks.
     */
    public static String encryptAes(String text, String key16) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptAes(String text, String key16) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key16.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
