/*
 * Computes the lowercase hex MD5 of a stream with Commons Codec, reading the stream to its end.
 */
package com.valdanix.jinyuan.dfs.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * md5
 */
public class Md5Util {

    private Md5Util() {
    }

    public static String calculateMd5(InputStream inputStream) throws IOException {
        return DigestUtils.md5Hex(inputStream);
    }
}
