/*
 * Looks up file records by id through the file service's Feign client and copies each returned
 * record into the lab FileBusinessDTO, matching properties by name.
 */
package com.valdanix.jinyuan.lab.manager;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 附件信息(取自文件服务)
 */
@Component
public class FileHelper {

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    public List<FileBusinessDTO> getFiles(List<String> fids) {
        List<FileBusinessDTO> files = new ArrayList<>();
        // A null or empty id list skips the remote call and yields an empty list; a null response
        // or empty data also yields an empty list.
        if (!CollectionUtils.isEmpty(fids)) {
            RestResponse<List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
            if (fds != null && !CollectionUtils.isEmpty(fds.getData())) {
                fds.getData().forEach(v -> {
                    FileBusinessDTO dto = new FileBusinessDTO();
                    // copyProperties copies only the properties present in both types with
                    // compatible getters and setters; the rest stay null.
                    BeanUtils.copyProperties(v, dto);
                    files.add(dto);
                });
            }
        }
        return files;
    }
}
