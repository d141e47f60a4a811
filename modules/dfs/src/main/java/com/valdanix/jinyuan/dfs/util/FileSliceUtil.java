/*
 * Saves an uploaded file into a local folder, then reads it back in fixed-size slices numbered
 * from 1.
 */
package com.valdanix.jinyuan.dfs.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件切片
 */
public class FileSliceUtil {

    private FileSliceUtil() {
    }

    /**
     * 把上传的文件以原名存到 dir 下
     */
    public static File multipartFileToFile(String dir, MultipartFile multipartFile) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        // Only the last path element of the original name is kept, so a name such as a/b/c.txt is
        // written as c.txt directly in dir.
        File file = new File(folder, new File(multipartFile.getOriginalFilename()).getName());
        multipartFile.transferTo(file.getAbsoluteFile());
        return file;
    }

    /**
     * 第 index 片(从1开始)，每片 sliceSize 字节
     */
    public static byte[] sliceFile(File file, int index, int sliceSize) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Example: index 3 with sliceSize 1024 starts at byte 2048. The cast to long before
            // multiplying keeps large offsets from overflowing int.
            long start = (long) (index - 1) * sliceSize;
            // The length is clipped to the bytes left. A 2500-byte file with start 2048 gives
            // min(1024, 452) = 452 bytes; a start past the end gives an empty array.
            byte[] bytes = new byte[(int) Math.min(sliceSize, Math.max(0, raf.length() - start))];
            raf.seek(start);
            raf.readFully(bytes);
            return bytes;
        }
    }
}
