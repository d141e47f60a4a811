/*
 * Fetches file records from the file-record Feign client and copies each one, property by
 * property, into the OA module's own FileBusinessDTO, either for a list of ids or for a single id,
 * using the one injected client.
 */
package com.valdanix.jinyuan.oa.manager;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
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
        // A null or empty id list skips the remote call, so the caller gets an empty list and
        // never null.
        if (!CollectionUtils.isEmpty(fids)) {
            RestResultDTO<List<com.valdanix.jinyuan.dfs.api.FileBusinessDTO>> fds = fileRecordFeignClient.details(fids);
            if (!CollectionUtils.isEmpty(fds.getData())) {
                fds.getData().forEach(v -> {
                    FileBusinessDTO dto = new FileBusinessDTO();
                    // Properties are matched by name, so any field the OA DTO lacks is dropped and
                    // any it adds stays unset.
                    BeanUtils.copyProperties(v, dto);
                    files.add(dto);
                });
            }
        }
        return files;
    }

    public FileBusinessDTO getFile(String fids) {
        RestResultDTO<com.valdanix.jinyuan.dfs.api.FileBusinessDTO> fds = fileRecordFeignClient.detail(fids);
        FileBusinessDTO dto = new FileBusinessDTO();
        // A result without data leaves the returned DTO empty.
        if (fds.getData() != null) {
            BeanUtils.copyProperties(fds.getData(), dto);
        }
        return dto;
    }
}
