package com.valdanix.jinyuan.warning.manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Writes downloaded AI pictures into folders under the AI data directory (ai.data.dir).
 */
@Component
public class AIFileHelper {

    /**
     * The field is static so the static methods can read it, and Spring fills it through the
     * setter. It stays empty until the bean exists, and then writes resolve against the working
     * directory.
     */
    private static String aiDataDir = "";

    @Value("${ai.data.dir}")
    public void setAiDataDir(String dir) {
        aiDataDir = dir;
    }

    /**
     * Whether the directory exists, creating it with its parents when missing.
     */
    public static boolean checkOrMkdir(String dir) {
        File file = new File(dir);
        // Gives false when creation fails or when the path exists as a plain file.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Writes the stream to fileName in the folder dir of the AI data directory, creating the folder
     * when missing and replacing an older file.
     */
    public static void writeToFile(InputStream inputStream, String dir, String fileName) throws IOException {
        Path folder = Files.createDirectories(Path.of(aiDataDir, dir));
        // The caller's stream is closed here, even when the copy fails.
        try (InputStream in = inputStream) {
            Files.copy(in, folder.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
