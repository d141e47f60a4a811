/*
 * Looks up and uploads files through the dfs Feign client. Each remote file record is copied into
 * the warning module's own FileBusinessDTO by matching property names, and uploads are passed
 * through unchanged.
 */
package com.valdanix.jinyuan.warning.manager;

import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.warning.dto.response.FileBusinessDTO;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileHelper {

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    /**
     * A null or empty id list returns an empty list without a remote call. Otherwise the list
     * holds one DTO per record the service returned, which need not match the number of ids asked
     * for.
     */
    public List<FileBusinessDTO> getFiles(List<String> fids) {
        List<FileBusinessDTO> files = new ArrayList<>();
        if (!CollectionUtils.isEmpty(fids)) {
            RestResponse<List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
            if (!CollectionUtils.isEmpty(fds.getData())) {
                fds.getData().forEach(detail -> {
                    FileBusinessDTO dto = new FileBusinessDTO();
                    // copyProperties fills only properties whose names and types match in both
                    // classes; the rest keep their defaults.
                    BeanUtils.copyProperties(detail, dto);
                    files.add(dto);
                });
            }
        }
        return files;
    }

    /**
     * Returns a DTO even when the service reports no data, in which case it is a fresh, empty one.
     * Callers must inspect its fields rather than compare it with null.
     */
    public FileBusinessDTO getFile(String fids) {
        RestResponse<com.valdanix.jinyuan.dfs.api.FileBusinessDTO> fds = fileRecordFeignClient.detail(fids);
        FileBusinessDTO dto = new FileBusinessDTO();
        if (fds.getData() != null) {
            BeanUtils.copyProperties(fds.getData(), dto);
        }
        return dto;
    }

    /**
     * The dfs response, including any failure status it carries, is returned unchanged.
     */
    public RestResponse<FileDetail> uploadFile(MultipartFile file, String userId) {
        return fileRecordFeignClient.upload(file, userId);
    }
}
