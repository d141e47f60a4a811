package com.valdanix.jinyuan.dfs.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.FileSliceDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.domain.FileRecord;
import com.valdanix.jinyuan.dfs.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.dfs.exception.UnifiedException;
import com.valdanix.jinyuan.dfs.service.FileService;
import com.valdanix.jinyuan.dfs.service.IFileRecordService;
import com.valdanix.jinyuan.dfs.support.MinioConst;
import com.valdanix.jinyuan.dfs.util.MinioUtil;
import com.valdanix.jinyuan.dfs.util.SnowflakeIdUtils;

import jakarta.annotation.Resource;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 文件储存相关Service
 **/
@Slf4j
@Service
public class FileServiceImpl implements FileService {
    @Autowired
    private MinioConst minioConst;

    @Resource
    private IFileRecordService fileRecordService;

    public static final String PREFFIX = "jinyuan-file";

    private SnowflakeIdUtils idWorker = new SnowflakeIdUtils(1, 30);


    /**
     * 文件上传
     */
    @Override
    public RestResponse<FileDetail> uploadByFile(MultipartFile multipartFile, String userId) {
        try {
            FileDetail detail = new FileDetail();
            //先把文件上传到minio上
            Map<String, String> recordMap = MinioUtil.upload(minioConst.getBucketName(), multipartFile);
            //将文件信息插入记录
            FileRecord fileRecord = new FileRecord();
            fileRecord.setUserId(userId);
            fileRecord.setFileUrl(recordMap.get("fileUrl"));
            fileRecord.setFileSize(Long.parseLong(recordMap.get("fileSize")));
            fileRecord.setSuffix(recordMap.get("suffix"));
            fileRecord.setFileName(recordMap.get("name"));
            fileRecord.setCurPath(recordMap.get("curPath"));
            fileRecord.setId(getFileId());
            fileRecord.setFileUrl("/"+PREFFIX+ fileRecord.getCurPath());
            boolean result = fileRecordService.save(fileRecord);
            if (!result) {
                throw new UnifiedException(UnifiedExceptionEnum.SAVE_FILE_FAIL);
            }
            BeanUtils.copyProperties(fileRecord,detail);
            return RestResponse.newSuccess(detail);
        } catch (Exception e) {
            log.error("upload file fail===" + e.getMessage());
            return RestResponse.newFail("upload file fail===" + e.getMessage());
        }
    }


    /**
     * 文件分片上传
     */
    @Override
    public FileSliceDTO uploadSlice(MultipartHttpServletRequest multipartRequest, UserStaffDetailDTO userStaffDetailDTO) throws Exception {
        MultipartFile file = multipartRequest.getFile("file");
        if (file == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        // 当前分块序号
        int index = Integer.parseInt(multipartRequest.getParameter("index"));
        // 总共多少分块
        int total = Integer.parseInt(multipartRequest.getParameter("total"));
        // 源文件名
        String fileName = multipartRequest.getParameter("name");
        // 源文件名md5
        String md5 = multipartRequest.getParameter("md5");
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) {
            throw new UnifiedException("文件md5格式错误！");
        }
        // 在minio上创建bucket
        MinioUtil.createBucket(md5);

        // 分块文件名字
        String objectName = String.valueOf(index);
        log.info("index: {}, total:{}, fileName:{}, md5:{}, objectName:{}", index, total, fileName, md5, objectName);
        FileSliceDTO sliceDTO = new FileSliceDTO();

        // 上传分块
        if (index < total) {
            try {
                MinioUtil.uploadForSlice(md5, index, file.getInputStream());
                sliceDTO.setStatus(1);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                sliceDTO.setStatus(0);
            }

            // 上传最后一个分块
        } else {
            try {
                MinioUtil.uploadForSlice(md5, index, file.getInputStream());
                sliceDTO.setStatus(2);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                sliceDTO.setStatus(0);
            }
        }
        return sliceDTO;
    }

    /**
     * 文件下载
     */
    @Override
    public void download(String originalName, String fileName, HttpServletResponse response) throws Exception {
        InputStream fileInputStream = null;
        try {
            //通过前端回传会来的fileName在minio上找到要下载的文件，并返回文件流
            fileInputStream = MinioUtil.getObject(fileName, minioConst.bucketName);
            //分割url如果包含”/“是把最后一个分割出来，方便后续文件命名
            if (fileName.contains("/")) {
                String[] nameArr = fileName.split("/");
                fileName = nameArr[nameArr.length - 1];
            }

            if (StringUtils.hasText(originalName)){
                fileName = originalName;
            }

            //输出文件滤，交给servlet来输出文件
            ServletOutputStream servletOutputStream = response.getOutputStream();
            //set各种头部信息
            response.setHeader("Content-Type", "application/octet-stream");
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
            response.setCharacterEncoding("UTF-8");

            //通过缓冲器分段输出文件流
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = fileInputStream.read(bytes)) != -1) {
                servletOutputStream.write(bytes, 0, len);
            }
            fileInputStream.close();
            response.flushBuffer();
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }

    /**
     * 获取文件在minio上的url
     */
    @Override
    public String getFileUrl(String fileName) throws Exception {
        return MinioUtil.getFileUrl(minioConst.bucketName, fileName);
    }


    /**
     * 文件详情
     */
    @Override
    public FileBusinessDTO detail(String fId) {
        FileBusinessDTO result = new FileBusinessDTO();
        FileRecord dto = fileRecordService.getById(fId);
        if (dto != null && StringUtils.hasText(dto.getCurPath())){
            BeanUtils.copyProperties(dto, result);
            result.setFileUrl("/"+PREFFIX+dto.getCurPath());
        }
        return result;
    }

    /**
     * 文件详情
     */
    @Override
    public List<FileBusinessDTO> details(List<String> ids) {
        List<FileBusinessDTO> list = new ArrayList<>();
        List<FileRecord> fileRecords = fileRecordService.list(Wrappers.<FileRecord>lambdaQuery()
                .in(FileRecord::getId, ids));
        if (CollectionUtil.isNotEmpty(fileRecords)){
            fileRecords.forEach(f->{
                FileBusinessDTO dto = new FileBusinessDTO();
                BeanUtils.copyProperties(f,dto);
                dto.setFileUrl("/"+PREFFIX+dto.getCurPath());
                list.add(dto);
            });
        }
        return list;
    }

    @Override
    public String getFileId() {
        return String.valueOf(idWorker.nextId() + ThreadLocalRandom.current().nextLong(100000, 999999));
    }


}
