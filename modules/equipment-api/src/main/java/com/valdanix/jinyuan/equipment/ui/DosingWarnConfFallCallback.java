/*
 * Fallback bean for IDosingWarnConfFeignClient. Warning-config queries return the shared failure
 * result when the remote call fails.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DosingWarnConfFallCallback extends AbstractClientCallback implements IDosingWarnConfFeignClient {

    @Override
    public RestResultDTO<List<DosingWarnConfListRes>> queryDosingWarnConf(String miningAreaId, String productLineId) {
        // Both filter arguments are ignored. The result is the same whichever area or line was
        // asked for.
        return callbackResult;
    }
}
