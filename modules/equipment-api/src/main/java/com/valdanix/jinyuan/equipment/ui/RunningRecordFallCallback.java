/*
 * Acts as the fallback named in the @FeignClient annotation of IRunningRecordFeignClient,
 * registered with @Component so Spring can supply it. Both getDuration and list return the
 * inherited callbackResult and do not call the service.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RunningRecordFallCallback extends AbstractClientCallback implements IRunningRecordFeignClient {
    @Override
    public RestResultDTO<Long> getDuration(Integer status, String startTime, String endTime, String code) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<EquipmentRunningRecordPageRes>> list(String tenantId, String userId, String miningAreaId, String name, Integer status, String processCode) {
        return callbackResult;
    }
}
