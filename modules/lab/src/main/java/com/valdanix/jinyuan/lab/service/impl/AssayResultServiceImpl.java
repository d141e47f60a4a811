/*
 * Stores, edits, deletes, audits, lists and summarizes lab assay results, and parses an assay
 * spreadsheet into an in-memory structure. Each result row has two kinds of child rows keyed by
 * its id: audit-history records and one indexed measurement per assay index. Writes insert the
 * parent first and then use its generated id for the children, so the parent insert must come
 * first. Reads join these rows in memory with sampling points, staff names from the user service,
 * and facility data. The daily stats method groups archived results by assay user, then sampling
 * point, then index, and emits one summary per group.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.common.exception.VortexException;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.domain.AssayIndex;
import com.valdanix.jinyuan.lab.domain.AssayIndexResult;
import com.valdanix.jinyuan.lab.domain.AssayResult;
import com.valdanix.jinyuan.lab.domain.AssayResultRecord;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexResultSaveReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultAuditReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultPageReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexResultDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayResultDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayResultImportDTO;
import com.valdanix.jinyuan.lab.dto.response.AssayResultImportItemDTO;
import com.valdanix.jinyuan.lab.dto.response.AssayResultPageRes;
import com.valdanix.jinyuan.lab.dto.response.AssayResultRecordDetailRes;
import com.valdanix.jinyuan.lab.enums.AssayResultAuditStateEnum;
import com.valdanix.jinyuan.lab.enums.DataSourceEnum;
import com.valdanix.jinyuan.lab.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.manager.FileHelper;
import com.valdanix.jinyuan.lab.manager.JcssManagerService;
import com.valdanix.jinyuan.lab.manager.UmsManagerService;
import com.valdanix.jinyuan.lab.mapper.AssayIndexMapper;
import com.valdanix.jinyuan.lab.mapper.AssayIndexResultMapper;
import com.valdanix.jinyuan.lab.mapper.AssayResultMapper;
import com.valdanix.jinyuan.lab.mapper.AssayResultRecordMapper;
import com.valdanix.jinyuan.lab.mapper.SamplingPointMapper;
import com.valdanix.jinyuan.lab.service.AssayResultRecordService;
import com.valdanix.jinyuan.lab.service.AssayResultService;
import com.valdanix.jinyuan.lab.service.SamplingPointService;
import com.valdanix.jinyuan.lab.util.StreamUtils;
import com.valdanix.jinyuan.lab.util.TimeUtils;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
* @description 针对表【assay_result(检测结果表)】的数据库操作Service实现
*/

