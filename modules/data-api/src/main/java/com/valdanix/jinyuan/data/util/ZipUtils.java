/*
 * Extracts a zip archive uploaded as a MultipartFile onto the local file system and returns the
 * directory it used. unZip walks the entries in order and creates directories for directory
 * entries. For file entries, it reads the whole entry into memory with getByte and then copies it
 * to disk with toWrite. Entry names are decoded as GBK, and their "/" separators are rebuilt with
 * join using the platform separator. Entries whose canonical path falls outside the target
 * directory are skipped, as are files that already exist.
 */
package com.valdanix.jinyuan.data.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

public class ZipUtils {

    /**
     * Default extraction root; unZip appends the current date and a random UUID, so each call
     * without a path gets a fresh directory.
     */
    private static final String TEMPLE_PATH = File.separator + "vortex" + File.separator + "tmp";

    /**
     * 写入文件时的buffer大小
     */
    private static int WRITE_SIZE = 1024 * 8;
    /**
     * 读取文件时的buffer大小
     */
    private static int READ_SIZE = 1024;

    public static String unZip(MultipartFile file, String unZipPath) {
        //根路径
        if (StringUtils.isEmpty(unZipPath)) {
            unZipPath = TEMPLE_PATH + File.separator + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + File.separator + UUID.randomUUID();
        }
        try {
            Assert.notNull(file, "文件不能为空");
            ZipInputStream zipInputStream = new ZipInputStream(file.getInputStream(), Charset.forName("GBK"));
            // The trailing separator makes the prefix check in isInside reject sibling directories
            // whose names only start with the same text as the target.
            String basePath = new File(unZipPath).getCanonicalPath() + File.separator;
            //压缩文件实体
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            InputStream is = null;
            while (zipEntry != null) {
                if (zipEntry.isDirectory()) {
                    File f = new File(unZipPath + File.separator + zipEntry.getName());
                    if (isInside(basePath, f) && !f.exists()) {
                        f.mkdirs();
                    }
                } else {
                    //获取当前压缩文件输入流
                    byte[] data = getByte(zipInputStream);
                    // getByte returns null when reading the entry fails, and this assertion then
                    // aborts extraction with an IllegalArgumentException.
                    Assert.notNull(data, "文件不能为空");
                    is = new ByteArrayInputStream(data);
                    String[] names = zipEntry.getName().split("/");
                    String path = unZipPath + File.separator;
                    path += join(names,File.separator);
                    File childFile = new File(path);
                    // Existing files are left untouched rather than overwritten, and entries that
                    // resolve outside basePath, for example through .. segments, are silently
                    // dropped.
                    if (isInside(basePath, childFile) && !childFile.exists()) {
                        //压缩包中没有目录条目时, 先创建上级目录
                        File parent = childFile.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        toWrite(is, childFile);
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            return unZipPath;
        } catch (IOException ex) {
            // Any I/O failure, including one part-way through the archive, surfaces as an
            // unchecked exception, and files already written stay on disk.
            throw new RuntimeException(ex);
        }
    }

    /**
     * 条目是否位于解压目录内, 跳过指向目录之外的条目
     */
    private static boolean isInside(String basePath, File target) throws IOException {
        // Canonical paths resolve .. and symbolic links before comparison, so basePath must also
        // be canonical and end with a separator.
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Copies the stream to the file in WRITE_SIZE chunks and closes both streams once the copy
     * completes; any failure is rethrown unchecked.
     */
    public static void toWrite(InputStream ins, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[WRITE_SIZE];
            while ((bytesRead = ins.read(buffer, 0, WRITE_SIZE)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.close();
            ins.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads until read returns -1, which for a ZipInputStream marks the end of the current entry,
     * not the whole archive. This leaves the stream positioned for the next getNextEntry call.
     */
    public static byte[] getByte(InflaterInputStream zis) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int length = 0;
            byte[] temp = new byte[READ_SIZE];
            while ((length = zis.read(temp, 0, READ_SIZE)) != -1) {
                bout.write(temp, 0, length);
            }
            byte[] buf = bout.toByteArray();
            bout.close();
            return buf;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 用分隔符拼接数组元素
     */
    public static String join(Object[] o, String flag) {
        // An empty array yields an empty string; the separator goes only between elements, so
        // {"a","b"} with "/" gives a/b.
        StringBuffer strBuff = new StringBuffer();
        int len = o.length;
        for (int i = 0; i < len; i++) {
            strBuff.append(o[i]);
            if (i < len-1) {
                strBuff.append(flag);
            }
        }
        return strBuff.toString();
    }


}
