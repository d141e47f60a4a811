/*
 * Serves file lookups and uploads over HTTP under /feign/file, implementing the Feign client
 * interface so other services can call them remotely. Each endpoint hands its arguments straight
 * to the injected FileService.
 */
package com.valdanix.jinyuan.dfs.service.rpc;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.service.FileService;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;

import io.swagger.annotations.Api;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 文件rpc接口实现，用于查询文件详情
 * </p>
 */
@Api(tags = "文件rpc接口")
@RestController
@RequestMapping("/feign/file")
public class FileFeignApiImpl implements IFileRecordFeignClient{

    private static final Logger log = LoggerFactory.getLogger(FileFeignApiImpl.class);

    /**
     * Injected by the container; every endpoint below depends on it.
     */
    @Resource
    private FileService fileService;

	/**
	 * Wraps the service result with newSuccess without inspecting it, so any not-found handling
	 * happens inside FileService.
	 */
	@GetMapping("/detail")
    public RestResponse<FileBusinessDTO> detail(String fId) {
        return RestResponse.newSuccess(fileService.detail(fId));
    }

	/**
	 * The id list is passed through as given; FileService alone decides how empty or duplicate ids
	 * are handled.
	 */
	@GetMapping("/details")
	public RestResponse<List<FileBusinessDTO>> details(List<String> ids) {
		return RestResponse.newSuccess(fileService.details(ids));
	}

	/**
	 * Unlike the lookups, this returns the service's own RestResponse, so uploadByFile sets the
	 * upload's success or failure status.
	 */
	@PostMapping("/upload")
	public RestResponse<FileDetail> upload(MultipartFile multipartFile, String userId) {
		return fileService.uploadByFile(multipartFile, userId);
	}
}
