/*
 * Exposes the file HTTP API: direct uploads filtered by an extension allow-list, downloads,
 * preview and object URLs, detail lookups, and a sliced upload path. For sliced uploads, each
 * piece goes through uploadSlice, then merge saves a merge record and hands composition to the
 * injected executor. Clients poll getMergeRecord until the status reaches 2 (done) or 3 (failed).
 * A successful merge stores the file's detail in a Redis hash keyed by MD5, which checkFileExists
 * reads so a client can skip uploading known content. Endpoints that need a user resolve it from
 * the userId and tenantId request headers through getLoginInfo.
 */
package com.valdanix.jinyuan.dfs.controller;

import cn.hutool.core.io.file.FileReader;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.FileMergeRecordDTO;
import com.valdanix.jinyuan.dfs.api.FileSliceDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.domain.FileMergeRecord;
import com.valdanix.jinyuan.dfs.domain.FileRecord;
import com.valdanix.jinyuan.dfs.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.dfs.exception.UnifiedException;
import com.valdanix.jinyuan.dfs.manager.UmsManagerService;
import com.valdanix.jinyuan.dfs.service.FileMergeRecordService;
import com.valdanix.jinyuan.dfs.service.FileService;
import com.valdanix.jinyuan.dfs.service.IFileRecordService;
import com.valdanix.jinyuan.dfs.support.MinioConst;
import com.valdanix.jinyuan.dfs.util.FileSliceUtil;
import com.valdanix.jinyuan.dfs.util.Md5Util;
import com.valdanix.jinyuan.dfs.util.MinioUtil;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 文件
 *
 */
@RequestMapping("/file")
@RestController
@CrossOrigin
@Tag(name = "文件")
public class FileController {

    private static final Logger log = LoggerFactory.getLogger(FileController.class);

    @Autowired
    private MinioConst minioConst;

    /**
     * Path segment placed between previewIp and the Base64-encoded file URL in onlinePreview.
     */
    @Value("${onlinePreview.previewSuffix}")
    private String previewSuffix;

    /**
     * Prefix joined to the relative file URL in onlinePreview before encoding.
     */
    @Value("${file.ip}")
    private String ip;

    @Value("${onlinePreview.previewIp}")
    private String previewIp;

    @Resource
    private FileService fileService;

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Holds the MD5-to-detail hash under MD5_KEY, written by merge and read by checkFileExists.
     */
    @Resource
    private RedisTemplate<String, Serializable> redisTemplate;

    @Resource
    private IFileRecordService fileRecordService;

    @Resource
    private FileMergeRecordService fileMergeRecordService;

    /**
     * Redis hash key whose fields are file MD5 strings and whose values are FileDetail JSON.
     */
    private static final String MD5_KEY = "com:vortex:minio:file:md5List";

    /**
     * Slice length used by uploadFileSlice: 1024 * 1024 * 20 = 20,971,520 bytes, or 20 MiB.
     */
    private static final Integer SLICE_SIZE = 1024 * 1024 * 20;

    /**
     * Runs the merge jobs, so the merge request returns before composition and verification
     * finish.
     */
    @Resource
    private Executor executor;


    /**
     * The extension check runs first, so a rejected type never triggers the header check or user
     * lookup; an accepted file is stored under the ID of the user resolved from the headers.
     */
    @Operation(summary = "文件上传")
    @PostMapping("/uploadByFile")
    RestResponse<FileDetail> uploadByFile(@RequestPart("file") MultipartFile multipartFile, HttpServletRequest request) {
        if (!isSupportedFileType(multipartFile)) {
            return RestResponse.newFail("Invalid file type, only .jpg .jpeg .png .doc .docx .xls .xlsx .ppt .pptx .txt .pdf .zip .mp4 .mov .avi are supported.");
        }
        UserStaffDetailDTO detail = getLoginInfo(request);
        return fileService.uploadByFile(multipartFile, detail.getId());
    }

    /**
     * Streams the object at filePath into the response; originalName is optional when binding and
     * is forwarded unchanged, null included.
     */
    @GetMapping("/download")
    @CrossOrigin(origins = "*")
    @Parameters({
            @Parameter(name = "originalName", description = "文件展示名称", required = true),
            @Parameter(name = "filePath", description = "文件url", required = true)
    })
    @Operation(summary = "文件下载")
    void download(@RequestParam(value = "originalName", required = false) String originalName, @RequestParam("filePath") String filePath, HttpServletResponse response) throws Exception {
        fileService.download(originalName, filePath, response);
    }

