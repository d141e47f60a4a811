/*
 * Wraps a MinIO client for bucket and object work. It handles plain uploads under a suffix/date
 * path, chunk uploads named by their index, and merging those chunks in numeric order into one
 * object. The client and endpoint are static fields filled by init once Spring has injected
 * MinioConst, so every static helper needs that bean to exist first. Upload and merge results come
 * back as string maps built by record, whose curPath starts with a slash; objectName strips that
 * slash again when the other helpers address an object.
 */
package com.valdanix.jinyuan.dfs.util;

import com.valdanix.jinyuan.dfs.support.MinioConst;

import io.minio.BucketExistsArgs;
import io.minio.GetObjectArgs;
import io.minio.GetPresignedObjectUrlArgs;
import io.minio.ListObjectsArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;
import io.minio.PutObjectArgs;
import io.minio.RemoveBucketArgs;
import io.minio.RemoveObjectArgs;
import io.minio.Result;
import io.minio.http.Method;
import io.minio.messages.Item;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * 对象存储(minio)操作
 */
@Component
public class MinioUtil {

    /**
     * 10 MiB. This is the part size handed to putObject when the stream length is unknown (-1), so
     * the client uploads the stream in multipart pieces of this size.
     */
    private static final long PART_SIZE = 10L * 1024 * 1024;

    /**
     * Static so the static helpers can reach it. It stays null until init runs, so any helper
     * called before the Spring bean is set up fails with a NullPointerException.
     */
    private static MinioClient minioClient;

    private static String endpoint;

    @Resource
    private MinioConst minioConst;

    @PostConstruct
    public void init() {
        endpoint = minioConst.getEndpoint();
        // The region is fixed to us-east-1. The endpoint is also kept in a static field so record
        // can build plain URLs from it.
        minioClient = MinioClient.builder().endpoint(endpoint).region("us-east-1")
                .credentials(minioConst.getAccessKey(), minioConst.getSecretKey()).build();
    }

    public static void createBucket(String bucketName) throws Exception {
        // Creates the bucket only when it is absent, so upload and composeObject can call this on
        // every request.
        if (!minioClient.bucketExists(BucketExistsArgs.builder().bucket(bucketName).build())) {
            minioClient.makeBucket(MakeBucketArgs.builder().bucket(bucketName).build());
        }
    }

    /**
     * 上传文件，返回 fileUrl fileSize suffix name curPath
     */
    public static Map<String, String> upload(String bucketName, MultipartFile file) throws Exception {
        createBucket(bucketName);
        String name = file.getOriginalFilename();
        String suffix = FilenameUtils.getExtension(name);
        // The folder uses the lower-cased suffix, but the generated name keeps its original case.
        // Example: Report.PDF becomes pdf/yyyyMMdd/<32 hex chars>.PDF.
        String objectName = getRelativePath(suffix.toLowerCase()) + generatorFileName(suffix);
        try (InputStream in = file.getInputStream()) {
            // The size is known here, so it is passed with part size -1 and the client chooses the
            // part size.
            minioClient.putObject(PutObjectArgs.builder().bucket(bucketName).object(objectName)
                    .stream(in, file.getSize(), -1).contentType(file.getContentType()).build());
        }
        // record supplies fileUrl and curPath, and the other entries are added here. Every value
        // is a string, so callers must parse fileSize back into a number.
        Map<String, String> map = record(bucketName, objectName);
        map.put("fileSize", String.valueOf(file.getSize()));
        map.put("suffix", suffix);
        map.put("name", name);
        return map;
    }

    /**
     * Each chunk is stored under its index as the object name, in a bucket that should hold only
     * this file's chunks. composeObject later parses these names as integers to order them.
     */
    public static void uploadForSlice(String bucketName, int index, InputStream in) throws Exception {
        minioClient.putObject(PutObjectArgs.builder().bucket(bucketName).object(String.valueOf(index))
                .stream(in, -1, PART_SIZE).build());
    }

