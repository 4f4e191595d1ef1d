package com.zalmevel.workflow.core.util.signature;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.springframework.stereotype.Component;

/**
 * Signs parameter strings for AttrSignatureUtil: each tenant gets a random secret key (RandomKeyUtil),
 * kept for the life of the program, and a signature is the Base64 HMAC-SHA256 of the string with that key.
 */
@Component("signatureUtil")
public class SignatureUtil {

    private static final String DEFAULT_TENANT = "";

    private final Map<String, String> secretKeys = new ConcurrentHashMap<>();

    /**
     * The secret key of the user's tenant (created on first use).
     */
    public String getPrivateSecretKey(WeaUser user) {
        String tenantKey = user == null || user.getTenantKey() == null ? DEFAULT_TENANT : user.getTenantKey();
        return secretKeys.computeIfAbsent(tenantKey, k -> RandomKeyUtil.randomKey());
    }

    public static String getSignature(String attributeStr, String secret) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(String.valueOf(attributeStr).getBytes(StandardCharsets.UTF_8));
            return DatatypeConverter.printBase64Binary(sign);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