@Slf4j
@Service
public class AssayResultServiceImpl extends ServiceImpl<AssayResultMapper, AssayResult>
        implements AssayResultService {

    @Resource
    private AssayResultRecordMapper assayResultRecordMapper;

    /**
     * Used only by audit, which writes its one or two history records through a single saveBatch
     * call instead of inserting them one by one.
     */
    @Resource
    private AssayResultRecordService assayResultRecordService;

    @Resource
    private AssayIndexResultMapper assayIndexResultMapper;

    @Resource
    private AssayIndexMapper assayIndexMapper;

    @Resource
    private SamplingPointMapper samplingPointMapper;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private FileHelper fileHelper;


    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    SamplingPointService samplingPointService;

    /**
     * Called only by getMiningAreaByUserId, which reads a user's permission scope and department
     * org ids from it.
     */
    @Resource
    IUmsService iUmsService;

    /**
     * Calibration value that stats treats as the marked flag: a group is marked only when its last
     * index result's calibration equals 1.
     */
    private static final int MARKED = 1;

    /**
     * Fallback assay user id that stats gives to archived results with a null assay user, so they
     * still form their own group.
     */
    private static final String LAB_2000_USER_ID = "2000";
    /**
     * Display name for the fallback user, built by appending a fixed suffix to the id; stats uses
     * it instead of a staff-name lookup when the group's user id equals the fallback id.
     */
    private static final String LAB_2000_USER_NAME = LAB_2000_USER_ID + "方实验室";

    /**
     * Creates a manual, unaudited result with an initial history record and its index results; the
     * returned flag reflects only the parent insert.
     */
    @Override
    public Boolean save(AssayResultSaveReq req, String userId) {
        AssayResult assayResult = new AssayResult();
        // Copies every property whose name matches from the request, then overrides creator, audit
        // state and data source, so the request can't set those three.
        BeanUtils.copyProperties(req, assayResult);
        assayResult.setCreatorId(userId);
        assayResult.setAuditState(AssayResultAuditStateEnum.UNAUDITED.getType());
        assayResult.setDataSource(DataSourceEnum.MANUAL.getType());
        // The insert fills the generated id into assayResult, which the record and the index
        // results below read as their foreign key.
        int insert = baseMapper.insert(assayResult);
        // The first history record copies the same request fields and starts as unaudited, with
        // the creator also set as its audit user.
        AssayResultRecord assayResultRecord = new AssayResultRecord();
        BeanUtils.copyProperties(req, assayResultRecord);
        assayResultRecord.setAssayResultId(assayResult.getId());
        assayResultRecord.setAuditUserId(userId);
        assayResultRecord.setCreatorId(userId);
        assayResultRecord.setAuditState(AssayResultAuditStateEnum.UNAUDITED.getType());
        assayResultRecordMapper.insert(assayResultRecord);
        //保存结果指标基础数据
        for (AssayIndexResultSaveReq indexResultSaveReq : req.getIndexResultList()) {
            // One index-result row per request item, each linked to the new result id; an empty
            // list creates none.
            AssayIndexResult assayIndexResult = new AssayIndexResult();
            BeanUtils.copyProperties(indexResultSaveReq, assayIndexResult);
            assayIndexResult.setAssayResultId(assayResult.getId());
            assayIndexResultMapper.insert(assayIndexResult);
        }
        // Reports success from the parent insert count only, so a child insert that returns zero
        // does not change the result.
        return insert > 0;
    }

    /**
     * Only the creator may edit: it overwrites the stored result from the request, appends a new
     * unaudited history record, and upserts each index result sent.
     */
    @Override
    public Boolean update(AssayResultSaveReq req, String userId) {
        AssayResult assayResult = baseMapper.selectById(req.getId());
        if (assayResult == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_RESULT_EMPTY);
        }
        // Creator ids are compared with equals, so a result whose stored creator differs from
        // userId is rejected with NOT_PERMIT before anything is written.
        if (!assayResult.getCreatorId().equals(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        // Request fields overwrite the loaded entity, and the data source is forced back to manual
        // even if the row came from another source.
        BeanUtils.copyProperties(req, assayResult);
        assayResult.setDataSource(DataSourceEnum.MANUAL.getType());
        int insert = baseMapper.updateById(assayResult);
        // A fresh history record is appended on every update; earlier records are kept, so the
        // history grows by one row per edit.
        AssayResultRecord assayResultRecord = new AssayResultRecord();
        BeanUtils.copyProperties(req, assayResultRecord);
        assayResultRecord.setAssayResultId(assayResult.getId());
        assayResultRecord.setAuditUserId(userId);
        assayResultRecord.setCreatorId(userId);
        assayResultRecord.setAuditState(AssayResultAuditStateEnum.UNAUDITED.getType());
        // copyProperties also copied the request's id, which is the parent result id, into the
        // record; clearing it lets the insert create a new row rather than reuse that id.
        assayResultRecord.setId(null);
        assayResultRecordMapper.insert(assayResultRecord);
        //试验指标基础数据
        for (AssayIndexResultSaveReq indexResultSaveReq : req.getIndexResultList()) {
            // Looks up the existing row for this result and index pair; selectOne expects at most
            // one match, so duplicate rows for the same pair would make this lookup fail.
            AssayIndexResult indexResult = assayIndexResultMapper.selectOne(new LambdaQueryWrapper<AssayIndexResult>().eq(AssayIndexResult::getAssayResultId, req.getId()).eq(AssayIndexResult::getIndexId, indexResultSaveReq.getIndexId()));
            // Upsert: an index not yet stored is inserted under this result, an existing one is
            // overwritten in place; stored indexes missing from the request are left unchanged.
            if (indexResult == null) {
                AssayIndexResult assayIndexResult = new AssayIndexResult();
                BeanUtils.copyProperties(indexResultSaveReq, assayIndexResult);
                assayIndexResult.setAssayResultId(assayResult.getId());
                assayIndexResultMapper.insert(assayIndexResult);
            } else {
                BeanUtils.copyProperties(indexResultSaveReq, indexResult);
                assayIndexResultMapper.updateById(indexResult);
            }
        }
        return insert > 0;
    }

    /**
     * Deletes results by id together with all their history records and index results.
     */
    @Override
    public Boolean delete(Set<Long> ids) {
        // The returned count covers only parent rows that existed; the child deletes below run for
        // the whole id set either way.
        int i = baseMapper.deleteBatchIds(ids);
        assayResultRecordMapper.delete(new LambdaUpdateWrapper<AssayResultRecord>().in(AssayResultRecord::getAssayResultId, ids));
        assayIndexResultMapper.delete(new LambdaUpdateWrapper<AssayIndexResult>().in(AssayIndexResult::getAssayResultId, ids));
        // True only when every id removed a row; for example 3 ids with 2 existing rows gives 2 !=
        // 3, so false, although the children of all 3 ids were deleted.
        return ids.size() == i;
    }

    /**
     * Builds a full view of one result: its fields, sampling point name, attached files, staff
     * names for four user ids, index results with their index definitions, and the audit history.
     */
    @Override
    public AssayResultDetailRes detail(Long id, String tenantId) {
        AssayResultDetailRes res = new AssayResultDetailRes();
        AssayResult assayResult = baseMapper.selectById(id);
        if (assayResult == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_RESULT_EMPTY);
        }
        BeanUtils.copyProperties(assayResult, res);
        // A second query that adds an explicit deleted = true condition runs only when this lookup
        // returns nothing, so a point this first query does not return can still supply its name.
        SamplingPoint samplingPoint = samplingPointMapper.selectOne(new LambdaQueryWrapper<SamplingPoint>().eq(SamplingPoint::getId, assayResult.getSamplePointId()));
        if (samplingPoint == null) {
            samplingPoint = samplingPointMapper.selectOne(new LambdaQueryWrapper<SamplingPoint>().eq(SamplingPoint::getId, assayResult.getSamplePointId()).eq(SamplingPoint::getDeleted, true));
        }

        if (samplingPoint != null) {
            res.setSamplePointName(samplingPoint.getName());
        }
        // Files are stored as one comma-separated id string; for example "11,12" is split into two
        // ids and resolved through the file helper in a single call.
        if (StringUtils.hasText(assayResult.getFiles())) {
            List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(assayResult.getFiles().split(",")));
            res.setFiles(files);
        }
        // One tenant-wide user lookup turns staff ids into names for every id field below,
        // including each history record, instead of querying per id.
        Map<String, String> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // Collectors.toMap throws on a duplicate staff id or a null staff name, so the user
            // service must return unique ids with names set.
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
        }
        // A name is filled only when the id is non-empty and known in the tenant; otherwise the
        // name field stays as copied from the entity.
        if (!StringUtils.isEmpty(res.getAssayUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getAssayUserId())) {
            res.setAssayUserName(userMap.get(res.getAssayUserId()));
        }
        if (!StringUtils.isEmpty(res.getAuditUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getAuditUserId())) {
            res.setAuditUserName(userMap.get(res.getAuditUserId()));
        }
        if (!StringUtils.isEmpty(res.getSampleUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getSampleUserId())) {
            res.setSampleUserName(userMap.get(res.getSampleUserId()));
        }
        if (!StringUtils.isEmpty(res.getCreatorId()) && !userMap.isEmpty() && userMap.containsKey(res.getCreatorId())) {
            res.setCreatorName(userMap.get(res.getCreatorId()));
        }
        //试验指标基础数据
        List<AssayIndexResult> assayIndexResults = assayIndexResultMapper.selectList(new LambdaQueryWrapper<AssayIndexResult>().eq(AssayIndexResult::getAssayResultId, id));
        // The list is attached to the response before it is filled, so a result with no index rows
        // still returns an empty list rather than null.
        List<AssayIndexResultDetailRes> assayIndexResultList = new ArrayList<>();
        res.setAssayIndexResultList(assayIndexResultList);
        if (CollectionUtil.isNotEmpty(assayIndexResults)) {
            List<Long> indexIds = assayIndexResults.stream().map(AssayIndexResult::getIndexId).collect(Collectors.toList());
            Map<Long, AssayIndex> assayIndexMap = new HashMap<>(16);
            // All index definitions are fetched in one call by the collected ids and mapped by id;
            // an index result whose definition is missing keeps only its own copied fields.
            List<AssayIndex> assayIndices = assayIndexMapper.listByAssayIndexIds(indexIds);
            if (!CollectionUtils.isEmpty(assayIndices)) {
                assayIndexMap.putAll(assayIndices.stream().collect(Collectors.toMap(AssayIndex::getId, Function.identity())));
            }

            for (AssayIndexResult assayIndexResult : assayIndexResults) {
                AssayIndexResultDetailRes resultDetailRes = new AssayIndexResultDetailRes();
                BeanUtils.copyProperties(assayIndexResult, resultDetailRes);
                AssayIndex assayIndex = assayIndexMap.get(assayIndexResult.getIndexId());
                if (assayIndex != null) {
                    resultDetailRes.setItemName(assayIndex.getItemName());
                    resultDetailRes.setMonitorAccordance(assayIndex.getMonitorAccordance());
                    resultDetailRes.setQualifiedRangeMax(assayIndex.getQualifiedRangeMax());
                    resultDetailRes.setQualifiedRangeMin(assayIndex.getQualifiedRangeMin());
                    resultDetailRes.setUnit(assayIndex.getUnit());
                }
                assayIndexResultList.add(resultDetailRes);
            }
        }
        // History records are read in database order with no sort, each getting its audit user's
        // name from the same user map.
        List<AssayResultRecord> assayResultRecords = assayResultRecordMapper.selectList(new LambdaQueryWrapper<AssayResultRecord>().eq(AssayResultRecord::getAssayResultId, id));
        List<AssayResultRecordDetailRes> assayResultRecordList = new ArrayList<>();
        res.setAssayResultRecordList(assayResultRecordList);

        if (CollectionUtil.isNotEmpty(assayResultRecords)) {

            for (AssayResultRecord assayResultRecord : assayResultRecords) {
                AssayResultRecordDetailRes resultDetailRes = new AssayResultRecordDetailRes();
                BeanUtils.copyProperties(assayResultRecord, resultDetailRes);
                if (!StringUtils.isEmpty(resultDetailRes.getAuditUserId()) && !userMap.isEmpty() && userMap.containsKey(resultDetailRes.getAuditUserId())) {
                    resultDetailRes.setAuditUserName(userMap.get(resultDetailRes.getAuditUserId()));
                }
                assayResultRecordList.add(resultDetailRes);
            }
        }
        return res;
    }

    /**
     * Sets the audit state, opinion and auditor on the result and appends history records, all in
     * one transaction that rolls back on any exception.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean audit(AssayResultAuditReq req, String userId) {
        // The auditor becomes the calling user, overwriting any earlier auditor; no check compares
        // the current state with the requested one.
        AssayResult assayResult = baseMapper.selectById(req.getId());
        if (assayResult == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_RESULT_EMPTY);
        }
        assayResult.setAuditUserId(userId);
        assayResult.setAuditState(req.getAuditState());
        assayResult.setAuditOpinion(req.getAuditOpinion());
        int updateById = baseMapper.updateById(assayResult);
        // Archiving writes two records, an AUDIT record first and then one carrying the requested
        // state; every other state writes only the second.
        List<AssayResultRecord> saveList = new ArrayList<>();
        //如果是审核通过的  就在审核记录表新增两条记录 审核通过和审核通过的（录入）
        if (req.getAuditState().equals(AssayResultAuditStateEnum.ARCHIVED.getType())) {
            AssayResultRecord assayResultRecord = new AssayResultRecord();
            assayResultRecord.setAssayResultId(assayResult.getId());
            assayResultRecord.setAuditUserId(userId);
            assayResultRecord.setCreatorId(userId);
            assayResultRecord.setAuditState(AssayResultAuditStateEnum.AUDIT.getType());
            assayResultRecord.setAuditOpinion(req.getAuditOpinion());
            saveList.add(assayResultRecord);
        }
        // The record always copies the requested state and opinion, so the history shows the same
        // state the result now holds.
        AssayResultRecord assayResultRecord = new AssayResultRecord();
        assayResultRecord.setAssayResultId(assayResult.getId());
        assayResultRecord.setAuditUserId(userId);
        assayResultRecord.setCreatorId(userId);
        assayResultRecord.setAuditState(req.getAuditState());
        assayResultRecord.setAuditOpinion(req.getAuditOpinion());
        saveList.add(assayResultRecord);
        // Both records are saved in one batch inside the transaction, so a failure here also
        // undoes the result update above.
        assayResultRecordService.saveBatch(saveList);
        return updateById > 0;
    }

    /**
     * Returns one page of results filtered by the request, each enriched with staff names and
     * sampling point name, ordered by sample time newest first.
     */
    @Override
    public DataStoreDTO<AssayResultPageRes> page(Pageable pageable, AssayResultPageReq req, String tenantId) {
        DataStoreDTO<AssayResultPageRes> resultData = new DataStoreDTO<>();
        List<AssayResultPageRes> dataList = new ArrayList<>();
        // Pageable numbers pages from 0 while the MyBatis-Plus Page numbers from 1, so request
        // page 0 with size 20 becomes Page(1, 20).
        Page<AssayResult> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<AssayResult> queryWrapper = new QueryWrapper<>();
        Map<String, String> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
        }
        // Ids of staff whose name contains the requested text, used as an IN filter on the assay
        // user.
        List<String> userIds = new ArrayList<>();
        if (StringUtils.hasText(req.getUserName())) {
            if (CollectionUtil.isNotEmpty(userList)) {
                for (UserStaffDetailDTO staffDetailDTO : userList) {
                    // Substring match: searching "Li" matches both "Li" and "Lina", and both ids
                    // go into the filter.
                    if (staffDetailDTO.getStaffName().contains(req.getUserName())) {
                        userIds.add(staffDetailDTO.getId());
                    }
                }
                // When a name is given but no staff matches, or the tenant has no staff, an empty
                // result with no rows or total is returned before any query runs.
                if (CollectionUtil.isEmpty(userIds)) {
                    return resultData;
                }
            } else {
                return resultData;
            }
        }
        // Every condition below has a guard, so a null request field adds no filter; the start and
        // end create-time bounds are compared against sample time, not create time.
        if (Objects.nonNull(req.getDataSource())) {
            queryWrapper.lambda().eq(AssayResult::getDataSource, req.getDataSource());
        }
        // All bounds are inclusive, ge and le, so a result exactly at the start or end time is
        // included.
        queryWrapper.lambda().in(CollectionUtil.isNotEmpty(userIds), AssayResult::getAssayUserId, userIds).eq(req.getSamplePointId() != null, AssayResult::getSamplePointId, req.getSamplePointId()).eq(req.getAuditState() != null, AssayResult::getAuditState, req.getAuditState())
                .ge(req.getStartAssayTime() != null, AssayResult::getAssayTime, req.getStartAssayTime()).le(req.getEndAssayTime() != null, AssayResult::getAssayTime, req.getEndAssayTime()).ge(Objects.nonNull(req.getStartCreateTime()), AssayResult::getSampleTime, req.getStartCreateTime()).le(Objects.nonNull(req.getEndCreateTime()), AssayResult::getSampleTime, req.getEndCreateTime())
                .orderByDesc(AssayResult::getSampleTime);
        // The page call runs a count query and a paged select and writes both the records and the
        // total into the page object.
        page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())){
            Map<Long, SamplingPoint> samplingPointMap = new HashMap<>(16);
            // Sampling points for the whole page are loaded in one IN query using the distinct
            // point ids, then matched to rows by id.
            Set<Long> samplePointIds = page.getRecords().stream().map(AssayResult::getSamplePointId).collect(Collectors.toSet());
            List<SamplingPoint> samplingPoints = samplingPointMapper.selectList(new LambdaQueryWrapper<SamplingPoint>().in(SamplingPoint::getId, samplePointIds));
            if (CollectionUtil.isNotEmpty(samplingPoints)) {
                samplingPointMap.putAll(samplingPoints.stream().collect(Collectors.toMap(SamplingPoint::getId, Function.identity())));
            }
            // Each row gets its names the same way detail does, and a row whose point is not found
            // keeps a null point name.
            page.getRecords().forEach(i -> {
                AssayResultPageRes res = new AssayResultPageRes();
                BeanUtils.copyProperties(i, res);

                if (!StringUtils.isEmpty(res.getAssayUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getAssayUserId())) {
                    res.setAssayUserName(userMap.get(res.getAssayUserId()));
                }
                if (!StringUtils.isEmpty(res.getAuditUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getAuditUserId())) {
                    res.setAuditUserName(userMap.get(res.getAuditUserId()));
                }
                if (!StringUtils.isEmpty(res.getSampleUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getSampleUserId())) {
                    res.setSampleUserName(userMap.get(res.getSampleUserId()));
                }
                if (!StringUtils.isEmpty(res.getCreatorId()) && !userMap.isEmpty() && userMap.containsKey(res.getCreatorId())) {
                    res.setCreatorName(userMap.get(res.getCreatorId()));
                }
                SamplingPoint samplingPoint = samplingPointMap.get(res.getSamplePointId());
                if (samplingPoint != null) {
                    res.setSamplePointName(samplingPoint.getName());
                }
                dataList.add(res);
            });
        }
        // The total is the count of all matching rows, not the size of this page.
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * Summarizes one day's archived results per assay user, sampling point and index, giving
     * count, sum, max and min concentration plus location details.
     */
    @Override
    public List<AssayStatsDto> stats(String tenantId, LocalDate businessDay) {
        log.info("array result stat, businessDay:{}", businessDay);
        // The day runs from its start to its end as given by TimeUtils, and between includes both
        // ends.
        final LocalDateTime startTime = TimeUtils.startOfDay(businessDay);
        final LocalDateTime endTime = TimeUtils.endOfDay(businessDay);
        LambdaQueryWrapper<AssayResult> wrapper = new LambdaQueryWrapper<>();
        // Only results whose assay time falls inside the day are counted.
        wrapper.between(AssayResult::getAssayTime, startTime, endTime);
        // 只统计已审核的数据
        wrapper.eq(AssayResult::getAuditState, AssayResultAuditStateEnum.ARCHIVED.getType());

        List<AssayResult> assayResults = list(wrapper);
        log.info("array result stat, assayResults size:{}", assayResults.size());

        // 如果没有数据, 直接返回
        if (CollectionUtils.isEmpty(assayResults)) {
            // With no archived results that day, the method returns early before any other lookup.
            return Lists.newArrayList();
        }

        // Index results for all of the day's results are fetched in one IN query, then grouped by
        // parent id so each result's measurements can be found without more queries.
        List<Long> assayResultIds = StreamUtils.map(assayResults, AssayResult::getId);

        List<AssayIndexResult> assayIndexResults = assayIndexResultMapper
            .selectList(new LambdaQueryWrapper<AssayIndexResult>().in(AssayIndexResult::getAssayResultId, assayResultIds));

        Map<Long, List<AssayIndexResult>> assayIndexResultMap = assayIndexResults.stream()
            .collect(Collectors.groupingBy(AssayIndexResult::getAssayResultId, Collectors.toList()));

        log.info("array result stat, assayResultIds size:{}", assayResultIds.size());

        // 如果没有数据, 直接返回
        if (CollectionUtils.isEmpty(assayIndexResults)) {
            // Results that exist but have no index rows also end the method with an empty list.
            return Lists.newArrayList();
        }

        // Index ids may repeat across results; the definitions are then looked up in one call and
        // keyed by id.
        List<Long> assayIndexIds = StreamUtils.map(assayIndexResults, AssayIndexResult::getIndexId);

        List<AssayIndex> assayIndices = assayIndexMapper.listByAssayIndexIds(assayIndexIds);
        // Maps.uniqueIndex throws if two returned definitions share an id.
        Map<Long, AssayIndex> assayIndexMap = Maps.uniqueIndex(assayIndices, AssayIndex::getId);

        // For each point the production line id and the mining area id go into separate maps,
        // keeping only points where that id is set.
        List<SamplingPoint> points = samplingPointMapper.listBySamplingPointIds(
            StreamUtils.map(assayResults, AssayResult::getSamplePointId));
        Map<Long, String> pointIdToProductionIdMap = StreamUtils.toMap(
            points.stream().filter(t -> t.getProductionLineId() != null).collect(Collectors.toList()),
            SamplingPoint::getId, SamplingPoint::getProductionLineId);
        Map<Long, String> pointIdToMiningAreaIdMap = StreamUtils.toMap(
            points.stream().filter(t -> t.getMiningAreaId() != null).collect(Collectors.toList()),
            SamplingPoint::getId, SamplingPoint::getMiningAreaId);

        // pointMap supplies each summary's point name and function type; a point missing from it
        // yields nulls for those three fields.
        Map<Long, SamplingPoint> pointMap = StreamUtils.toMap(points, SamplingPoint::getId, t -> t);

        // Production line facilities carry their mining area name and id inside dataJson; a
        // facility without dataJson or without those keys maps to null.
        Collection<FacilityDTO> facilities = jcssManagerService.getProductLine(tenantId);

        Map<String, String> productLineToMineNameMap = StreamUtils.putToMap(facilities, FacilityDTO::getId,
            e -> Optional.ofNullable(e.getDataJson()).map(m -> m.get("MiningAreaName")).map(Object::toString)
                .orElse(null));

        Map<String, String> productLineToMineIdMap = StreamUtils.putToMap(facilities, FacilityDTO::getId,
            e -> Optional.ofNullable(e.getDataJson()).map(m -> m.get("MiningAreaId")).map(Object::toString)
                .orElse(null));

        // Map from mining area id to name, used for points that have no production line.
        Map<String, String> miningAreaMap = jcssManagerService.getMiningAreaMap();

        // Staff id to name, used for every user except the fallback id.
        List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(tenantId);
        Map<String, String> userIdToStaffNameMap = StreamUtils.toMap(users, UserStaffDetailDTO::getId,
            UserStaffDetailDTO::getStaffName);

        // 如果assayUserId为空, 2000方实验室统计时间补录的数据会为null, id默认为2000
        assayResults.stream().forEach(t -> {
            // groupingBy below throws on a null key, so results without an assay user are given
            // the fallback id and grouped under it.
            if (t.getAssayUserId() == null) {
                t.setAssayUserId(LAB_2000_USER_ID);
            }
        });
        // The first grouping is by assay user; groups come from a HashMap, so their output order
        // is not defined.
        Map<String, List<AssayResult>> assayResultMap = assayResults.stream()
            .collect(Collectors.groupingBy(AssayResult::getAssayUserId, Collectors.toList()));

        return assayResultMap.values().stream().<List<AssayStatsDto>>map(as -> {
            // Every member of a group shares the same key, so the last element serves to read the
            // group's user id; the same pattern is used for points and indexes below.
            String assayUserId = Iterables.getLast(as).getAssayUserId();
            // The second grouping is by sampling point within one user's results.
            return as.stream().collect(Collectors.groupingBy(AssayResult::getSamplePointId)).values().stream()
                .map(pointArs -> {
                    // All index results of this user and point are merged into one list, with
                    // results that have none contributing an empty list.
                    Long samplePointId = Iterables.getLast(pointArs).getSamplePointId();
                    final SamplingPoint samplingPoint = pointMap.get(samplePointId);
                    List<AssayIndexResult> airs = pointArs.stream().map(a -> assayIndexResultMap
                            .getOrDefault(a.getId(), Lists.newArrayList()))
                        .collect(Lists::newArrayList, List::addAll, List::addAll);
                    // Index results with a null index id are dropped before grouping, so the third
                    // grouping, by index, never sees a null key.
                    Map<Long, List<AssayIndexResult>> airsMap = airs.stream()
                        .filter(t -> t.getIndexId() != null)
                        .collect(Collectors.groupingBy(AssayIndexResult::getIndexId));

                    // An index group whose definition was not found is skipped, so it produces no
                    // summary.
                    return airsMap.values().stream()
                        .filter(indexAirs -> assayIndexMap.containsKey(Iterables.getLast(indexAirs).getIndexId()))
                        .map(indexAirs -> {
                        // Mining area comes from the production line when the point has one, else
                        // from the point's own mining area id. assayNum counts every record in the
                        // group, while sum, max and min use only non-null concentrations. Example:
                        // values 1.2, 3.4 and null give assayNum 3, sum 4.6, max 3.4000, min
                        // 1.2000 (scale 4, HALF_EVEN); all null gives sum 0 and max and min of
                        // ZERO.
                        AssayIndex assayIndex = assayIndexMap.get(Iterables.getLast(indexAirs).getIndexId());
                        return AssayStatsDto.builder()
                            .assayUserId(assayUserId)
                            // 如果assayUserId为空, 2000方实验室统计时间补录的数据会为null, id默认为2000
                            .assayUserName(assayUserId.equals(LAB_2000_USER_ID) ? LAB_2000_USER_NAME :
                                userIdToStaffNameMap.get(assayUserId))
                            .miningAreaName(!StringUtils.isEmpty(pointIdToProductionIdMap.get(samplePointId)) ?
                                productLineToMineNameMap.get(pointIdToProductionIdMap.get(samplePointId)) :
                                miningAreaMap.get(pointIdToMiningAreaIdMap.get(samplePointId)))
                            .miningAreaId(!StringUtils.isEmpty(pointIdToProductionIdMap.get(samplePointId)) ?
                                productLineToMineIdMap.get(pointIdToProductionIdMap.get(samplePointId)) :
                                pointIdToMiningAreaIdMap.get(samplePointId))
                            .itemName(assayIndex.getItemName())
                            .qualifiedRangeMax(assayIndex.getQualifiedRangeMax())
                            .qualifiedRangeMin(assayIndex.getQualifiedRangeMin())
                            .unit(assayIndex.getUnit())
                            .assayNum(indexAirs.size())
                            .concentrationSum(BigDecimal.valueOf(indexAirs.stream()
                                .filter(t -> t.getMonitorConcentration() != null)
                                .mapToDouble(AssayIndexResult::getMonitorConcentration)
                                .sum()))
                            .maxConcentration(indexAirs.stream()
                                .filter(t -> t.getMonitorConcentration() != null)
                                .max(Comparator.comparing(AssayIndexResult::getMonitorConcentration)
                                )
                                .map(AssayIndexResult::getMonitorConcentration)
                                .map(BigDecimal::new)
                                .map(t -> t.setScale(4, RoundingMode.HALF_EVEN))
                                .orElse(BigDecimal.ZERO))
                            .minConcentration(indexAirs.stream()
                                .filter(t -> t.getMonitorConcentration() != null)
                                .min(Comparator.comparing(AssayIndexResult::getMonitorConcentration
                                ))
                                .map(AssayIndexResult::getMonitorConcentration)
                                .map(BigDecimal::new)
                                .map(t -> t.setScale(4, RoundingMode.HALF_EVEN))
                                .orElse(BigDecimal.ZERO))
                            // 安全阈值需要手工勾选, 默认不勾选
                            .marked(Objects.equals(Iterables.getLast(indexAirs).getCalibration(), MARKED))
                            .samplePointId(samplePointId)
                            .samplePointName((samplingPoint != null) ?
                                samplingPoint.getName() : null)
                            .functionType((samplingPoint != null) ?
                                samplingPoint.getFunctionType() : null)
                            .functionTypeName((samplingPoint != null) ?
                                FunctionTypeEnum.getName(samplingPoint.getFunctionType()) : null)
                            .build();
                    }).collect(Collectors.toList());
                })
                .collect(Lists::newArrayList, List::addAll, List::addAll);

        }).filter(CollectionUtils::isNotEmpty)
            .collect(Lists::newArrayList, List::addAll, List::addAll);
    }

    /**
     * Reads the first sheet of an .xls workbook into a map from sampling location to its sample
     * name and rows of timed values; nothing is saved.
     */
    @Override
    public Object importExcel(String tenantId, MultipartFile file) {
        try {
            // 获取sheet对象
            HSSFWorkbook sheets = new HSSFWorkbook(file.getInputStream());
            // HSSFWorkbook reads only the binary .xls format; other formats fail when opened.
            Sheet sheet = sheets.getSheetAt(0);
            // getLastRowNum is zero-based, so a sheet must have at least four rows: two header
            // rows and two or more data rows; otherwise Assert throws IllegalArgumentException
            // with the template message.
            Assert.isTrue(sheet.getLastRowNum() >= 3, "模板有误");
            Map<String, AssayResultImportDTO> map = Maps.newHashMap();
            // Row 0 holds a date above each value column and row 1 holds a time; a value's label
            // combines the entries in its own column.
            Row headRow = sheet.getRow(0);
            Row titleRow = sheet.getRow(1);
            // Location and sample name carry over between rows, so a blank cell, for example under
            // a merged cell, reuses the last non-empty value.
            String samplingLocation = "";
            String sampleName = "";
            // Data rows start at index 2 and run to the last row inclusive.
            for (int i = 2; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                // 判断是否为空行
                if (ObjectUtil.isEmpty(row)) {
                    // Missing rows are skipped, and so are rows with no cell in column 1.
                    continue;
                }
                // Columns 1 to 6 are read as strings; getStringCellValue throws on numeric cells,
                // and only IOException is caught, so those columns must be text.
                Cell firstCell = row.getCell(1);
                if (ObjectUtil.isEmpty(firstCell)) {
                    continue;
                }
                // A blank location reuses the previous one; if the first data row is blank, the
                // key stays the empty string.
                samplingLocation = StrUtil.isNotEmpty(firstCell.getStringCellValue()) ? firstCell.getStringCellValue() : samplingLocation;

                // Rows for the same location append to one DTO, so its item list collects items
                // from every row of that location.
                AssayResultImportDTO dto = map.get(samplingLocation);
                if (ObjectUtil.isEmpty(dto)) {
                    dto = new AssayResultImportDTO();
                }
                dto.setSamplingLocation(samplingLocation);
                // Column 2 is read directly, so a data row without a cell there fails.
                sampleName = StrUtil.isNotEmpty(row.getCell(2).getStringCellValue()) ? row.getCell(2).getStringCellValue() : sampleName;
                if (StrUtil.isNotEmpty(sampleName)) {
                    dto.setSampleName(sampleName);
                }
                // An empty or null list on the DTO is replaced by a new list, which the DTO takes
                // when it is set back at the end of the row.
                List<AssayResultImportItemDTO> itemList = dto.getItemList();
                if (CollUtil.isEmpty(itemList)) {
                    itemList = Lists.newArrayList();
                }
                // Columns 3 to 6 give item, unit, control indicator and frequency, copied into
                // every value item of this row.
                String analysisItem = row.getCell(3).getStringCellValue();
                String unit = row.getCell(4).getStringCellValue();
                String controlIndicator = row.getCell(5).getStringCellValue();
                String analysisFrequency = row.getCell(6).getStringCellValue();

                // The date is carried forward across columns within a row, so a blank date header
                // under a merged cell reuses the previous column's date.
                String time = "";
                String date = "";
                // Value columns start at index 7 and stop before the row's last cell number, one
                // item per column.
                for (int j = 7; j < row.getLastCellNum(); j++) {
                    AssayResultImportItemDTO itemDTO = new AssayResultImportItemDTO();
                    itemDTO.setAnalysisItem(analysisItem);
                    itemDTO.setUnit(unit);
                    itemDTO.setControlIndicator(controlIndicator);
                    itemDTO.setAnalysisFrequency(analysisFrequency);
                    // A column without a time header cell is skipped and yields no item.
                    Cell cell = titleRow.getCell(j);
                    if (ObjectUtil.isEmpty(cell)) {
                        continue;
                    }
                    time = cell.getStringCellValue() != null ? "" + cell.getStringCellValue() : time;
                    // headRow.getCell(j) is dereferenced directly, so every value column with a
                    // time header must also have a cell in the date row.
                    date = ObjectUtil.isNotEmpty(headRow.getCell(j).getStringCellValue()) ? "" + headRow.getCell(j).getStringCellValue() : date;
                    String value = "";
                    // Numeric cells become strings via double concatenation, so 12 becomes "12.0";
                    // a text cell makes the numeric read throw and is then read as text, and a
                    // missing cell gives "".
                    try {
                        value = "" + row.getCell(j).getNumericCellValue();
                    } catch (Exception e) {
                        value = row.getCell(j) == null ? "" : row.getCell(j).getStringCellValue();
                    }
                    // The label is date, space, time; for date "D" and time "T" it is "D T".
                    itemDTO.setDate(date + " " + time);
                    itemDTO.setValue("" + value);
                    itemList.add(itemDTO);
                }
                dto.setItemList(itemList);
                // Putting the DTO back under its key registers a location the first time it is
                // seen.
                map.put(samplingLocation, dto);
            }
            // The returned HashMap does not keep the sheet's row order.
            return map;
        } catch (IOException e) {
            // A read failure becomes a VortexException with a user-facing message, with the cause
            // logged.
            log.error("导入异常，文件解析失败", e);
            throw new VortexException("文件解析失败，请检查文件格式和文件内容格式是否正常");
        }
    }

    /**
     * Keeps the facilities the user may see: all when the permission scope is ALL, else those
     * whose manage unit id is in the user's department org ids.
     */
    public Collection<FacilityDTO> getMiningAreaByUserId(Collection<FacilityDTO> facilities, String userId) {
        Collection<FacilityDTO> selList = new ArrayList<>();
        // A null permission or an empty facility collection gives an empty list, never null.
        UserPermissionDTO dto = iUmsService.getUserPermission(userId);
        if (dto != null) {
            Set<String> deptOrgIds = dto.getDeptOrgIds();
            if (!CollectionUtils.isEmpty(facilities)) {
                facilities.forEach(i -> {
                    boolean isFlag = false;
                    // Scope ALL short-circuits the department check.
                    if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
                        isFlag = true;
                    } else {
                        // With no department org ids, a user without ALL scope sees no facilities.
                        if (!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(i.getManageUnitId())) {
                            isFlag = true;
                        }
                    }
                    if (isFlag) {
                        selList.add(i);
                    }
                });
            }
        }
        return selList;
    }

    /**
     * Same filters and enrichment as page, but ordered by create time newest first rather than
     * sample time.
     */
    @Override
    public DataStoreDTO<AssayResultPageRes> appPage(Pageable pageable, AssayResultPageReq req, String tenantId) {
        DataStoreDTO<AssayResultPageRes> resultData = new DataStoreDTO<>();
        List<AssayResultPageRes> dataList = new ArrayList<>();
        Map<String, String> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
        }
        // The name filter runs before the Page is built; no match returns an empty result without
        // querying.
        List<String> userIds = new ArrayList<>();
        if (StringUtils.hasText(req.getUserName())) {
            if (CollectionUtil.isNotEmpty(userList)) {
                for (UserStaffDetailDTO staffDetailDTO : userList) {
                    if (staffDetailDTO.getStaffName().contains(req.getUserName())) {
                        userIds.add(staffDetailDTO.getId());
                    }
                }
                if (CollectionUtil.isEmpty(userIds)) {
                    return resultData;
                }
            } else {
                return resultData;
            }
        }
        Page<AssayResult> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<AssayResult> queryWrapper = new QueryWrapper<>();
        if (Objects.nonNull(req.getDataSource())) {
            queryWrapper.lambda().eq(AssayResult::getDataSource, req.getDataSource());
        }
        // Only the ORDER BY column differs from page; the create-time bounds still compare against
        // sample time.
        queryWrapper.lambda().in(CollectionUtil.isNotEmpty(userIds), AssayResult::getAssayUserId, userIds).eq(req.getSamplePointId() != null, AssayResult::getSamplePointId, req.getSamplePointId()).
                eq(req.getAuditState() != null, AssayResult::getAuditState, req.getAuditState())
                .ge(req.getStartAssayTime() != null, AssayResult::getAssayTime, req.getStartAssayTime()).le(req.getEndAssayTime() != null, AssayResult::getAssayTime, req.getEndAssayTime())
                .ge(Objects.nonNull(req.getStartCreateTime()), AssayResult::getSampleTime, req.getStartCreateTime()).le(Objects.nonNull(req.getEndCreateTime()), AssayResult::getSampleTime, req.getEndCreateTime()).orderByDesc(AssayResult::getCreateTime);
        // Fills the page's records and total in place, as in page.
        page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<Long, SamplingPoint> samplingPointMap = new HashMap<>(16);
            Set<Long> samplePointIds = page.getRecords().stream().map(AssayResult::getSamplePointId).collect(Collectors.toSet());
            List<SamplingPoint> samplingPoints = samplingPointMapper.selectList(new LambdaQueryWrapper<SamplingPoint>().in(SamplingPoint::getId, samplePointIds));
            if (CollectionUtil.isNotEmpty(samplingPoints)) {
                samplingPointMap.putAll(samplingPoints.stream().collect(Collectors.toMap(SamplingPoint::getId, Function.identity())));
            }
            page.getRecords().forEach(i -> {
                AssayResultPageRes res = new AssayResultPageRes();
                BeanUtils.copyProperties(i, res);

                if (!StringUtils.isEmpty(res.getAssayUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getAssayUserId())) {
                    res.setAssayUserName(userMap.get(res.getAssayUserId()));
                }
                if (!StringUtils.isEmpty(res.getAuditUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getAuditUserId())) {
                    res.setAuditUserName(userMap.get(res.getAuditUserId()));
                }
                if (!StringUtils.isEmpty(res.getSampleUserId()) && !userMap.isEmpty() && userMap.containsKey(res.getSampleUserId())) {
                    res.setSampleUserName(userMap.get(res.getSampleUserId()));
                }
                if (!StringUtils.isEmpty(res.getCreatorId()) && !userMap.isEmpty() && userMap.containsKey(res.getCreatorId())) {
                    res.setCreatorName(userMap.get(res.getCreatorId()));
                }
                SamplingPoint samplingPoint = samplingPointMap.get(res.getSamplePointId());
                if (samplingPoint != null) {
                    res.setSamplePointName(samplingPoint.getName());
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

}
