/*
 * Declares a Feign client for the service registered as jinyuan-dfs-webboot, turning each method
 * call into an HTTP request for file lookup or upload; when a call fails and fallbacks are
 * enabled, FileRecordFallCallback answers instead.
 */
package com.valdanix.jinyuan.dfs.ui;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@FeignClient(name = "jinyuan-dfs-webboot", fallback = FileRecordFallCallback.class)
public interface IFileRecordFeignClient {


    @GetMapping(value = "/file/detail")
    RestResponse<FileBusinessDTO> detail(@RequestParam(name = "fId") String fId);

    /**
     * IDs go as a JSON array in the POST body rather than as query parameters.
     */
    @PostMapping(value = "/file/details")
    RestResponse<List<FileBusinessDTO>> details(@RequestBody List<String> ids);

    /**
     * Sent as multipart/form-data with the file in part "file" and userId as a request parameter;
     * a JSON reply is expected.
     */
    @PostMapping(value = "/file/upload", produces = MediaType.APPLICATION_JSON_VALUE,
            consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    RestResponse<FileDetail> upload(@RequestPart(value = "file") MultipartFile multipartFile
            , @RequestParam(name = "userId") String userId);

}
