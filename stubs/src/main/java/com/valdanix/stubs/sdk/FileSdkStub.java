// Stand-in for the platform file store (IFileSdkService): each uploaded file is kept on local disk as
// <stubs.file-dir>/<id>/<file name>.
package com.valdanix.stubs.sdk;

import com.valdanix.cloud.sdk.api.dto.file.UploadFileDTO;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

public class FileSdkStub implements IFileSdkService {

    private final Path root;

    public FileSdkStub(Path root) {
        this.root = root;
    }

    @Override
    public String uploadFile(String fileName, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        try {
            Path dir = Files.createDirectories(root.resolve(id));
            Files.write(dir.resolve(Path.of(fileName).getFileName()), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return id;
    }

    @Override
    public UploadFileDTO getFileInfoById(String fileId) {
        return file(fileId).map(f -> {
            UploadFileDTO dto = new UploadFileDTO();
            dto.setId(fileId);
            dto.setFileName(f.getFileName().toString());
            return dto;
        }).orElse(null);
    }

    @Override
    public byte[] downloadFile(String fileId) {
        return file(fileId).map(f -> {
            try {
                return Files.readAllBytes(f);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).orElse(null);
    }

    private Optional<Path> file(String fileId) {
        if (fileId == null || !fileId.matches("[0-9a-zA-Z]+")) {
            return Optional.empty();
        }
        Path dir = root.resolve(fileId);
        if (!Files.isDirectory(dir)) {
            return Optional.empty();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.findFirst();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
