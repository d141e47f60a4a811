/*
 * Looks up attachment records for a list of file ids through the file-service Feign client and
 * converts each returned record into this module's own FileBusinessDTO. A null or empty id list
 * skips the remote call and returns an empty list, and so does a response with no data.
 */
package com.valdanix.jinyuan.flow.manager;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.flow.dto.response.FileBusinessDTO;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 通过文件服务查询附件详情
 */
@Component
public class FileHelper {

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    public List<FileBusinessDTO> getFiles(List<String> fids) {
        List<FileBusinessDTO> files = new ArrayList<>();
        if (!CollectionUtils.isEmpty(fids)) {
            RestResponse<List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
            if (!CollectionUtils.isEmpty(fds.getData())) {
                fds.getData().forEach(detail -> {
                    FileBusinessDTO dto = new FileBusinessDTO();
                    // copyProperties copies only the properties whose names and types match on
                    // both classes, so any field that exists on just one side keeps its default.
                    BeanUtils.copyProperties(detail, dto);
                    files.add(dto);
                });
            }
        }
        return files;
    }
}
