/*
 * Serves dosing abnormal records: a paged list joined with each record's handle details, a plain
 * filtered list, an upsert that records new abnormalities, and two actions that close a record.
 * Both handle and ignore load the record by id and write a DosingAbnormalHandleRecord linked to
 * it. Only after that save succeeds do they move the record's status to HANDLED or IGNORE and
 * stamp updateTime. Before that, handle can apply a side effect chosen by dealOperate: create or
 * update the sampling value setting for the record's product line and instrument, or switch that
 * line's model off or on. The paged list reads the handle records back to fill in remark, planned
 * time and handler.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DatePattern;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalHandleRecord;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalRecord;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetting;
import com.valdanix.jinyuan.equipment.dto.request.ChangeSwitchReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalRecordDealReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingAbnormalRecordPageRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DosingAbnormalDealOperateEnum;
import com.valdanix.jinyuan.equipment.enums.DosingAbnormalRecordStatusEnum;
import com.valdanix.jinyuan.equipment.enums.DosingWarnTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.DosingAbnormalRecordMapper;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalHandleRecordService;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalRecordService;
import com.valdanix.jinyuan.equipment.service.DosingConfigService;
import com.valdanix.jinyuan.equipment.service.SamplingValueSettingService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 加药异常记录服务实现类
 *
 */
@Service
public class DosingAbnormalRecordServiceImpl extends ServiceImpl<DosingAbnormalRecordMapper, DosingAbnormalRecord> implements DosingAbnormalRecordService {
    /**
     * Holds the handle records that handle and ignore write and that pageList reads back.
     */
    @Resource
    private DosingAbnormalHandleRecordService dosingAbnormalHandleRecordService;
    /**
     * Looks up and saves sampling value settings when a record is handled with
     * APPLY_SAMPLING_VALUE.
     */
    @Resource
    private SamplingValueSettingService samplingValueSettingService;
    /**
     * Switches a product line's model on or off for the CLOSE_MODEL and OPEN_MODEL operations.
     */
    @Resource
    private DosingConfigService dosingConfigService;

