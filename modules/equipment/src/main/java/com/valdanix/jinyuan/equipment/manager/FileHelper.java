/*
 * Wraps the file-record Feign client so that equipment code gets its own FileBusinessDTO type
 * instead of the file service's API type with the same simple name. Lookups copy the matching bean
 * properties from each remote record into a new local DTO. Uploads go straight through and return
 * the client's response unchanged.
 */
package com.valdanix.jinyuan.equipment.manager;

import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.equipment.dto.response.FileBusinessDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileHelper {
  @Resource
  private IFileRecordFeignClient fileRecordFeignClient;

  /**
   * Returns an empty, mutable list without a remote call when the id list is null or empty.
   * Otherwise it makes one batch details call and builds one local DTO per returned record, in the
   * order the service returns them.
   */
  public List<FileBusinessDTO> getFiles(List<String> fids) {
    List<FileBusinessDTO> files = new ArrayList<>();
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
    BeanUtils.copyProperties(fds.getData(), dto);
    return dto;
  }

  public RestResponse<FileDetail> uploadFile(MultipartFile file, String userId) {
    return fileRecordFeignClient.upload(file, userId);
  }
}
