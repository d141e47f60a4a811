/*
 * Passes file uploads, metadata lookups and downloads straight to the platform file SDK. It adds
 * no checks, caching or error handling, so SDK exceptions and null results reach the caller
 * unchanged.
 */
package com.valdanix.jinyuan.warning.manager;

import com.valdanix.cloud.sdk.api.dto.file.UploadFileDTO;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileManagerService {

    @Autowired
    private IFileSdkService iFileSdkService;

    public String upload(String fileName, byte[] bytes) {
        return iFileSdkService.uploadFile(fileName, bytes);
    }

    public UploadFileDTO getFileInfoById(String fileId) {
        return iFileSdkService.getFileInfoById(fileId);
    }

    public byte[] downloadFile(String fileId) {
        return iFileSdkService.downloadFile(fileId);
    }
}