    public static List<String> listObjectNames(String bucketName) throws Exception {
        List<String> names = new ArrayList<>();
        // Collects every object name in the bucket. Each Result.get() rethrows any error from
        // listing that entry, which aborts the whole call.
        for (Result<Item> r : minioClient.listObjects(ListObjectsArgs.builder().bucket(bucketName).build())) {
            names.add(r.get().objectName());
        }
        return names;
    }

    /**
     * 按分片序号把 sourceBucket 里的分片依次写成 targetBucket 里的一个对象，返回 fileUrl curPath
     */
    public static Map<String, String> composeObject(String sourceBucket, String targetBucket, String objectName) throws Exception {
        createBucket(targetBucket);
        List<String> names = listObjectNames(sourceBucket);
        // The numeric sort puts 10 after 9, whereas a string sort would give 1, 10, 2. Any
        // non-numeric object name makes parseInt throw NumberFormatException.
        names.sort(Comparator.comparingInt(Integer::parseInt));
        List<InputStream> parts = new ArrayList<>();
        try {
            for (String name : names) {
                // All chunk streams are opened up front. The finally block closes each opened
                // stream even if opening a later chunk or the upload fails.
                parts.add(getObject(name, sourceBucket));
            }
            // SequenceInputStream reads the chunks one after another as a single stream of unknown
            // length, which is uploaded in PART_SIZE parts.
            try (InputStream in = new SequenceInputStream(Collections.enumeration(parts))) {
                minioClient.putObject(PutObjectArgs.builder().bucket(targetBucket).object(objectName)
                        .stream(in, -1, PART_SIZE).build());
            }
        } finally {
            for (InputStream part : parts) {
                part.close();
            }
        }
        // The source chunks are left in place; removeBucket with removeObjects set to true can
        // clear them afterwards.
        return record(targetBucket, objectName);
    }

    public static void removeBucket(String bucketName, boolean removeObjects) throws Exception {
        // A bucket must be empty before it can be removed, so true deletes every object first.
        // With false, removing a bucket that still holds objects fails.
        if (removeObjects) {
            for (String name : listObjectNames(bucketName)) {
                deleteFile(bucketName, name);
            }
        }
        minioClient.removeBucket(RemoveBucketArgs.builder().bucket(bucketName).build());
    }

    public static void deleteFile(String bucketName, String objectName) throws Exception {
        // Accepts either a curPath or a bare object name, because objectName strips a leading
        // slash.
        minioClient.removeObject(RemoveObjectArgs.builder().bucket(bucketName).object(objectName(objectName)).build());
    }

    /**
     * The argument order is object first, then bucket, unlike deleteFile and getFileUrl. The
     * caller must close the returned stream.
     */
    public static InputStream getObject(String objectName, String bucketName) throws Exception {
        return minioClient.getObject(GetObjectArgs.builder().bucket(bucketName).object(objectName(objectName)).build());
    }

    /**
     * 文件的临时访问地址(7天)
     */
    public static String getFileUrl(String bucketName, String objectName) throws Exception {
        // No expiry is passed, so the presigned GET URL gets the client's default lifetime.
        return minioClient.getPresignedObjectUrl(GetPresignedObjectUrlArgs.builder().method(Method.GET)
                .bucket(bucketName).object(objectName(objectName)).build());
    }

    public static String generatorFileName(String extension) {
        // Produces 32 hex characters from a random UUID plus the given extension, so each upload
        // gets a new object name.
        return UUID.randomUUID().toString().replace("-", "") + "." + extension;
    }

    public static String getRelativePath(String extension) {
        // Example: extension pdf gives pdf/yyyyMMdd/, using today's date in the server's default
        // time zone.
        return extension + "/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/";
    }

    private static Map<String, String> record(String bucketName, String objectName) {
        Map<String, String> map = new HashMap<>();
        // A plain endpoint/bucket/object URL that carries no signature, unlike the URL from
        // getFileUrl.
        map.put("fileUrl", endpoint + "/" + bucketName + "/" + objectName);
        map.put("curPath", "/" + objectName);
        return map;
    }

    /**
     * 存储路径(curPath)以 / 开头，对象名没有
     */
    private static String objectName(String path) {
        // Example: /pdf/x.pdf becomes pdf/x.pdf. Names without a leading slash pass through
        // unchanged.
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
