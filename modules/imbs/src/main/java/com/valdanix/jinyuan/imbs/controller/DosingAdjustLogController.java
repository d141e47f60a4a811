/*
 * Serves the adjustment log records over REST, either as a page or as a full list. Both views are
 * filtered by mining area, product line and an inclusive adjustment-time window, and are sorted
 * newest first. Both query endpoints reject a start time later than the end time before they build
 * a MyBatis-Plus lambda wrapper and pass it to the injected service. A third endpoint hands its
 * whole request to the service's getNewestData.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLog;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogSearchReq;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;
import com.valdanix.jinyuan.imbs.dto.response.DosingAdjustLogNewestDTO;
import com.valdanix.jinyuan.imbs.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.imbs.exception.UnifiedException;
import com.valdanix.jinyuan.imbs.service.DosingAdjustLogService;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Objects;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：加药自控调节日志记录
 */
@RestController
@RequestMapping("/dosingAdjustLog")
@Tag(name = "加药自控调节日志")
public class DosingAdjustLogController {

    /**
     * Used two ways: the generic MyBatis-Plus page and list calls driven by wrappers built here,
     * and the custom getNewestData method.
     */
    @Resource
    private DosingAdjustLogService dosingAdjustLogService;

    @Operation(summary = "加药预测记录分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<DosingAdjustLog>> page(@ParameterObject @Validated DosingAdjustLogSearchReq req,
                                                            @ParameterObject Pageable pageable) {
        // A start equal to the end passes this check and matches only records at exactly that
        // instant, because the bounds below are ge and le (inclusive).
        if (req.getStartTime().isAfter(req.getEndTime())) {
            throw new UnifiedException(UnifiedExceptionEnum.START_END_TIME_RANGE_LARGE);
        }
        LambdaQueryWrapper<DosingAdjustLog> queryWrapper = new LambdaQueryWrapper<>();
        // In the paged query both mining area and product line are always added as equality
        // conditions, unlike the list endpoint further down.
        queryWrapper.eq(DosingAdjustLog::getMiningAreaId, req.getMiningAreaId());
        queryWrapper.eq(DosingAdjustLog::getProductLineId, req.getProductLineId());
        queryWrapper.ge(DosingAdjustLog::getAdjustTime, req.getStartTime());
        queryWrapper.le(DosingAdjustLog::getAdjustTime, req.getEndTime());
        queryWrapper.orderByDesc(DosingAdjustLog::getAdjustTime);
        Page<DosingAdjustLog> page = new Page<>();
        // Spring's Pageable counts pages from zero, while MyBatis-Plus Page counts from one, so a
        // request for page=0 becomes current=1.
        page.setCurrent(pageable.getPageNumber() + 1);
        page.setSize(pageable.getPageSize());
        // The return value is ignored because page fills the same Page instance with its total and
        // records, which the next lines read.
        dosingAdjustLogService.page(page, queryWrapper);
        DataStoreDTO<DosingAdjustLog> dto = new DataStoreDTO<>();
        dto.setTotal(page.getTotal());
        dto.setRows(page.getRecords());
        return RestResponse.newSuccess(dto);
    }

    /**
     * Delegates entirely to the service, with no time-range check and no validation of the
     * request.
     */
    @Operation(summary = "判断一小时内是否有智能加药自控日志")
    @GetMapping("getNewestData")
    public RestResponse<DosingAdjustLogNewestDTO> getNewestData(@ParameterObject DosingAdjustLogViewDetailSearchReq req) {
        return RestResponse.newSuccess(dosingAdjustLogService.getNewestData(req));
    }

    /**
     * Despite the name, this overload is the unpaged list endpoint. Product line is optional here
     * and is filtered only when present, and every matching row is returned.
     */
    @Operation(summary = "加药预测记录列表")
    @GetMapping("list")
    public RestResponse<List<DosingAdjustLog>> page(@ParameterObject @Validated DosingAdjustLogViewDetailSearchReq req) {
        if (req.getStartTime().isAfter(req.getEndTime())) {
            throw new UnifiedException(UnifiedExceptionEnum.START_END_TIME_RANGE_LARGE);
        }
        LambdaQueryWrapper<DosingAdjustLog> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(DosingAdjustLog::getMiningAreaId, req.getMiningAreaId());
        if (Objects.nonNull(req.getProductLineId())) {
            queryWrapper.eq(DosingAdjustLog::getProductLineId, req.getProductLineId());
        }
        queryWrapper.ge(DosingAdjustLog::getAdjustTime, req.getStartTime());
        queryWrapper.le(DosingAdjustLog::getAdjustTime, req.getEndTime());
        queryWrapper.orderByDesc(DosingAdjustLog::getAdjustTime);
        return RestResponse.newSuccess(dosingAdjustLogService.list(queryWrapper));
    }
}
