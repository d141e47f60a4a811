/*
 * Declares the HTTP calls to the file service, which Spring Cloud OpenFeign turns into a client
 * proxy. The calls look up one file record by id, look up several by a list of ids, and upload a
 * file for a user. Each call returns a RestResultDTO wrapper. When Feign fallbacks are enabled,
 * failed calls are routed to FileRecordFallCallback instead.
 */
package com.valdanix.jinyuan.dfs.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

/**
 * The name selects the target service, and the path prefixes every mapping, so detail calls
 * /tiexin-dfs-webboot/file/detail.
 */
@FeignClient(
    name = "tiexin-dfs-webboot",
    path = "/tiexin-dfs-webboot",
    fallback = FileRecordFallCallback.class
)
public interface IFileRecordFeignClient {

    @GetMapping("/file/detail")
    RestResultDTO<FileBusinessDTO> detail(@RequestParam("fId") String fId);

    @PostMapping("/file/details")
    RestResultDTO<List<FileBusinessDTO>> details(@RequestBody List<String> ids);

    /**
     * The request is sent as multipart form data: the file goes in the part named file and userId
     * as a parameter, with UTF-8 JSON expected back.
     */
    @PostMapping(
        value = "/file/upload",
        produces = MediaType.APPLICATION_JSON_UTF8_VALUE,
        consumes = MediaType.MULTIPART_FORM_DATA_VALUE
    )
    RestResultDTO<FileDetail> upload(
        @RequestPart(
            value = "file"
        ) MultipartFile multipartFile,
        @RequestParam(
            value = "userId"
        ) String userId);

}
