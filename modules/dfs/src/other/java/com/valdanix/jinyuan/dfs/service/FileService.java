package com.valdanix.jinyuan.dfs.service;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.FileSliceDTO;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * @ClassName: FileService
 * @Description: 文件
 */

public interface FileService {

    /**
     * 通过文件方式上传文件
     *
     * @param multipartFile 上传的文件
     * @param userId 用户id
     * @return 文件信息
     */
    RestResultDTO<FileDetail> uploadByFile(MultipartFile multipartFile, String userId);

    /**
     * 分片上传文件
     *
     * @param request 分片请求
     * @param currentUser 当前用户
     * @return 分片上传状态
     * @throws Exception
     */
    FileSliceDTO uploadSlice(MultipartHttpServletRequest request, UserStaffDetailDTO currentUser) throws Exception;

    /**
     * 下载文件
     *
     * @param originalName 下载时使用的文件名
     * @param fileName 文件路径
     * @param response 响应
     */
    void download(String originalName, String fileName, HttpServletResponse response) throws Exception;


    /**
     * 获取文件下载链接
     *
     * @param fileName 文件路径
     * @return 下载链接
     */
    String getFileUrl(String fileName) throws Exception;



    /**
     *
     * @param id 文件id
     * @return 文件信息
     */
    FileBusinessDTO detail(String id);



    /**
     *
     * @param ids 文件id集合
     * @return 文件信息
     */
    List<FileBusinessDTO> details(List<String> ids);

    /**
     * 生成文件id
     * @return 文件id
     */
    String getFileId();
}
