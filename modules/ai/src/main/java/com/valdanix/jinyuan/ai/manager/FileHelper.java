/*
 * Fetches file records through the remote file-record client, either a batch by id list or one by
 * id.
 */
package com.valdanix.jinyuan.ai.manager;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
public class FileHelper {

    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    /**
     * Null or empty ids return an empty mutable list without calling the client, and an empty data
     * payload also gives an empty list; otherwise each record is property-copied into a new DTO in
     * response order.
     */
    public List<FileBusinessDTO> getFiles(List<String> fids){
        List<FileBusinessDTO> files = new ArrayList<>();
        if (!CollectionUtils.isEmpty(fids)) {
            RestResultDTO<List<FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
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

    public FileBusinessDTO getFile(String fids){
        // Returns the payload as it comes, without copying it.
        RestResultDTO<FileBusinessDTO> file = fileRecordFeignClient.detail(fids);
        return file.getData();
    }
}
