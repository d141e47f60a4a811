/*
 * Reads the whole resource at a URL into memory and wraps it as a MultipartFile. Its name and
 * original filename are both the last segment of the URL's path.
 */
package com.valdanix.jinyuan.patrol.service.ar.util;

import com.valdanix.jinyuan.patrol.support.MockMultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * 把 AR 平台返回的图片地址下载下来，作为上传文件交给文件服务
 */
@Component
public class DfsHelper {

    public MultipartFile urlToMultipartFile(String url) throws IOException {
        String path = URI.create(url).getPath();
        // For /img/p.png this gives p.png; a path ending in '/' gives an empty name.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        try (InputStream in = URI.create(url).toURL().openStream()) {
            return new MockMultipartFile(fileName, fileName, null, in.readAllBytes());
        }
    }
}
