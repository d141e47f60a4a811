/*
 * Declares a Feign client that posts a SamplingValueSetRecordReq as the request body to the
 * jinyuan-equipment-webboot service and receives a list of sampling value set records.
 * SamplingValueSetRecordFallCallback supplies the result when the call fails.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 采样值设置记录
 */

@FeignClient(name = "jinyuan-equipment-webboot", fallback = SamplingValueSetRecordFallCallback.class)
public interface ISamplingValueSetRecordFeignClient {
    @PostMapping("/sampling_value_set_record/query_sampling_set_record_list")
    RestResultDTO<List<SamplingValueSetRecordDTO>> querySamplingSetRecordList(@RequestBody SamplingValueSetRecordReq samplingValueSetRecordReq);
}
