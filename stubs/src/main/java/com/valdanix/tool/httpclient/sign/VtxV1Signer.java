// Stand-in for the maker's HTTP client tool signer (own design): HMAC-SHA256 over method, path,
// sorted query, timestamp, nonce and body MD5, sent in X-Vtx-* headers.
package com.valdanix.tool.httpclient.sign;

import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;
import org.springframework.util.DigestUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class VtxV1Signer {

    public static final String ACCESS_KEY = "X-Vtx-AccessKey";
    public static final String TIMESTAMP = "X-Vtx-Timestamp";
    public static final String NONCE = "X-Vtx-Nonce";
    public static final String SIGNATURE = "X-Vtx-Signature";

    public void sign(VtxHttpRequest request, VtxCredential credential) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        request.withHeader(ACCESS_KEY, credential.getAccessKey())
                .withHeader(TIMESTAMP, timestamp)
                .withHeader(NONCE, nonce)
                .withHeader(SIGNATURE, signature(request, credential.getAccessSecret(), timestamp, nonce));
    }

    /** The text that is signed; a server recomputes it from the received request to check the signature. */
    public static String stringToSign(VtxHttpRequest request, String timestamp, String nonce) {
        String query = new TreeMap<>(request.getParams()).entrySet().stream()
                .map(e -> e.getKey() + "=" + String.join(",", e.getValue()))
                .collect(Collectors.joining("&"));
        byte[] body = request.getContent() == null ? new byte[0] : request.getContent();
        return String.join("\n", request.getHttpMethod().name(), request.getUri().getPath(), query,
                timestamp, nonce, DigestUtils.md5DigestAsHex(body));
    }

    public static String signature(VtxHttpRequest request, String secret, String timestamp, String nonce) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] raw = mac.doFinal(stringToSign(request, timestamp, nonce).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(raw);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
