package com.valdanix.jinyuan.data.manager;

import com.valdanix.cloud.sdk.api.dto.file.UploadFileDTO;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description： 文件数据服务类
 */
@Service
public class FileManagerService {

    @Autowired
    private IFileSdkService iFileSdkService;

    /**
     * 上传文件
     *
     * @param bytes byte[]
     * @return String
     */
    public String upload(String fileName, byte[] bytes) {
        // Returns whatever the file SDK returns for the upload; this class adds no checks on name
        // or content.
        return iFileSdkService.uploadFile(fileName, bytes);
    }

    /**
     * 通过文件id获取文件信息
     *
     * @param fileId String
     * @return UploadFileDTO
     */
    public UploadFileDTO getFileInfoById(String fileId) {
        // Delegates directly to the file SDK with the same id, so null or unknown ids behave as
        // the SDK does.
        return iFileSdkService.getFileInfoById(fileId);
    }

    /**
     * 通过文件id下载文件
     *
     * @param fileId String
     * @return byte[]
     */
    public byte[] downloadFile(String fileId) {
        // The whole file content is returned in memory as a byte array.
        return iFileSdkService.downloadFile(fileId);
    }
}
