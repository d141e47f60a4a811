/*
 * In-memory MultipartFile over one byte array. Every getter returns fields fixed at construction,
 * and the stream and transfer methods both read from that same array.
 */
package com.valdanix.jinyuan.patrol.support;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.springframework.web.multipart.MultipartFile;

/**
 * 内存里生成的文件（如二维码图片），按上传文件交给文件服务。只给出图片格式（如 "jpg"）时按 image/格式 上传
 */
public class MockMultipartFile implements MultipartFile {

    private final String name;
    private final String originalFilename;
    private final String contentType;
    private final byte[] content;

    public MockMultipartFile(String name, String originalFilename, String contentType, byte[] content) {
        this.name = name;
        this.originalFilename = originalFilename;
        // A content type without '/' is treated as a bare format: "png" becomes "image/png", while
        // "text/plain" and null pass through unchanged.
        this.contentType = contentType == null || contentType.contains("/") ? contentType : "image/" + contentType;
        // Null content becomes an empty array, so isEmpty returns true and getSize returns 0
        // instead of failing.
        this.content = content == null ? new byte[0] : content;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOriginalFilename() {
        return originalFilename;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isEmpty() {
        return content.length == 0;
    }

    @Override
    public long getSize() {
        return content.length;
    }

    @Override
    public byte[] getBytes() {
        // Returns the stored array itself, the same one passed to the constructor, so later
        // changes to it show in every read.
        return content;
    }

    @Override
    public InputStream getInputStream() {
        // Each call opens a fresh stream positioned at the first byte.
        return new ByteArrayInputStream(content);
    }

    @Override
    public void transferTo(File dest) throws IOException {
        Files.write(dest.toPath(), content);
    }
}
