/*
 * Converts file records from the file-record Feign client into this module's FileBusinessDTO by
 * copying same-named, type-compatible properties with Spring BeanUtils. getFiles maps a batch of
 * ids to a list, and getFile maps one id to a single object.
 */
package com.valdanix.jinyuan.oa.manager;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FileHelper {

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    public List<FileBusinessDTO> getFiles(List<String> fids) {
        List<FileBusinessDTO> files = new ArrayList<>();
        // A null or empty id list skips the remote call and yields an empty list, not null.
        if (!CollectionUtils.isEmpty(fids)) {
            RestResponse<List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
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
        FileBusinessDTO dto = new FileBusinessDTO();
        // With no data the caller still gets a new, empty DTO rather than null, so a missing
        // record shows up as unset fields.
        if (fds.getData() != null) {
            BeanUtils.copyProperties(fds.getData(), dto);
        }
        return dto;
    }

}
