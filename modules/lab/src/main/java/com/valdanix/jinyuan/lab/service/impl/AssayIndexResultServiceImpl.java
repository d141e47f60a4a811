/*
 * Turns assay data for one index type and one sample-time window into flat rows of mining area,
 * production line and measured concentration. The single method narrows step by step through four
 * injected services and its own mapper: the type by name, that type's indexes, results in the
 * window, index results matching both, then sampling points of the OUT function type. It returns
 * an empty list as soon as any step finds nothing.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.domain.AssayIndex;
import com.valdanix.jinyuan.lab.domain.AssayIndexResult;
import com.valdanix.jinyuan.lab.domain.AssayIndexType;
import com.valdanix.jinyuan.lab.domain.AssayResult;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.lab.mapper.AssayIndexResultMapper;
import com.valdanix.jinyuan.lab.service.AssayIndexResultService;
import com.valdanix.jinyuan.lab.service.AssayIndexService;
import com.valdanix.jinyuan.lab.service.AssayIndexTypeService;
import com.valdanix.jinyuan.lab.service.AssayResultService;
import com.valdanix.jinyuan.lab.service.SamplingPointService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.stereotype.Service;

/**
 * 化验结果指标 ServiceImpl
 */
@Service
public class AssayIndexResultServiceImpl extends ServiceImpl<AssayIndexResultMapper, AssayIndexResult> implements AssayIndexResultService {

    /**
     * Each injected service is used only for its inherited wrapper-based list query, one per
     * narrowing step.
     */
    @Resource
    private AssayIndexService assayIndexService;
    @Resource
    private SamplingPointService samplingPointService;
    @Resource
    private AssayResultService assayResultService;
    @Resource
    private AssayIndexTypeService assayIndexTypeService;




    @Override
    public List<LabAssayDataDTO> queryAssayDataList(LocalDateTime beginTime, LocalDateTime endTime, String assayIndexTypeName) {
        List<LabAssayDataDTO> dtoList = new ArrayList<>();
        // A name match may return several types, but only the first one returned is used, so
        // duplicate names make the choice depend on query order.
        List<AssayIndexType> assayIndexTypeList = assayIndexTypeService.list(Wrappers.<AssayIndexType>lambdaQuery()
                .eq(AssayIndexType::getName, assayIndexTypeName));
        if(CollUtil.isEmpty(assayIndexTypeList)){
            return dtoList;
        }
        List<AssayIndex> assayIndexList = assayIndexService.list(Wrappers.<AssayIndex>lambdaQuery()
                .eq(AssayIndex::getIndexTypeId, IterableUtils.first(assayIndexTypeList).getId()) );
        if(CollUtil.isEmpty(assayIndexList)){
            return dtoList;
        }
        // Both bounds on sample time are inclusive (ge and le). Results are not filtered by
        // sampling point here; points are checked later.
        List<AssayResult> assayResultList = assayResultService.list(Wrappers.<AssayResult>lambdaQuery()
                .ge(AssayResult::getSampleTime,beginTime)
                .le(AssayResult::getSampleTime,endTime));
        if(CollUtil.isEmpty(assayResultList)){
            return dtoList;
        }
        // Maps each result id to its sample point id. The loop uses this map to link index rows
        // back to points, and its values feed the point query.
        Map<Long, Long> assayResultMap = assayResultList.stream().collect(Collectors.toMap(AssayResult::getId, AssayResult::getSamplePointId));
        // Keeps only index results that belong to a result in the window and to an index of the
        // chosen type. Both id sets are non-empty because of the earlier checks.
        List<AssayIndexResult> assayIndexResultList = this.list(Wrappers.<AssayIndexResult>lambdaQuery()
                .in(AssayIndexResult::getAssayResultId, assayResultList.stream().map(e->e.getId()).collect(Collectors.toSet()))
                .in(AssayIndexResult::getIndexId, assayIndexList.stream().map(e->e.getId()).collect(Collectors.toSet())));

        if(CollUtil.isEmpty(assayIndexResultList)){
            return dtoList;
        }
        // Only points whose function type equals the type of FunctionTypeEnum.OUT remain, so index
        // rows tied to other points are dropped in the loop.
        List<SamplingPoint> samplingPointList = samplingPointService.list(Wrappers.<SamplingPoint>lambdaQuery()
                .in(SamplingPoint::getId, assayResultMap.values())
                .eq(SamplingPoint::getFunctionType, FunctionTypeEnum.OUT.getType()));
        if(CollUtil.isEmpty(samplingPointList)){
            return dtoList;
        }
        // On a duplicate point id, the merge function keeps the first point.
        Map<Long, SamplingPoint> samplingPointMap = samplingPointList.stream().collect(Collectors.toMap(SamplingPoint::getId, Function.identity(), (e1, e2) -> e1));
        // One DTO is made per index result row, not per point. Example: result 1 maps to point 10
        // and result 2 to point 20, and only point 10 is OUT. Each index row of result 1 then
        // yields a DTO, and rows of result 2 yield none.
        for (AssayIndexResult assayIndexResult : assayIndexResultList) {
            if(assayResultMap.containsKey(assayIndexResult.getAssayResultId())){
                Long samplePointId = assayResultMap.get(assayIndexResult.getAssayResultId());
                if(samplingPointMap.containsKey(samplePointId)){
                    LabAssayDataDTO dto = new LabAssayDataDTO();
                    dto.setMiningAreaId(samplingPointMap.get(samplePointId).getMiningAreaId());
                    dto.setProductLineId(samplingPointMap.get(samplePointId).getProductionLineId());
                    dto.setAssayResult(assayIndexResult.getMonitorConcentration());
                    dtoList.add(dto);
                }
            }

        }
        return dtoList;

    }
}
