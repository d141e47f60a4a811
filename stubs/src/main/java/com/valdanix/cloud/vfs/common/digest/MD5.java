// Stand-in for the maker's SDK MD5 helper: lower-case hex digest of a string's UTF-8 bytes.
package com.valdanix.cloud.vfs.common.digest;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

public final class MD5 {

    private MD5() {
    }

    public static String getMD5(String content) {
        return content == null ? null : DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
    }
}
