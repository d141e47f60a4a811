/*
 * Declares two POST calls to the equipment service for abnormal dosing records. One saves or
 * updates a record and returns its Long id; the other returns a filtered list. Both send their
 * request objects as the HTTP body, and failures fall back to DosingAbnormalRecordFallCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = DosingAbnormalRecordFallCallback.class)
public interface IDosingAbnormalRecordFeignClient {

    /**
     * One endpoint covers both insert and update. The returned Long identifies the stored record.
     */
    @PostMapping("/dosing_abnormal_record/save_or_update")
    RestResultDTO<Long> saveOrUpdate(@Validated @RequestBody DosingAbnormalRecordSaveReq req);

    /**
     * Filter criteria travel in the POST body, so this query is a POST even though it only reads
     * data.
     */
    @PostMapping("/dosing_abnormal_record/query_abnormal_record_list")
    RestResultDTO<List<DosingAbnormalRecordListRes>> queryAbnormalRecordList(@Validated @RequestBody DosingAbnormalRecordReq req);
}