    @GetMapping("/onlinePreview")
    @ApiOperation(value = "获取文件预览地址")
    @CrossOrigin(origins = "*")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "文件url"),
    })
    public RestResponse<String> onlinePreview(String url) {
        String previewUrl = ip + url;
        String path = previewSuffix + Base64.getEncoder().encodeToString(previewUrl.getBytes());
        return RestResponse.newSuccess(previewIp + path, "文件预览路径");
    }

    @GetMapping("/getObject")
    @Operation(summary = "文件查询")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "文件url")
    })
    RestResponse<String> getObject(@RequestParam("filePath") String filePath) throws Exception {
        return RestResponse.newSuccess(fileService.getFileUrl(filePath));
    }

    @GetMapping("/detail")
    @Operation(summary = "文件查询")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fId", value = "文件ID")
    })
    RestResponse<FileBusinessDTO> detail(@RequestParam("fId") String fId) {
        return RestResponse.newSuccess(fileService.detail(fId));
    }

    @PostMapping("/details")
    @Operation(summary = "多个文件查询")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "文件ID集合")
    })
    RestResponse<List<FileBusinessDTO>> details(@RequestBody List<String> ids) {
        return RestResponse.newSuccess(fileService.details(ids));
    }

    /**
     * Same upload as uploadByFile, but the owner comes from the optional userId parameter with no
     * header check or user lookup; a missing parameter passes null to the service.
     */
    @Operation(summary = "文件上传")
    @PostMapping("/upload")
    RestResponse<FileDetail> upload(@RequestPart("file") MultipartFile multipartFile, @RequestParam(required = false) String userId) {
        if (!isSupportedFileType(multipartFile)) {
            return RestResponse.newFail("Invalid file type, only .jpg .jpeg .png .doc .docx .xls .xlsx .ppt .pptx .txt .pdf .zip .mp4 .mov .avi are supported.");
        }
        return fileService.uploadByFile(multipartFile, userId);
    }

    /**
     * Both headers must be non-empty before the user service is called; an unknown user raises the
     * same USER_EMPTY error as a missing userId header.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

    /**
     * Lets a client skip uploading content that is already merged: an empty success means the MD5
     * is not cached, otherwise the cached FileDetail is returned.
     */
    @GetMapping("/check")
    @Operation(summary = "根据文件大小和文件的md5校验文件是否存在")
    public RestResponse<FileDetail> checkFileExists(String md5) {
        Map<String, Object> map = new HashMap<>();
        // A missing or empty md5 is an error rather than a cache miss.
        if (ObjectUtils.isEmpty(md5)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // merge writes to this hash only after its MD5 check passes.
        String detailStr = (String) redisTemplate.boundHashOps(MD5_KEY).get(md5);
        if (ObjectUtils.isEmpty(detailStr)) {
            return RestResponse.newSuccess();
        }
        FileDetail fileDetail = JSONObject.parseObject(detailStr, FileDetail.class);
        return RestResponse.newSuccess(fileDetail);
    }

    @Operation(summary = "分片上传")
    @PostMapping("/uploadSlice")
    public RestResponse<FileSliceDTO> uploadSlice(HttpServletRequest req) throws Exception {
        UserStaffDetailDTO detail = getLoginInfo(req);
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) req;
        FileSliceDTO fileSliceDTO = fileService.uploadSlice(multipartRequest, detail);
        return RestResponse.newSuccess(fileSliceDTO);
    }

    @Operation(summary = "获取文件合并记录")
    @GetMapping("/getMergeRecord")
    public RestResponse<FileMergeRecordDTO> getMergeRecord(@RequestParam Long id) {
        FileMergeRecord fileMergeRecord = fileMergeRecordService.getById(id);
        if (fileMergeRecord == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        FileMergeRecordDTO dto = new FileMergeRecordDTO();
        BeanUtils.copyProperties(fileMergeRecord, dto);
        if (dto.getFileId() != null) {
            dto.setFileDetail(fileService.detail(dto.getFileId()));
        }
        return RestResponse.newSuccess(dto);
    }

    @Operation(summary = "文件合并")
    @GetMapping("/merge")
    public RestResponse<FileMergeRecordDTO> merge(Integer shardCount, String fileName, String md5, String fileType, Long fileSize, HttpServletRequest request) {
        UserStaffDetailDTO user = getLoginInfo(request);
        // 分片桶以文件md5命名，其他名称(如文件存储桶)不可合并、删除
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) {
            throw new UnifiedException("文件md5格式错误！");
        }
        FileMergeRecordDTO dto = new FileMergeRecordDTO();
        FileMergeRecord record = new FileMergeRecord();
        record.setStatus(0);
        record.setStartTime(LocalDateTime.now());
        record.setFileMd5(md5);
        fileMergeRecordService.save(record);
        // dto is copied now, so status changes that the task later makes on record never appear in
        // this response.
        BeanUtils.copyProperties(record, dto);
        // The task keeps mutating the same record instance and saves it again through saveOrUpdate
        // at each status change.
        executor.execute(() -> {
            FileDetail detail = new FileDetail();
            try {
                List<String> objectNameList = MinioUtil.listObjectNames(md5);
                // Every slice must already be in the MD5-named bucket; for example, shardCount 3
                // with only 2 objects listed fails here, and the record ends at status 3.
                if (shardCount != objectNameList.size()) {
                    throw new UnifiedException("合并文件失败！");
                }
                record.setStatus(1);
                fileMergeRecordService.saveOrUpdate(record);
                // 存入桶
                String targetBucketName = this.minioConst.getBucketName();
                String filenameExtension = org.springframework.util.StringUtils.getFilenameExtension(fileName);
                String objectName = MinioUtil.generatorFileName(filenameExtension);
                // The object name is the relative path for the lowercase extension followed by a
                // generated name. A fileName with no dot gives a null extension, which fails on
                // toLowerCase and ends in status 3.
                objectName = MinioUtil.getRelativePath(filenameExtension.toLowerCase()) + objectName;
                // 合并分片文件
                Map<String, String> recordMap = MinioUtil.composeObject(md5, targetBucketName, objectName);
                FileRecord fileRecord = new FileRecord();
                fileRecord.setUserId(user.getId());
                fileRecord.setFileUrl(recordMap.get("fileUrl"));
                fileRecord.setFileSize(fileSize);
                fileRecord.setSuffix(filenameExtension);
                fileRecord.setFileName(fileName);
                fileRecord.setCurPath(recordMap.get("curPath"));
                fileRecord.setId(fileService.getFileId());
                // The stored URL is rebuilt as this prefix plus curPath, replacing the fileUrl
                // taken from recordMap above.
                fileRecord.setFileUrl("/jinyuan-file" + fileRecord.getCurPath());
                boolean result = fileRecordService.save(fileRecord);
                if (!result) {
                    throw new UnifiedException(UnifiedExceptionEnum.SAVE_FILE_FAIL);
                }
                BeanUtils.copyProperties(fileRecord, detail);

                log.info("桶：{} 中的分片文件，已经在桶：{},文件 {} 合并成功", md5, targetBucketName, objectName);
                // The slice bucket is removed after the file record is saved and before the MD5
                // check.
                MinioUtil.removeBucket(md5, true);
                log.info("删除桶 {} 成功", md5);
                // 计算合并文件的md5，与上传的md5不一致时删除文件并返回错误
                String fileMd5 = null;
                long time = System.currentTimeMillis();
                // The composed object is read back and hashed; a read failure leaves fileMd5 null,
                // which the check below treats as a mismatch.
                try (InputStream inputStream = MinioUtil.getObject(objectName, targetBucketName)) {
                    fileMd5 = Md5Util.calculateMd5(inputStream);
                    log.info("合并的文件md5为 {} ！", fileMd5);
                } catch (IOException e) {
                    log.error("", e);
                }
                log.info("计算md5耗时为：" + (System.currentTimeMillis() - time) + "ms");
                // Case is ignored because the request md5 is lowercase hex, while the case of the
                // computed value depends on Md5Util.
                if (ObjectUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(md5)) {
                    log.error("非法的文件信息: 分片数量:{}, 文件名称:{}, 文件md5:{}, 文件类型:{}, 文件大小:{}", shardCount, fileName, md5, fileType, fileSize);
                    // 删除不合法文件
                    MinioUtil.deleteFile(targetBucketName, objectName);
                    // 返回失败信息
                    throw new UnifiedException("合并文件对比失败！");
                }
                // Keyed by the computed MD5, so checkFileExists can return this detail for later
                // uploads of identical content.
                redisTemplate.boundHashOps(MD5_KEY).put(fileMd5, JSONObject.toJSONString(detail));
                record.setStatus(2);
                record.setFileId(fileRecord.getId());
                record.setEndTime(LocalDateTime.now());
                record.setFileId(fileRecord.getId());
                fileMergeRecordService.saveOrUpdate(record);
            } catch (Exception e) {
                log.error("", e);
                record.setStatus(3);
                record.setEndTime(LocalDateTime.now());
                fileMergeRecordService.saveOrUpdate(record);
                throw new UnifiedException("合并文件失败！");
            }
        });
        return RestResponse.newSuccess(dto);
    }

    @Deprecated
    @Operation(summary = "文件上传并切片上传(测试使用，不能前端直接调用)")
    @PostMapping("/uploadFileSlice")
    public RestResponse<FileDetail> uploadFileSlice(@RequestPart("file") MultipartFile multipartFile, HttpServletRequest request) throws Exception {
        getLoginInfo(request);
        File file = FileSliceUtil.multipartFileToFile("/Users/devuser/tmp", multipartFile);
        String fileMd5 = null;
        try (InputStream inputStream = new FileReader(file).getInputStream()) {
            fileMd5 = Md5Util.calculateMd5(inputStream);
        } catch (IOException e) {
            log.error("", e);
        }
        String fileName = file.getName();
        // Takes the text after the last dot; a name with no dot yields the whole name, since
        // lastIndexOf gives -1 and the substring starts at 0.
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        long fileSize = file.length();
        // Ceiling division: a 50 MiB file gives 2 full slices with 10 MiB left over, so 3 slices;
        // exactly 40 MiB gives 2.
        long slice = fileSize / SLICE_SIZE;
        long slice1 = fileSize % SLICE_SIZE;
        long sliceNum = slice1 == 0 ? slice : slice + 1;
        // 切片上传
        for (int i = 1; i <= sliceNum; i++) {
            MockMultipartHttpServletRequest tmpReq = new MockMultipartHttpServletRequest();
            tmpReq.setMethod("POST");
            String contentType = "multipart/form-data; boundary=" + fileSize;
            tmpReq.setContentType(contentType);
            tmpReq.setRequestURI("file/uploadSlice");
            tmpReq.addParameter("index", String.valueOf(i));
            tmpReq.addParameter("total", String.valueOf(sliceNum));
            tmpReq.addParameter("name", fileName);
            tmpReq.addParameter("md5", fileMd5);
            // Copying these headers lets getLoginInfo inside uploadSlice resolve the same user as
            // the outer request.
            tmpReq.addHeader("Authorization", request.getHeader("Authorization"));
            tmpReq.addHeader("userId", request.getHeader("userId"));
            tmpReq.addHeader("tenantId", request.getHeader("tenantId"));
            tmpReq.addFile(new MockMultipartFile("file", fileName, "text/plain", FileSliceUtil.sliceFile(file, i, SLICE_SIZE)));
            RestResponse<FileSliceDTO> fileSliceDTORestResponse = uploadSlice(tmpReq);
            log.info("fileSliceDTORestResponse:" + fileSliceDTORestResponse);
        }
        // 合并分片文件
        RestResponse<FileMergeRecordDTO> mergefileR = merge((int) sliceNum, fileName, fileMd5, fileType, fileSize, request);
        log.info("mergefileR : " + mergefileR.getData());
        RestResponse<FileMergeRecordDTO> dtoRestResponse = getMergeRecord(mergefileR.getData().getId());
        // Statuses 2 and 3 both end the loop, so a failed merge also ends the wait; the record is
        // re-read once per second until then.
        while (dtoRestResponse.getData().getStatus() < 2) {
            log.info("dtoRestResponse.getData().getStatus():" + dtoRestResponse.getData().getStatus());
            dtoRestResponse = getMergeRecord(mergefileR.getData().getId());
            Thread.sleep(1000);
        }
        return RestResponse.newSuccess();
    }

    /**
     * Accepts a name with at most one dot whose extension, compared case-insensitively, is in the
     * list. For example, report.PDF passes, archive.tar.zip is rejected because splitting on dots
     * gives three parts, and a name with no dot has an empty extension and is rejected.
     */
    public boolean isSupportedFileType(MultipartFile file) {
        String[] allowedExtensions = {"jpg", "jpeg", "png", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "pdf", "zip", "mp4", "mov", "avi"};
        String originalFilename = file.getOriginalFilename();
        String[] split = originalFilename.split("\\.");
        if (split.length > 2) {
            return false;
        }
        String fileExtension = FilenameUtils.getExtension(originalFilename).toLowerCase();
        for (String ext : allowedExtensions) {
            if (fileExtension.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
