package com.valdanix.cloud.sdk.api.service;

import com.valdanix.cloud.sdk.api.dto.file.UploadFileDTO;

/** Stand-in for the platform SDK's file store client. */
public interface IFileSdkService {
    String uploadFile(String fileName, byte[] bytes);

    UploadFileDTO getFileInfoById(String fileId);

    byte[] downloadFile(String fileId);
}
