/*
 * Fetches file metadata from the file record service through a Feign client. Each returned record
 * is copied by matching property names into this module's own FileBusinessDTO, so fields with no
 * counterpart are dropped.
 */
package com.valdanix.jinyuan.consumable.manager;

import com.valdanix.jinyuan.consumable.dto.response.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FileHelper {

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    public List<FileBusinessDTO> getFiles(List<String> fids) {
        List<FileBusinessDTO> files = new ArrayList<>();
        // A null or empty id list returns an empty list without making any remote call.
        if (!CollectionUtils.isEmpty(fids)) {
            RestResponse<List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
            // Empty or null response data also yields an empty list; otherwise the copies keep the
            // order in which the service returned them.
            if (!CollectionUtils.isEmpty(fds.getData())) {
                fds.getData().forEach(v -> {
                    FileBusinessDTO dto = new FileBusinessDTO();
                    BeanUtils.copyProperties(v, dto);
                    files.add(dto);
                });
            }
        }
        return files;
    }

    public FileBusinessDTO getFile(String fids) {
        RestResponse<com.valdanix.jinyuan.dfs.api.FileBusinessDTO> fds = fileRecordFeignClient.detail(fids);
        // The result is never null: when the service returns no data, callers get a DTO with every
        // field unset.
        FileBusinessDTO dto = new FileBusinessDTO();
        if (fds.getData() != null) {
            BeanUtils.copyProperties(fds.getData(), dto);
        }
        return dto;
    }

}
