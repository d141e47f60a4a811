/*
 * Fallback implementation of the file record Feign client that never makes a remote call. Each
 * method returns the shared failure result from the base class whatever its arguments.
 */
package com.valdanix.jinyuan.dfs.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileRecordFallCallback extends AbstractClientCallback implements IFileRecordFeignClient {


    @Override
    public RestResultDTO<FileBusinessDTO> detail(String fId) {
        // The raw shared constant fits each generic return type by unchecked conversion, so every
        // caller gets the same instance.
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<FileBusinessDTO>> details(List<String> ids) {
        return callbackResult;
    }

    /**
     * The file and user id are ignored; nothing is sent.
     */
    @Override
    public RestResultDTO<FileDetail> upload(MultipartFile multipartFile,
                                            String userId) {
        return callbackResult;
    }
}
