/*
 * Serves instrument daily and monthly report data as a paged list and as line chart points, both
 * limited to the mining areas the logged-in user can see. Each endpoint resolves the user through
 * UmsManagerService, loads that user's mining areas from FacilityService, writes their codes into
 * the request object, and then calls InstrumentDataReportService. A user with no visible areas
 * gets an empty result without the report service being called.
 */
package com.valdanix.jinyuan.blockchain.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.blockchain.dto.request.instrumentDataReport.InstrumentDataReportReq;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.InstrumentDataDayReportRes;
import com.valdanix.jinyuan.blockchain.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.blockchain.exception.UnifiedException;
import com.valdanix.jinyuan.blockchain.manager.UmsManagerService;
import com.valdanix.jinyuan.blockchain.service.FacilityService;
import com.valdanix.jinyuan.blockchain.service.InstrumentDataReportService;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/instrument_data_report")
@Tag(name = "仪表数据日月报表")
public class InstrumentDataReportController {
    @Resource
    private InstrumentDataReportService instrumentDataReportService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private FacilityService facilityService;

    /**
     * 分页列表
     *
     * @return 分页数据
     */
    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<InstrumentDataDayReportRes>> page(Pageable pageable, @Validated @ParameterObject InstrumentDataReportReq req,
                                                                       HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // Areas are looked up by the user's id. The result decides both whether any data is
        // returned and which area codes filter it.
        Collection<FacilityDTO> list = facilityService.getMiningAreaByUserId(userInfo.getId());
        if (CollUtil.isEmpty(list)) {
            // No visible areas means there is nothing to show, so an empty page with a total of 0
            // is returned directly.
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        //取用户可见矿区的编码
        List<String> miningAreaCodeList = list.stream().map(FacilityDTO::getCode).collect(Collectors.toList());
        // The codes are set on the bound request after validation, so the service filters by the
        // user's visible areas together with the client's other filter fields.
        req.setMiningAreaCodes(miningAreaCodeList);
        return RestResponse.newSuccess(instrumentDataReportService.pageList(pageable, req));
    }

    @Operation(summary = "查询折线图")
    @GetMapping("query_line")
    public RestResponse<List<InstrumentDataDayReportRes>> queryLine(@Validated @ParameterObject InstrumentDataReportReq req) {
        // The line chart is drawn for one instrument, so a blank code is rejected here. The paged
        // list does not require a code. Like the paged list, this endpoint is scoped to the
        // mining areas visible to the current user.
        if (StringUtils.isBlank(req.getInstrumentCode())) {
            throw new UnifiedException(UnifiedExceptionEnum.INSTRUMENT_CODE_NOT_NULL);
        }
        // This endpoint takes no HttpServletRequest parameter, so the current request comes from
        // Spring's RequestContextHolder, which holds it for the thread serving the call.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> list = facilityService.getMiningAreaByUserId(userInfo.getId());
        if (CollUtil.isEmpty(list)) {
            // Here the empty result is a plain empty list, because the line chart is not paged.
            return RestResponse.newSuccess(new ArrayList<>());
        }
        req.setMiningAreaCodes(list.stream().map(FacilityDTO::getCode).collect(Collectors.toList()));
        // queryDataList receives no Pageable, so the points come back as one unpaged list.
        return RestResponse.newSuccess(instrumentDataReportService.queryDataList(req));
    }


}
