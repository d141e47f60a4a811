package com.valdanix.jinyuan.dfs.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.FileSliceDTO;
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
 * @ClassName: FileServiceImpl
 */
@Service
@Slf4j
public class FileServiceImpl implements FileService {

    @Autowired
    private MinioConst minioConst;

    @Resource
    private IFileRecordService fileRecordService;

    //文件访问路径前缀
    public static final String PREFFIX = "tiexin-file";



    private SnowflakeIdUtils idWorker = new SnowflakeIdUtils(1L, 30L);

    @Override
    public RestResultDTO<FileDetail> uploadByFile(MultipartFile multipartFile, String userId) {
        try {

            FileDetail detail = new FileDetail();
            Map<String, String> recordMap = MinioUtil.upload(minioConst.getBucketName(), multipartFile);
            FileRecord fileRecord = new FileRecord();
            fileRecord.setUserId(userId);
            fileRecord.setFileUrl(recordMap.get("fileUrl"));
            fileRecord.setFileSize(Long.parseLong(recordMap.get("fileSize")));
            fileRecord.setSuffix(recordMap.get("suffix"));
            fileRecord.setFileName(recordMap.get("name"));
            fileRecord.setCurPath(recordMap.get("curPath"));
            fileRecord.setId(getFileId());
            fileRecord.setFileUrl("/" + PREFFIX + fileRecord.getCurPath());
            boolean result = fileRecordService.save(fileRecord);
            if (!result) {
                throw new UnifiedException(UnifiedExceptionEnum.SAVE_FILE_FAIL);
            }
            BeanUtils.copyProperties(fileRecord, detail);
            return RestResultDTO.newSuccess(detail);
        } catch (Exception e){
            log.error("upload file fail===" + e.getMessage());
            return RestResultDTO.newFail("upload file fail===" + e.getMessage());
        }
    }

    @Override
    public FileSliceDTO uploadSlice(MultipartHttpServletRequest multipartRequest, UserStaffDetailDTO userStaffDetailDTO) throws Exception {
        MultipartFile file = multipartRequest.getFile("file");
        if (file == null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        int index = Integer.parseInt(multipartRequest.getParameter("index"));
        int total = Integer.parseInt(multipartRequest.getParameter("total"));
        String fileName = multipartRequest.getParameter("name");
        String md5 = multipartRequest.getParameter("md5");
        if (md5 == null || !md5.matches("[0-9a-f]{32}")){
            throw new UnifiedException("文件md5格式错误！");
        }
        MinioUtil.createBucket(md5);
        // 分片文件对象名
        String objectName = String.valueOf(index);
        log.info("index: {}, total:{}, fileName:{}, md5:{}, objectName:{}", index, total, fileName, md5, objectName);
        FileSliceDTO sliceDTO = new FileSliceDTO();
        if (index < total){// 小于total，就是处于分片文件上传的时候，保存分片文件
            try {
                MinioUtil.uploadForSlice(md5, index, file.getInputStream());
                sliceDTO.setStatus(1);
            }catch (Exception e){
                log.error(e.getMessage(),e);
                sliceDTO.setStatus(0);
            }

        }else {// 最后一个分片
            try{
                MinioUtil.uploadForSlice(md5, index, file.getInputStream());
                sliceDTO.setStatus(2);
            }catch (Exception e){
                log.error(e.getMessage(),e);
                sliceDTO.setStatus(0);
            }
        }
        return sliceDTO;
    }

    @Override
    public void download(String originalName,String fileName, HttpServletResponse response) throws Exception {
        InputStream fileInputStream = null;
        try {

            fileInputStream = MinioUtil.getObject(fileName, minioConst.bucketName);
            // 设置文件名
            if (fileName.contains("/")) {
                String[] nameArr = fileName.split("/");
                fileName = nameArr[nameArr.length - 1];
            }

            if (!StringUtils.isEmpty(originalName)){
                fileName = originalName;
            }

            ServletOutputStream servletOutputStream = response.getOutputStream();
            // 设置为二进制流，强制浏览器下载
            response.setHeader("Content-Type", "application/octet-stream");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
            response.setCharacterEncoding("UTF-8");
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

    @Override
    public String getFileUrl(String fileName) throws Exception {

        String result = MinioUtil.getFileUrl(minioConst.bucketName, fileName);

        return  result;
    }

    @Override
    public FileBusinessDTO detail(String fId) {
        FileBusinessDTO result = new FileBusinessDTO();
        FileRecord dto = fileRecordService.getById(fId);
        if (dto != null && !StringUtils.isEmpty(dto.getCurPath())){
            BeanUtils.copyProperties(dto,result);
            result.setFileUrl("/" + PREFFIX + dto.getCurPath());
        }
        return result;
    }

    @Override
    public List<FileBusinessDTO> details(List<String> ids) {
        List<FileBusinessDTO> list = new ArrayList<>();
        List<FileRecord> fileRecords = fileRecordService.list(Wrappers.<FileRecord>lambdaQuery()
                .in(FileRecord::getId, ids));
        if (CollectionUtil.isNotEmpty(fileRecords)){
            fileRecords.forEach(f -> {
                FileBusinessDTO dto = new FileBusinessDTO();
                BeanUtils.copyProperties(f,dto);
                dto.setFileUrl("/" + PREFFIX + dto.getCurPath());
                list.add(dto);
            });
        }
        return list;
    }

    @Override
    public String getFileId() {
        //在雪花id上再加一随机数
        return String.valueOf(idWorker.nextId() + ThreadLocalRandom.current().nextLong(100000L, 999999L));

    }

}
