/*
 * MyBatis-Plus service for analysis projects. It offers a paged listing filtered by mining area
 * and name and filled in with bound index names and sample point names. It also reads the last
 * synchronisation time and rebinds a project's index. page resolves a mining area to its sampling
 * points, then to the indexes bound to those points, and keeps only projects whose binding index
 * is among them. After the page query, the names are joined in memory from two bulk lookups.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.AssayIndex;
import com.valdanix.jinyuan.lab.domain.LabAnalysisProject;
import com.valdanix.jinyuan.lab.domain.LabSamplePoint;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.domain.SamplingPointIndex;
import com.valdanix.jinyuan.lab.dto.request.AnalysisProjectReq;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.response.AnalysisProjectPageDTO;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.mapper.LabAnalysisProjectMapper;
import com.valdanix.jinyuan.lab.service.AssayIndexService;
import com.valdanix.jinyuan.lab.service.LabAnalysisProjectService;
import com.valdanix.jinyuan.lab.service.LabSamplePointService;
import com.valdanix.jinyuan.lab.service.SamplingPointIndexService;
import com.valdanix.jinyuan.lab.service.SamplingPointService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class LabAnalysisProjectServiceImpl extends ServiceImpl<LabAnalysisProjectMapper, LabAnalysisProject> implements LabAnalysisProjectService {

    @Resource
    private SamplingPointService samplingPointService;
    @Resource
    private SamplingPointIndexService samplingPointIndexService;
    @Resource
    private AssayIndexService assayIndexService;
    @Resource
    private LabSamplePointService labSamplePointService;

    @Override
    public DataStoreDTO<AnalysisProjectPageDTO> page(Pageable pageable, LabPageReq req) {
        DataStoreDTO<AnalysisProjectPageDTO> page = new DataStoreDTO<>();
        List<AnalysisProjectPageDTO> dataList = new ArrayList<>();
        //传入矿区ID时，先查询该矿区下的所有采样点，再查询这些采样点绑定的检测指标，按绑定的检测指标过滤检测项目
        Page<LabAnalysisProject> recordPage = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<LabAnalysisProject> queryWrapper = new QueryWrapper<>();
        if (StringUtil.isNotBlank(req.getMiningAreaId())) {
            Set<Long> indexIds = new HashSet<>();
            List<SamplingPoint> samplingPoints = samplingPointService.list(Wrappers.<SamplingPoint>lambdaQuery().eq(SamplingPoint::getMiningAreaId, req.getMiningAreaId()));
            if (CollUtil.isEmpty(samplingPoints)) {
                return page;
            }
            // The IDs of the area's sampling points are matched against
            // SamplingPointIndex.samplePointId.
            indexIds.addAll(samplingPoints.stream().map(SamplingPoint::getId).collect(Collectors.toSet()));
            List<SamplingPointIndex> indexList = samplingPointIndexService.list(Wrappers.<SamplingPointIndex>lambdaQuery().in(SamplingPointIndex::getSamplePointId, indexIds));
            if (CollUtil.isEmpty(indexList)) {
                return page;
            }
            // The set removes duplicate index IDs shared by several points, and a project's
            // bindingIndexId must be in it.
            queryWrapper.lambda().in(LabAnalysisProject::getBindingIndexId, indexList.stream().map(SamplingPointIndex::getIndexId).collect(Collectors.toSet()));
        }
        if (StringUtil.isNotBlank(req.getName())) {
            queryWrapper.lambda().like(LabAnalysisProject::getName, req.getName());
        }
        // Fills recordPage's records and total in place.
        this.page(recordPage, queryWrapper);

        if (CollUtil.isNotEmpty(recordPage.getRecords())) {
            // Loads every AssayIndex, not only those used on the page, to map index ID to item
            // name.
            List<AssayIndex> indexList = assayIndexService.list();
            // Duplicate AssayIndex IDs keep the last item name, and a null item name is kept as null.
            Map<Long, String> indexMap = new HashMap<>(16);
            indexList.forEach(e -> indexMap.put(e.getId(), e.getItemName()));
            // One query fetches the sample points for every sample point ID on the page.
            List<LabSamplePoint> samplePoints = labSamplePointService.list(Wrappers.<LabSamplePoint>lambdaQuery().in(LabSamplePoint::getSamplePointId, recordPage.getRecords().stream().map(e -> e.getSamplePointId()).collect(Collectors.toSet())));
            Map<Integer, LabSamplePoint> samplePointMap =new HashMap<>(16);
            if(CollUtil.isNotEmpty(samplePoints)){
                // When two rows share a samplePointId, the first one wins, so toMap does not throw
                // on the duplicate key.
                samplePointMap.putAll(samplePoints.stream().collect(Collectors.toMap(LabSamplePoint::getSamplePointId, Function.identity(), (e1, e2) -> e1)));
            }

            recordPage.getRecords().forEach(record -> {
                AnalysisProjectPageDTO dto = new AnalysisProjectPageDTO();
                // Copies the matching properties, and the two names are then filled from the maps,
                // staying null when no match is found.
                BeanUtils.copyProperties(record, dto);
                dto.setBindingIndexName(indexMap.get(record.getBindingIndexId()));
                dto.setSamplePointName(Objects.nonNull(record.getSamplePointId()) && samplePointMap.containsKey(record.getSamplePointId()) ? samplePointMap.get(record.getSamplePointId()).getName() : null);
                dataList.add(dto);
            });
        }
        page.setRows(dataList);
        // The total comes from the count query and is independent of the rows on this page.
        page.setTotal(recordPage.getTotal());
        return page;
    }

    @Override
    public String getSynchronizeTime() {
        return baseMapper.getLastSynchronizeTime();
    }

    @Override
    public Boolean bindAnalysisProject(AnalysisProjectReq analysisProjectReq) {

        LabAnalysisProject labAnalysisProject = this.getById(analysisProjectReq.getId());
        if (Objects.isNull(labAnalysisProject)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_NOT_EMPTY);
        }

        labAnalysisProject.setBindingIndexId(analysisProjectReq.getBindingIndexId());
        labAnalysisProject.setUpdateTime(LocalDateTime.now());

        return this.updateById(labAnalysisProject);
    }
}
