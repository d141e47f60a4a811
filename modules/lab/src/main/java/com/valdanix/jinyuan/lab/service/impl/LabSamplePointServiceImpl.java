/*
 * Serves lab sample point records in four ways: a paged listing, the last synchronization time,
 * binding a point to another point together with its project-to-assay-index links, and a detail
 * view that merges analysis projects with those links. The paged listing adds mining area and
 * product line names from lookup maps supplied by JcssManagerService. Links are stored as
 * LabProjectBinding rows keyed by the lab sample point id. bindSamplePoint deletes and rewrites
 * them, and detailWithBinding reads them back keyed by lab project id.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.LabAnalysisProject;
import com.valdanix.jinyuan.lab.domain.LabProjectBinding;
import com.valdanix.jinyuan.lab.domain.LabSamplePoint;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.request.SamplePointBindReq;
import com.valdanix.jinyuan.lab.dto.response.LabProjectBindingDTO;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointDetailDTO;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointPageDTO;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.manager.JcssManagerService;
import com.valdanix.jinyuan.lab.mapper.LabSamplePointMapper;
import com.valdanix.jinyuan.lab.service.LabAnalysisProjectService;
import com.valdanix.jinyuan.lab.service.LabProjectBindingService;
import com.valdanix.jinyuan.lab.service.LabSamplePointService;

import jakarta.annotation.Resource;
import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 化验样品点表
 */
@Service
public class LabSamplePointServiceImpl extends ServiceImpl<LabSamplePointMapper, LabSamplePoint> implements LabSamplePointService {
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private LabProjectBindingService labProjectBindingService;
    @Resource
    private LabAnalysisProjectService labAnalysisProjectService;

    @Override
    public DataStoreDTO<LabSamplePointPageDTO> page(Pageable pageable, LabPageReq req) {
        DataStoreDTO<LabSamplePointPageDTO> page = new DataStoreDTO<>();
        // Converts the zero-based page into SQL limit and offset on the request itself, so page 2
        // with size 10 gives limit 10 and offset 20.
        req.setLimit(pageable.getPageSize());
        req.setOffset(pageable.getPageNumber() * pageable.getPageSize());
        // The count runs first so that an empty result skips the data query and returns total 0
        // with an empty row list.
        int num = baseMapper.queryCount(req);

        if (num == 0) {
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }
        List<LabSamplePointPageDTO> dataList = baseMapper.queryDataList(req);
        if (CollUtil.isNotEmpty(dataList)) {
            // Both lookup maps are fetched once per call and reused for every row, not once per
            // row.
            final Map<String, String> miningAreaMap = this.jcssManagerService.getMiningAreaMap();
            final Map<String, String> productLineMap = this.jcssManagerService.getProductLineMap();
            dataList.forEach(i -> {
                // A blank id yields an empty name, while an id missing from the map yields null.
                i.setProductLineName(StringUtil.isNotBlank(i.getProductLineId())?productLineMap.get(i.getProductLineId()):"");
                i.setMiningAreaName(StringUtil.isNotBlank(i.getMiningAreaId())?miningAreaMap.get(i.getMiningAreaId()):"");
            });
            page.setRows(dataList);
        }
        // Total comes from the count query, so it is set even when the data query returned no rows
        // and rows were left unset.
        page.setTotal((long) num);
        return page;


    }

    @Override
    public String getSynchronizeTime() {
        return baseMapper.getLastSynchronizeTime();
    }

