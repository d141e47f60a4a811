/*
 * Unpacks an uploaded zip into a directory and returns that directory's canonical path. Entry
 * names are read as GBK. Each entry's path is canonicalized against the base directory and used
 * only if it lies strictly inside it. Directories are then created and file bytes streamed out,
 * overwriting existing files, and any IOException is rethrown wrapped in a RuntimeException.
 */
package com.valdanix.jinyuan.config.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

/**
 * 压缩包解压
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * 解压到unZipPath(为空时解压到临时目录下的新目录), 返回解压目录
     */
    public static String unZip(MultipartFile file, String unZipPath) {
        Assert.notNull(file, "文件不能为空");
        if (StringUtils.isEmpty(unZipPath)) {
            // A blank path becomes tmpdir/vortex/<today as yyyy-MM-dd>/<random UUID>, so each such
            // call writes into a fresh directory.
            unZipPath = System.getProperty("java.io.tmpdir") + File.separator + "vortex" + File.separator + LocalDate.now()
                    + File.separator + UUID.randomUUID();
        }
        try (InputStream in = file.getInputStream(); ZipInputStream zis = new ZipInputStream(in, Charset.forName("GBK"))) {
            File base = new File(unZipPath).getCanonicalFile();
            base.mkdirs();
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Canonicalizing resolves dot segments and links before the prefix test, so an
                // entry named ../x lands in base's parent and is skipped. The appended separator
                // also rejects a sibling such as base2 and an entry that resolves to base itself.
                File target = new File(base, entry.getName()).getCanonicalFile();
                // 跳过指向解压目录之外的条目
                if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // The parent is never null here because target lies inside base, and creating
                    // it covers archives that list a file without its directory entry.
                    target.getParentFile().mkdirs();
                    Files.copy(zis, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return base.getPath();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
