/*
 * Serves three dosing analysis reports for one water processing unit over a time window. Each
 * endpoint first parses the start and end strings, then passes them with the user and request to
 * validateAndGetDetail. That method checks the window, then loads the unit through a Feign client
 * and confirms the unit's mining area is one the user can access. Only then is the unit detail
 * handed to the matching service analysis.
 */
package com.valdanix.jinyuan.imbs.controller;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.ui.IWaterProcessingUnitFeignClient;
import com.valdanix.jinyuan.imbs.dto.SimpleUserDto;
import com.valdanix.jinyuan.imbs.dto.request.MedicateAnalysisReq;
import com.valdanix.jinyuan.imbs.dto.response.EffluentQualityDiagramDataResDTO;
import com.valdanix.jinyuan.imbs.dto.response.MedicateContrastResDTO;
import com.valdanix.jinyuan.imbs.dto.response.MedicateWaterQualityAnalysisResDTO;
import com.valdanix.jinyuan.imbs.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.imbs.exception.UnifiedException;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.service.MedicateAnalysisService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.support.RestResponse;
import com.valdanix.jinyuan.imbs.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description：加药分析
 */
@Tag(name = "加药分析")
@RestController
@RequestMapping("/medicate_analysis")
@AllArgsConstructor
public class MedicateAnalysisController {

    @Resource
    private final MedicateAnalysisService medicateAnalysisService;
    @Resource
    private final IWaterProcessingUnitFeignClient iWaterProcessingUnitFeignClient;
    @Resource
    private final JcssManagerService jcssManagerService;
    @Resource
    private final TenantIdHolder tenantIdHolder;

    @Operation(summary = "出水水质分析")
    @GetMapping("effluent_quality_analysis")
    public RestResponse<EffluentQualityDiagramDataResDTO> effluentQualityAnalyse(SimpleUserDto user, @ParameterObject @Validated MedicateAnalysisReq req) {
        LocalDateTime startTime;
        LocalDateTime endTime;
        try {
            // The strings must match hutool's standard date-time pattern with seconds. The same
            // parse block is repeated in all three endpoints.
            startTime = LocalDateTimeUtil.parse(req.getStartTime(), DatePattern.NORM_DATETIME_FORMATTER);
            endTime = LocalDateTimeUtil.parse(req.getEndTime(), DatePattern.NORM_DATETIME_FORMATTER);
        } catch (Exception e) {
            // Any parse failure, including a null or malformed string, becomes DATA_ERROR, and the
            // original exception is dropped.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
        // Throws before the service runs if the window or the access check fails; otherwise it
        // returns the unit detail.
        WaterProcessingUnitDetailDTO detailDTO = validateAndGetDetail(startTime, endTime, user, req);
        return RestResponse.newSuccess(medicateAnalysisService.effluentQualityAnalysis(detailDTO, startTime, endTime));
    }

    @Operation(summary = "加药水质分析")
    @GetMapping("medicate_water_quality_analysis")
    public RestResponse<MedicateWaterQualityAnalysisResDTO> medicateWaterQualityAnalysis(SimpleUserDto user, @ParameterObject @Validated MedicateAnalysisReq req) {
        LocalDateTime startTime;
        LocalDateTime endTime;
        try {
            startTime = LocalDateTimeUtil.parse(req.getStartTime(), DatePattern.NORM_DATETIME_FORMATTER);
            endTime = LocalDateTimeUtil.parse(req.getEndTime(), DatePattern.NORM_DATETIME_FORMATTER);
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
        WaterProcessingUnitDetailDTO detailDTO = validateAndGetDetail(startTime, endTime, user, req);
        return RestResponse.newSuccess(medicateAnalysisService.medicateWaterQualityAnalysis(detailDTO, startTime, endTime));
    }

    @Operation(summary = "药剂对比")
    @GetMapping("medicament_contrast")
    public RestResponse<MedicateContrastResDTO> medicamentContrast(SimpleUserDto user, @ParameterObject @Validated MedicateAnalysisReq req) {
        LocalDateTime startTime;
        LocalDateTime endTime;
        try {
            startTime = LocalDateTimeUtil.parse(req.getStartTime(), DatePattern.NORM_DATETIME_FORMATTER);
            endTime = LocalDateTimeUtil.parse(req.getEndTime(), DatePattern.NORM_DATETIME_FORMATTER);
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
        // 校验获取对应的处理单元
        WaterProcessingUnitDetailDTO detailDTO = validateAndGetDetail(startTime, endTime, user, req);
        return RestResponse.newSuccess(medicateAnalysisService.medicamentContrast(detailDTO, startTime, endTime));
    }

    private WaterProcessingUnitDetailDTO validateAndGetDetail(LocalDateTime startTime, LocalDateTime endTime, SimpleUserDto user, MedicateAnalysisReq req) {
        // Computed before the order check, so the value is negative for a reversed window, but the
        // next check throws before it is used.
        Duration duration = Duration.between(startTime, endTime);
        // Equal start and end times pass here and give a zero-length window.
        if (endTime.isBefore(startTime)) {
            throw new UnifiedException(UnifiedExceptionEnum.START_TIME_AFTER_END_TIME);
        }
        // toDays truncates toward zero, so 5 days 23 hours gives 5 and passes, while exactly 6
        // days gives 6 and is rejected.
        if (duration.toDays() > 5) {
            throw new UnifiedException(UnifiedExceptionEnum.START_END_TIME_RANGE_LARGE);
        }
        // Loads every mining area of the current tenant, then narrows them to those the user may
        // access. The result is a set of area IDs used for the permission check.
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
        Set<String> ownMiningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getUserId(), miningAreas), FacilityDTO::getId);
        // Long.valueOf throws NumberFormatException for a non-numeric unit ID, and that exception
        // is not converted here.
        RestResultDTO<WaterProcessingUnitDetailDTO> detailDTORestResponse = iWaterProcessingUnitFeignClient.processingUnitById(Long.valueOf(req.getProcessingUnitId()));
        // A null response or null data means the unit could not be loaded, which is reported as
        // DATA_ERROR rather than as a permission failure.
        if (detailDTORestResponse != null && detailDTORestResponse.getData() != null) {
            // The unit is returned only if the user has at least one area and that set contains
            // the unit's mining area ID.
            if (!CollectionUtils.isEmpty(ownMiningAreaIds) && ownMiningAreaIds.contains(detailDTORestResponse.getData().getMiningAreaId())) {
                return detailDTORestResponse.getData();
            }
        } else {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
        // Reached only when the unit loaded but its area is not among the user's areas, including
        // the case where the user has no areas at all.
        throw new UnifiedException(UnifiedExceptionEnum.DATA_NO_PERMISSION);
    }

}
