/*
 * Stores counter rows per date span, task type and mining area for a cockpit panel, and turns them
 * into task totals. saveData replaces the rows of one span, type and area with the request's
 * name/value pairs. queryTaskTotalData returns those rows as key-value objects. queryTaskTotal
 * resolves a date span from a time range through CockpitPanelQueryService, then maps rows by show
 * name and task type onto the in-progress, reported and expired counts of patrol, maintain and
 * repair tasks. It then sums each task type's total.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelTaskTotal;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.TaskTotalSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.TaskTotalDTO;
import com.valdanix.jinyuan.data.enums.TaskTypeEnum;
import com.valdanix.jinyuan.data.mapper.PanelTaskTotalMapper;
import com.valdanix.jinyuan.data.service.CockpitPanelQueryService;
import com.valdanix.jinyuan.data.service.PanelTaskTotalService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 任务数量统计表 服务实现类
 *
 */
@Service
public class PanelTaskTotalServiceImpl extends ServiceImpl<PanelTaskTotalMapper, PanelTaskTotal> implements PanelTaskTotalService {

    /**
     * Supplies getDateSection, which turns a date range into the date span sign that rows are
     * filtered by.
     */
    @Resource
    private CockpitPanelQueryService cockpitPanelQueryService;

    @Override
    public Boolean saveData(TaskTotalSaveReq req) {
        List<PanelTaskTotal> saveList = new ArrayList<>();
        // The delete matches date span, task type and mining area, so only the rows of the saved
        // area are cleared for that span and type.
        remove(Wrappers.<PanelTaskTotal>lambdaQuery().eq(PanelTaskTotal::getDateSpanSign, req.getDateSpanSign()).eq(PanelTaskTotal::getTaskType, req.getTaskType()).eq(PanelTaskTotal::getMiningAreaId, req.getMiningAreaId()));
        req.getDataList().forEach(i -> {
            PanelTaskTotal dto = new PanelTaskTotal();
            // Copies the request's shared fields into each row. Only show name and show value come
            // from the entry, and the entry's showValue is stored as the entity's showVal.
            BeanUtils.copyProperties(req, dto);
            dto.setShowName(i.getShowName());
            dto.setShowVal(i.getShowValue());
            saveList.add(dto);
        });
        return saveBatch(saveList);
    }

    @Override
    public List<PanelKvDTO> queryTaskTotalData(Integer taskType, Integer dateSpanSign, String miningAreaId) {
        List<PanelKvDTO> list = new ArrayList<>();
        QueryWrapper<PanelTaskTotal> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelTaskTotal::getTaskType, taskType);
        queryWrapper.lambda().eq(PanelTaskTotal::getDateSpanSign, dateSpanSign);
        queryWrapper.lambda().eq(PanelTaskTotal::getMiningAreaId, miningAreaId);
        List<PanelTaskTotal> dataList = list(queryWrapper);
        // When no rows match, this returns null rather than an empty list.
        if(CollUtil.isNotEmpty(dataList)){
            dataList.forEach(i -> list.add(PanelKvDTO.builder().showValue(i.getShowVal()).showName(i.getShowName()).build()));
            return list;
        }
        return null;
    }

    @Override
    public TaskTotalDTO queryTaskTotal(LocalDateTime startTime, LocalDateTime endTime, String miningAreaId) {
        TaskTotalDTO dto = new TaskTotalDTO();

        // Only the date parts of start and end are passed, as yyyy-MM-dd strings from
        // LocalDate.toString. A null section skips the query and returns a DTO with every count
        // unset.
        Integer dateSection = cockpitPanelQueryService.getDateSection(startTime.toLocalDate().toString(), endTime.toLocalDate().toString());
        if(Objects.nonNull(dateSection)){
            QueryWrapper<PanelTaskTotal> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(PanelTaskTotal::getDateSpanSign, dateSection);
            queryWrapper.lambda().eq(PanelTaskTotal::getMiningAreaId, miningAreaId);
            List<PanelTaskTotal> list = list(queryWrapper);
            // Rows are told apart by their exact show name text and task type, and a row matching
            // no branch is ignored. If two rows share a name and type, the later one overwrites
            // the earlier.
            if(CollUtil.isNotEmpty(list)){
                list.forEach(i -> {
                    if(i.getShowName().equals("执行中数量")){
                        // 执行中
                        if(i.getTaskType().equals(TaskTypeEnum.PATROL.getType())){
                            // A null stored value counts as Constants.ZERO; any other value goes
                            // through Integer.valueOf.
                            dto.setPatrollingNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }else if(i.getTaskType().equals(TaskTypeEnum.MAINTAIN.getType())){
                            dto.setMaintainingNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }else if(i.getTaskType().equals(TaskTypeEnum.REPAIR.getType())){
                            dto.setRepairingNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }
                    }else if(i.getShowName().equals("已汇报数量")){
                        // 已汇报
                        if(i.getTaskType().equals(TaskTypeEnum.PATROL.getType())){
                            dto.setPatrolReportNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }else if(i.getTaskType().equals(TaskTypeEnum.MAINTAIN.getType())){
                            dto.setMaintainReportNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }else if(i.getTaskType().equals(TaskTypeEnum.REPAIR.getType())){
                            dto.setRepairReportNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }
                    }else if(i.getShowName().equals("已失效数量")){
                        // 已失效
                        if(i.getTaskType().equals(TaskTypeEnum.PATROL.getType())){
                            dto.setPatrolExpireNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }else if(i.getTaskType().equals(TaskTypeEnum.MAINTAIN.getType())){
                            dto.setMaintainExpireNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }else if(i.getTaskType().equals(TaskTypeEnum.REPAIR.getType())){
                            dto.setRepairExpireNum(Objects.nonNull(i.getShowVal()) ? Integer.valueOf(i.getShowVal()) : Constants.ZERO);
                        }
                    }
                });
                // Each total adds in-progress, reported and expired counts. A count with no row
                // is treated as zero.
                dto.setMaintainNum(Objects.requireNonNullElse(dto.getMaintainingNum(), Constants.ZERO) + Objects.requireNonNullElse(dto.getMaintainReportNum(), Constants.ZERO) + Objects.requireNonNullElse(dto.getMaintainExpireNum(), Constants.ZERO));
                // For example, 3 patrols in progress, 5 reported and no expired row give a planned
                // patrol count of 8.
                dto.setPlanPatrolNum(Objects.requireNonNullElse(dto.getPatrollingNum(), Constants.ZERO) + Objects.requireNonNullElse(dto.getPatrolReportNum(), Constants.ZERO) + Objects.requireNonNullElse(dto.getPatrolExpireNum(), Constants.ZERO));
                dto.setRepairNum(Objects.requireNonNullElse(dto.getRepairingNum(), Constants.ZERO) + Objects.requireNonNullElse(dto.getRepairReportNum(), Constants.ZERO) + Objects.requireNonNullElse(dto.getRepairExpireNum(), Constants.ZERO));
            }
        }
        // When the section is null or no rows match, every count, totals included, stays unset
        // rather than zero.
        return dto;
    }
}
