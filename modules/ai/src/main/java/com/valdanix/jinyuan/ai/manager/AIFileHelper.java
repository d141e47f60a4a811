/*
 * Static helpers that fetch images over HTTP, either as bytes or into a per-category folder under
 * ROOT_PATH, creating the folder first. Failures are logged and turned into null or false instead
 * of being thrown, so every caller has to check the result.
 */
package com.valdanix.jinyuan.ai.manager;

import cn.hutool.http.HttpUtil;

import java.io.File;

import lombok.extern.slf4j.Slf4j;

/**
 * ai 图片文件：标记为正确的训练、识别图片按标签名分目录下载到 ROOT_PATH 下，训练任务从这里取数据。
 * ROOT_PATH 取系统属性 ai.file.root（默认 /tmp/jinyuan-ai/upload）。
 */
@Slf4j
public class AIFileHelper {

    /**
     * Read once when the class loads, so setting ai.file.root later has no effect.
     */
    public static final String ROOT_PATH = System.getProperty("ai.file.root", "/tmp/jinyuan-ai/upload");

    private AIFileHelper() {
    }

    /**
     * 目录存在，或创建成功时为 true
     */
    public static boolean checkOrMkdir(String path) {
        File dir = new File(path);
        // isDirectory is checked first so that an existing directory counts as success, because
        // mkdirs returns false when it creates nothing.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 下载 url 的内容，失败时为 null
     */
    public static byte[] downloadUrl(String url) {
        try {
            return HttpUtil.downloadBytes(url);
        } catch (Exception e) {
            log.error("下载失败：" + url, e);
            return null;
        }
    }

    /**
     * 下载 url 到 ROOT_PATH/分类名/ 下，文件名取 url 的最后一段；失败时为 null
     */
    public static File downloadUrlToFile(String url, String category) {
        // For category cat the folder is ROOT_PATH/cat, so a category name containing a separator
        // makes nested folders.
        String dir = ROOT_PATH + File.separator + category;
        if (!checkOrMkdir(dir)) {
            return null;
        }
        try {
            // The name is the text after the last '/': .../img/cat.jpg gives cat.jpg, a url with
            // no '/' keeps the whole string, and a url ending in '/' gives an empty name.
            String name = url.substring(url.lastIndexOf('/') + 1);
            // Two urls with the same last segment in one category map to the same path.
            File file = new File(dir, name);
            HttpUtil.downloadFile(url, file);
            return file;
        } catch (Exception e) {
            log.error("下载失败：" + url, e);
            return null;
        }
    }
}
