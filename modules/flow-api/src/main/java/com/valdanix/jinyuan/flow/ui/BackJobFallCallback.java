/*
 * Answers failed rerun calls of BackJobFeignClient with the shared failure result rather than
 * letting the error reach the caller.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.api.BackJobRerunReq;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the client's fallback reference can resolve it.
 */
@Component
public class BackJobFallCallback extends AbstractClientCallback implements BackJobFeignClient {

    @Override
    public RestResultDTO<Void> rerun(BackJobRerunReq dto) {
        return CALLBACK_RESULT;
    }

}