    @Override
    public DataStoreDTO<DosingAbnormalRecordPageRes> pageList(Pageable pageable, DosingAbnormalRecordPageReq req) {
        QueryWrapper<DosingAbnormalRecord> queryWrapper = new QueryWrapper<>();
        List<DosingAbnormalRecordPageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from zero and the MyBatis-Plus Page counts from one, so
        // the page number is offset by Constants.ONE.
        Page<DosingAbnormalRecord> page = new Page<>(pageable.getPageNumber() + Constants.ONE, pageable.getPageSize());
        // Status and mining areas are always filtered, and the other conditions are added only
        // when present. The status must be non-null, because it is compared with UNHANDLED further
        // down.
        queryWrapper.lambda().eq(DosingAbnormalRecord::getStatus, req.getStatus());
        queryWrapper.lambda().in(DosingAbnormalRecord::getMiningAreaId, req.getMiningAreaIds());
        if (StringUtils.isNotEmpty(req.getProductLineId())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getProductLineId, req.getProductLineId());
        }
        if (Objects.nonNull(req.getWarnType())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getWarningType, req.getWarnType());
        }
        // The time range applies only when both ends are given, so a single bound is ignored.
        if (Objects.nonNull(req.getStartTime()) && Objects.nonNull(req.getEndTime())) {
            queryWrapper.lambda().ge(DosingAbnormalRecord::getOccurTime, req.getStartTime())
                    .le(DosingAbnormalRecord::getOccurTime, req.getEndTime());
        }
        if (StringUtils.isNotBlank(req.getDeviceCode())) {
            // Device code is a substring match here, unlike the exact match in
            // queryAbnormalRecordList.
            queryWrapper.lambda().like(DosingAbnormalRecord::getDeviceCode, req.getDeviceCode());
        }
        // Sorts by newest updateTime first, so records just handled or ignored come to the top.
        queryWrapper.lambda().orderByDesc(DosingAbnormalRecord::getUpdateTime);
        // page fills both the records and the total count into the same Page object.
        page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            Map<Long, DosingAbnormalHandleRecord> recordMap = new HashMap<>(16);
            // Records that are still UNHANDLED have no handle record to show, so the lookup is
            // skipped for that status. For any other status, the handle records for all ids on
            // this page are fetched in one query.
            if (!req.getStatus().equals(DosingAbnormalRecordStatusEnum.UNHANDLED.getType())) {
                Set<Long> ids = page.getRecords().stream().map(DosingAbnormalRecord::getId).collect(Collectors.toSet());
                // When one abnormal record has several handle records, the merge function keeps
                // whichever one the list returns first.
                recordMap.putAll(dosingAbnormalHandleRecordService.list(Wrappers.<DosingAbnormalHandleRecord>lambdaQuery().in(DosingAbnormalHandleRecord::getDosingAbnormalRecordId, ids))
                        .stream().collect(Collectors.toMap(DosingAbnormalHandleRecord::getDosingAbnormalRecordId, Function.identity(), (e1, e2) -> e1)));
            }
            page.getRecords().forEach(record -> {
                DosingAbnormalRecordPageRes res = new DosingAbnormalRecordPageRes();
                // copyProperties brings over the fields with matching names, and the warning type
                // name is then resolved from the enum.
                BeanUtils.copyProperties(record, res);
                res.setWarningTypeName(DosingWarnTypeEnum.getNameByType(record.getWarningType()));
                res.setDeviceCode(record.getDeviceCode());
                if (recordMap.containsKey(record.getId())) {
                    res.setDealRemark(recordMap.get(record.getId()).getDealRemark());
                    res.setPlanDealTime(recordMap.get(record.getId()).getPlanDealTime());
                    // The createTime and createUser copied from the abnormal record are
                    // overwritten with the handle record's values, so for handled or ignored rows
                    // they describe the handling.
                    res.setCreateTime(recordMap.get(record.getId()).getCreateTime());
                    res.setCreateUser(recordMap.get(record.getId()).getCreateUser());
                }
                dataList.add(res);
            });
        }
        // The total is the count of all matching rows, not the size of this page.
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }

    /**
     * Rolls back on any exception, checked or not, so a UnifiedException thrown later also undoes
     * the writes already made in this transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean handle(DosingAbnormalRecordDealReq req, UserStaffDetailDTO detailDTO) {
        DosingAbnormalRecord abnormalRecord = getById(req.getId());
        if (Objects.isNull(abnormalRecord)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // With no dealOperate, only the handle record and the status change are written. A value
        // that matches none of the three operations behaves the same way.
        if (Objects.nonNull(req.getDealOperate())) {
            if (req.getDealOperate().equals(DosingAbnormalDealOperateEnum.APPLY_SAMPLING_VALUE.getType())) {
                // Applying a sampling value needs all five fields: planned time, instrument code,
                // sampling value, application time and instrument type.
                if (Objects.isNull(req.getPlanDealTime()) || StringUtils.isBlank(req.getInstrumentCode())
                        || Objects.isNull(req.getSamplingValue()) || Objects.isNull(req.getApplicationTime()) || Objects.isNull(req.getInstrumentType())) {
                    throw new UnifiedException(UnifiedExceptionEnum.APPLY_EMPTY);
                }
                // The setting is keyed by the abnormal record's product line and the requested
                // instrument code. An existing setting is updated by its id, otherwise a new one
                // is created, and in both cases it is saved enabled.
                SamplingValueSetting setting = samplingValueSettingService.querySamplingValue(abnormalRecord.getProductLineId(), req.getInstrumentCode());
                if (Objects.isNull(setting)) {
                    if (!samplingValueSettingService.save(SamplingValueSettingSaveReq.builder()
                            .miningAreaId(abnormalRecord.getMiningAreaId())
                            .productLineId(abnormalRecord.getProductLineId())
                            .instrumentCode(req.getInstrumentCode())
                            .instrumentType(req.getInstrumentType())
                            .samplingValue(req.getSamplingValue())
                            .applicationTime(req.getApplicationTime())
                            .status(true)
                            .build(), detailDTO)) {
                        throw new UnifiedException(UnifiedExceptionEnum.SAVE_SETTING_FAILED);
                    }
                } else {
                    if (!samplingValueSettingService.update(SamplingValueSettingSaveReq.builder()
                            .id(setting.getId())
                            .miningAreaId(abnormalRecord.getMiningAreaId())
                            .productLineId(abnormalRecord.getProductLineId())
                            .instrumentCode(req.getInstrumentCode())
                            .instrumentType(req.getInstrumentType())
                            .samplingValue(req.getSamplingValue())
                            .applicationTime(req.getApplicationTime())
                            .status(true)
                            .build(), detailDTO)) {
                        throw new UnifiedException(UnifiedExceptionEnum.SAVE_SETTING_FAILED);
                    }
                }
            } else if (req.getDealOperate().equals(DosingAbnormalDealOperateEnum.CLOSE_MODEL.getType())) {
                // Turns the model off for the record's product line, with a fixed reason text.
                dosingConfigService.updModelStatus(ChangeSwitchReq.builder()
                        .productLineId(abnormalRecord.getProductLineId())
                        .switchStatus(CommonJudgeEnum.NO.getType())
                        .executionReason("处理手动关闭模型")
                        .build(), detailDTO);
            } else if (req.getDealOperate().equals(DosingAbnormalDealOperateEnum.OPEN_MODEL.getType())) {
                // Turns the model on for the record's product line, with its own fixed reason
                // text.
                dosingConfigService.updModelStatus(ChangeSwitchReq.builder()
                        .productLineId(abnormalRecord.getProductLineId())
                        .switchStatus(CommonJudgeEnum.YES.getType())
                        .executionReason("处理手动开启模型")
                        .build(), detailDTO);
            }
        }
        DosingAbnormalHandleRecord record = new DosingAbnormalHandleRecord();
        // The request id is the abnormal record's id, so it is cleared after copying. Otherwise
        // the new handle record would take that id as its own primary key.
        BeanUtils.copyProperties(req, record);
        record.setId(null);
        record.setDosingAbnormalRecordId(req.getId());
        record.setCreateUser(detailDTO.getStaffName());
        // The status moves to HANDLED only once the handle record is saved. If the save fails, the
        // method throws instead, which rolls back this transaction.
        boolean flag = dosingAbnormalHandleRecordService.save(record);
        if (flag) {
            abnormalRecord.setStatus(DosingAbnormalRecordStatusEnum.HANDLED.getType());
            abnormalRecord.setUpdateTime(LocalDateTime.now());
            return updateById(abnormalRecord);
        }
        throw new UnifiedException(UnifiedExceptionEnum.SAVE_HANDLE_DATA_FAIL);
    }

    /**
     * Marks a record as ignored by saving a handle record that carries only the remark, the record
     * id and the staff name, then setting the status to IGNORE and stamping updateTime.
     */
    @Override
    public Boolean ignore(DosingAbnormalRecordDealReq req, UserStaffDetailDTO detailDTO) {
        DosingAbnormalRecord abnormalRecord = getById(req.getId());
        if (Objects.isNull(abnormalRecord)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        boolean flag = dosingAbnormalHandleRecordService.save(DosingAbnormalHandleRecord.builder()
                .dealRemark(req.getDealRemark())
                .dosingAbnormalRecordId(req.getId())
                .createUser(detailDTO.getStaffName())
                .build());
        // As in handle, the status changes only when the handle record save returns true.
        if (flag) {
            abnormalRecord.setStatus(DosingAbnormalRecordStatusEnum.IGNORE.getType());
            abnormalRecord.setUpdateTime(LocalDateTime.now());
            return updateById(abnormalRecord);
        } else {
            throw new UnifiedException(UnifiedExceptionEnum.SAVE_HANDLE_DATA_FAIL);
        }
    }

    /**
     * Inserts or updates an abnormal record from the request and returns its id.
     */
    @Override
    public Long saveOrUpdate(DosingAbnormalRecordSaveReq req) {
        DosingAbnormalRecord record = new DosingAbnormalRecord();
        // occurTime arrives as a String, which Spring's copyProperties skips because the types
        // differ. It is therefore parsed separately with the yyyy-MM-dd HH:mm:ss pattern, and a
        // null or differently formatted value throws.
        BeanUtils.copyProperties(req, record);
        record.setOccurTime(LocalDateTime.parse(req.getOccurTime(), DatePattern.NORM_DATETIME_FORMATTER));
        // MyBatis-Plus inserts when the id is null, and otherwise updates, or inserts if no row
        // has that id. After an insert, the generated id is set on the entity, and that id is what
        // is returned.
        saveOrUpdate(record);
        return record.getId();
    }

    /**
     * Lists every matching record without paging or ordering. Every filter is optional, so an
     * empty request returns the whole table.
     */
    @Override
    public List<DosingAbnormalRecordListRes> queryAbnormalRecordList(DosingAbnormalRecordReq req) {
        List<DosingAbnormalRecordListRes> list = new ArrayList<>();
        QueryWrapper<DosingAbnormalRecord> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getMiningAreaId, req.getMiningAreaId());
        }
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getProductLineId, req.getProductLineId());
        }
        if (Objects.nonNull(req.getWarningType())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getWarningType, req.getWarningType());
        }
        if (Objects.nonNull(req.getEquipWarningSubclass())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getEquipWarningSubclass, req.getEquipWarningSubclass());
        }
        if (StringUtils.isNotBlank(req.getDeviceCode())) {
            // Matches the device code exactly, unlike the substring match in pageList.
            queryWrapper.lambda().eq(DosingAbnormalRecord::getDeviceCode, req.getDeviceCode());
        }
        // The time filter is driven by startTime: with no endTime the range runs up to now, and an
        // endTime without a startTime is ignored. Both strings use the yyyy-MM-dd HH:mm:ss
        // pattern.
        if (StringUtils.isNotBlank(req.getStartTime())) {
            if (StringUtils.isBlank(req.getEndTime())) {
                queryWrapper.lambda().ge(DosingAbnormalRecord::getOccurTime,
                        LocalDateTime.parse(req.getStartTime(), DatePattern.NORM_DATETIME_FORMATTER))
                        .le(DosingAbnormalRecord::getOccurTime, LocalDateTime.now());
            } else {
                queryWrapper.lambda().ge(DosingAbnormalRecord::getOccurTime,
                                LocalDateTime.parse(req.getStartTime(), DatePattern.NORM_DATETIME_FORMATTER))
                        .le(DosingAbnormalRecord::getOccurTime,
                                LocalDateTime.parse(req.getEndTime(), DatePattern.NORM_DATETIME_FORMATTER));
            }
        }
        if (Objects.nonNull(req.getStatus())) {
            queryWrapper.lambda().eq(DosingAbnormalRecord::getStatus, req.getStatus());
        }
        List<DosingAbnormalRecord> recordList = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(recordList)) {
            recordList.forEach(record -> {
                DosingAbnormalRecordListRes res = new DosingAbnormalRecordListRes();
                BeanUtils.copyProperties(record, res);
                res.setWarningTypeName(DosingWarnTypeEnum.getNameByType(record.getWarningType()));
                list.add(res);
            });
        }
        return list;
    }
}
