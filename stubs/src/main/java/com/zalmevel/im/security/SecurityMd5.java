// Stand-in for the IM platform's message encoder; not this product's code.
package com.zalmevel.im.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Encodes a text with a shared secret and decodes it back: AES with the MD5 digest of the secret as
 * key, the cipher text in Base64. A null or empty text stays as it is.
 */
public class SecurityMd5 {

    public static String encode(String content, String secret) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, secret);
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encode failed", e);
        }
    }

    public static String decode(String content, String secret) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, secret);
            return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("decode failed", e);
        }
    }

    private static Cipher cipher(int mode, String secret) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5")
                .digest((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
