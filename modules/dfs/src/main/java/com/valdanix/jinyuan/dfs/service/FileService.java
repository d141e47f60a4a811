package com.valdanix.jinyuan.dfs.service;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.FileSliceDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Service contract for stored files, all addressed by a fileId string. Only the one-shot upload
 * wraps its result in a RestResponse; slice upload returns a FileSliceDTO and may throw a checked
 * Exception, as may download and getFileUrl. Download returns nothing and writes its output
 * through the given HttpServletResponse. The details method takes a list of fileIds and returns a
 * list of FileBusinessDTO.
 */
public interface FileService {

    /**
     * 文件方式一次性上传
     * @param file
     * @param userId
     * @return
     */
    RestResponse<FileDetail> uploadByFile(MultipartFile file, String userId);

    /**
     * 分片上传数据
     * @param files
     * @param currentLoginUser
     * @return
     */
    FileSliceDTO uploadSlice(MultipartHttpServletRequest files, UserStaffDetailDTO currentLoginUser) throws Exception;

    /**
     * 下载文件
     * @param originalName 文件展示名称
     * @param fileName  文件名称
     * @param response 响应
     */
    void download(String originalName, String fileName, HttpServletResponse response) throws Exception;

    /**
     * 根据文件路径fileName获取对应的fileUrl
     * @param fileName 文件路径
     * @return
     * @throws Exception
     */
    String getFileUrl(String fileName) throws Exception;

    /**
     * 根据fileId获取文件信息
     * @param fileId
     * @return
     */
    FileBusinessDTO detail(String fileId);

    /**
     * 根据fileId获取多个文件信息
     * @param fileIds
     * @return
     */
    List<FileBusinessDTO> details(List<String> fileIds);

    /**
     * 获取fileId
     * @return
     */
    String getFileId();

}
