/*
 * Spring-registered fallback for the file-record Feign client: each method skips the remote call
 * and returns the inherited failure response, whatever its arguments.
 */
package com.valdanix.jinyuan.dfs.ui;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileRecordFallCallback extends AbstractClientCallback implements IFileRecordFeignClient {
    /**
     * Every method returns the same shared instance, so a caller that changes it changes what
     * later fallbacks return.
     */
    @Override
    public RestResponse<FileBusinessDTO> detail(String fId) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<FileBusinessDTO>> details(List<String> ids) {
        return callbackResult;
    }

    @Override
    public RestResponse<FileDetail> upload(MultipartFile multipartFile, String userId) {
        return callbackResult;
    }
}