    @Override
    @Transactional
    public Boolean bindSamplePoint(SamplePointBindReq samplePointBindReq) {
        // Fails before any write when the point does not exist.
        LabSamplePoint exist = this.baseMapper.selectById(samplePointBindReq.getId());
        if (exist == null) {
            throw new UnifiedException("实验室采样点不存在！");
        }
        if (!CollectionUtil.isEmpty(samplePointBindReq.getProjectBindingList())) {
            //判断不同项目绑定的化验指标是否有重复
            List<Long> bindIds = samplePointBindReq.getProjectBindingList().stream().filter(t -> t.getAssayIndexId() != null).map(t -> t.getAssayIndexId()).collect(Collectors.toList());
            Set<Long> bindIdSet = new HashSet<>();
            if (bindIds.size() > 0) {
                bindIdSet.addAll(bindIds);
                if (!Objects.equals(bindIds.size(), bindIdSet.size())) {
                    throw new UnifiedException("存在重复的采样点项目绑定！");
                }
            }
        }

        // Reads the record again and throws with the DATA_NOT_EMPTY code if it is missing by now.
        LabSamplePoint labSamplePoint = getById(samplePointBindReq.getId());
        if (Objects.isNull(labSamplePoint)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_NOT_EMPTY);
        }
        // Copies the request's binding id as given, so a null in the request clears the stored
        // value.
        labSamplePoint.setBindingSamplePointId(samplePointBindReq.getBindingSamplePointId());
        labSamplePoint.setUpdateTime(LocalDateTime.now());
        updateById(labSamplePoint);
        // Every existing binding of this point is deleted before inserting, which gives replace
        // semantics: an empty or absent list leaves the point with no bindings.
        labProjectBindingService.remove(new LambdaQueryWrapper<LabProjectBinding>().eq(LabProjectBinding::getLabSamplePointId, labSamplePoint.getId()));
        if (!CollectionUtil.isEmpty(samplePointBindReq.getProjectBindingList())) {
            //过滤掉非法的参数，获取真正的绑定信息
            List<LabProjectBindingDTO> bindingDTOS = samplePointBindReq.getProjectBindingList().stream().filter(t -> t.getAssayIndexId() != null && t.getLabProjectId() != null).collect(Collectors.toList());
            if (!CollectionUtil.isEmpty(bindingDTOS)) {
                // The sample point id on each new row comes from the stored record, not from the
                // request entries.
                labProjectBindingService.saveBatch(bindingDTOS.stream().map(t -> LabProjectBinding.builder().labProjectId(t.getLabProjectId()).assayIndexId(t.getAssayIndexId()).labSamplePointId(labSamplePoint.getId()).build()).collect(Collectors.toList()));
            }
        }
        return true;
    }

    @Override
    public LabSamplePointDetailDTO detailWithBinding(Long id) {
        LabSamplePoint point = this.baseMapper.selectById(id);
        if (point == null) {
            // A missing id returns null rather than throwing, unlike bindSamplePoint.
            return null;
        }
        LabSamplePointDetailDTO dto = new LabSamplePointDetailDTO();
        BeanUtils.copyProperties(point, dto);
        // Projects are matched on the point's samplePointId field, while bindings below are
        // matched on its primary key id.
        List<LabAnalysisProject> projects = labAnalysisProjectService.list(new LambdaQueryWrapper<LabAnalysisProject>().eq(LabAnalysisProject::getSamplePointId, point.getSamplePointId()));
        if (projects == null) {
            return dto;
        }
        List<LabProjectBinding> labProjectBindings = labProjectBindingService.list(new LambdaQueryWrapper<LabProjectBinding>().eq(LabProjectBinding::getLabSamplePointId, point.getId()));
        Map<Long, LabProjectBinding> labProjectBindingMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(labProjectBindings)) {
            // Keyed by lab project id; if two bindings share a project, the merge function keeps
            // the one that comes later in the list.
            labProjectBindingMap.putAll(labProjectBindings.stream().collect(Collectors.toMap(LabProjectBinding::getLabProjectId, t -> t, (t1, t2) -> t2)));
        }
        // Yields one entry per analysis project, bound or not; unbound projects keep a null
        // assayIndexId.
        dto.setProjectBindingList(projects.stream().map(t -> {
            LabProjectBinding binding = labProjectBindingMap.get(t.getId());
            LabProjectBindingDTO bindingDTO = new LabProjectBindingDTO();
            bindingDTO.setLabProjectId(t.getId());
            bindingDTO.setLabProjectName(t.getName());
            bindingDTO.setUnit(t.getUnit());
            bindingDTO.setAnalysisFrequency(t.getAnalysisFrequency());
            bindingDTO.setAnalysisWay(t.getAnalysisWay());
            bindingDTO.setStandardVal(t.getStandardVal());
            if (binding != null) {
                bindingDTO.setAssayIndexId(binding.getAssayIndexId());
            }
            return bindingDTO;
        }).collect(Collectors.toList()));


        return dto;
    }
}
