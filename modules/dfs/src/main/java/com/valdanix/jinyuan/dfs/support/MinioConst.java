/*
 * Spring bean that holds the object-storage connection settings read from the minio.* properties.
 * MinioUtil reads them once at startup to build its client.
 */
package com.valdanix.jinyuan.dfs.support;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 对象存储设置
 */
@Getter
@Component
public class MinioConst {

    @Value("${minio.endpoint}")
    public String endpoint;

    @Value("${minio.accessKey}")
    public String accessKey;

    @Value("${minio.secretKey}")
    public String secretKey;

    @Value("${minio.bucketName}")
    public String bucketName;
}
