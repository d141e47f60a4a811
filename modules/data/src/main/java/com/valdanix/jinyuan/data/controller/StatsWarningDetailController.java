/*
 * Returns one page of alarm-record details for the statistics view by binding the filter and the
 * paging parameters from the query string and passing both to StatsWarningDetailService.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.request.StatsWarningDetailReq;
import com.valdanix.jinyuan.data.request.WarningRecordPageRes;
import com.valdanix.jinyuan.data.service.StatsWarningDetailService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "警情告警统计详情")
@RestController
@RequestMapping("/stats_warning_detail")
public class StatsWarningDetailController {

    /**
     * Sole dependency, which supplies both the filtering and the paging.
     */
    @Resource
    StatsWarningDetailService statsWarningDetailService;

    /**
     * req and pageable are both bound from query parameters; the service returns a DataStoreDTO
     * page that is passed back without changes.
     */
    @Operation(summary = "统计详情分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<WarningRecordPageRes>> page(StatsWarningDetailReq req, Pageable pageable) {
        DataStoreDTO<WarningRecordPageRes> data = statsWarningDetailService.pageData(req, pageable);
        return RestResponse.newSuccess(data);
    }


}
