package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DosingAbnormalRecordFallCallback extends AbstractClientCallback implements IDosingAbnormalRecordFeignClient {

    /**
     * If the remote save fails, no record is stored and no Long id comes back. The caller must not
     * treat this result as a successful save.
     */
    @Override
    public RestResultDTO<Long> saveOrUpdate(DosingAbnormalRecordSaveReq req) {
        return callbackResult;
    }

    /**
     * A failed query returns the failure result rather than an empty list, so callers can tell "no
     * records" apart from "service unreachable".
     */
    @Override
    public RestResultDTO<List<DosingAbnormalRecordListRes>> queryAbnormalRecordList(DosingAbnormalRecordReq req) {
        return callbackResult;
    }
}
