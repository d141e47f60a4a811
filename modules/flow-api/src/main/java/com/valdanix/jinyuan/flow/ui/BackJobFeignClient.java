package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.api.BackJobRerunReq;

import jakarta.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * All three clients share this service name, so a rename must be made in each of them.
 */
@FeignClient(name = "jinyuan-data-webboot", fallback = BackJobFallCallback.class)
public interface BackJobFeignClient {

    /**
     * The request body is validated before the call goes out.
     */
    @PostMapping("/back_job/rerun")
    RestResultDTO<Void> rerun(@RequestBody @Valid BackJobRerunReq dto);

}
