/*
 * Serves instrument running data in three shapes: a paged instrument list enriched with status,
 * latest reading and facility names, a full time-ranged series of readings, and a paged
 * time-ranged series. The instrument list pages instruments first, then batch-loads status and
 * real-time rows only for the codes on that page and merges them in memory by code. Both series
 * methods filter readings by code and an inclusive time window and turn each reading into a
 * name/value point whose name is the formatted timestamp. The injected services are used only for
 * reads.
 */
package com.valdanix.jinyuan.equipment.service;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataTest;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentRunningDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRunningDataPageRes;
import com.valdanix.jinyuan.equipment.enums.InstrumentStatusEnum;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class InstrumentRunningDataServiceImpl implements InstrumentRunningDataService {

    @Resource
    private InstrumentService instrumentService;
    @Resource
    private InstrumentDataRealService instrumentDataRealService;
    @Resource
    private InstrumentRealStatusService instrumentRealStatusService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private InstrumentDataTestService instrumentDataTestService;

    /**
     * Builds one response row per instrument on the requested page; fields whose lookup finds
     * nothing are left unset rather than failing.
     */
    @Override
    public DataStoreDTO<InstrumentRunningDataPageRes> queryRunningData(Pageable pageable,
                                                                       InstrumentRunningDataPageReq req, String tenantId) {
        DataStoreDTO<InstrumentRunningDataPageRes> dataStore = new DataStoreDTO<>();
        // Spring's Pageable counts pages from zero while MyBatis-Plus Page counts from one, so
        // page 0 with size 10 becomes current page 1 with size 10.
        Page<Instrument> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<InstrumentRunningDataPageRes> dataList = new ArrayList<>();

        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();
        buildQueryWrapper(queryWrapper, req);
        // The call fills records and total into the same page object, which the following lines
        // read.
        instrumentService.page(page, queryWrapper);
        // The total is set even for an empty page, but rows are then never set, so callers see the
        // count without a row list.
        dataStore.setTotal(page.getTotal());

        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, Integer> statusMap = new HashMap<>();
            Map<String, InstrumentDataReal> dataRealMap = new HashMap<>();
            // Only codes from the current page are collected, so the status and real-data queries
            // below stay bounded by the page size.
            Set<String> codes = page.getRecords().stream().map(Instrument::getCode).collect(Collectors.toSet());
            List<InstrumentRealStatus> statusList = instrumentRealStatusService.list(Wrappers.<InstrumentRealStatus>lambdaQuery().in(InstrumentRealStatus::getCode, codes));
            if (CollectionUtil.isNotEmpty(statusList)) {
                // If several status rows share a code, the merge function keeps the later one
                // instead of throwing on the duplicate key.
                statusMap.putAll(statusList.stream().collect(Collectors.toMap(InstrumentRealStatus::getCode, InstrumentRealStatus::getStatus, (e1, e2) -> e2)));
            }

            List<InstrumentDataReal> realDataList = instrumentDataRealService.list(Wrappers.<InstrumentDataReal>lambdaQuery().in(InstrumentDataReal::getCode, codes));
            if (CollectionUtil.isNotEmpty(realDataList)) {
                // Duplicate codes in the real-data rows resolve the same way, keeping the last row
                // seen.
                dataRealMap.putAll(realDataList.stream().collect(Collectors.toMap(InstrumentDataReal::getCode, Function.identity(), (e1, e2) -> e2)));
            }

            // Facility id-to-name maps are loaded once per call for the tenant and reused for
            // every instrument on the page.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            page.getRecords().forEach(i -> {
                InstrumentRunningDataPageRes dto = new InstrumentRunningDataPageRes();
                dto.setCode(i.getCode());
                dto.setName(i.getName());
                // An instrument whose area id is blank or absent from the map keeps a null area
                // name; the same rule applies to production line and process unit below.
                if (StringUtils.isNotBlank(i.getMiningAreaId()) && !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (StringUtils.isNotBlank(i.getProductionLineId()) && !productLineMap.isEmpty() && productLineMap.containsKey(i.getProductionLineId())) {
                    dto.setProductLineName(productLineMap.get(i.getProductionLineId()));
                }
                // The process unit name is looked up by the instrument's location field, matching
                // how buildQueryWrapper filters process units.
                if (StringUtils.isNotBlank(i.getLocation()) && !processUnitMap.isEmpty() && processUnitMap.containsKey(i.getLocation())) {
                    dto.setProcessUnitName(processUnitMap.get(i.getLocation()));
                }
                if (!statusMap.isEmpty() && statusMap.containsKey(i.getCode())) {
                    // The numeric status type is turned into a display name through
                    // InstrumentStatusEnum.
                    dto.setStatusName(InstrumentStatusEnum.getNameByType(statusMap.get(i.getCode())));
                }
                if (!dataRealMap.isEmpty() && dataRealMap.containsKey(i.getCode())) {
                    // Time and value come from the same real-data row, so they always describe one
                    // reading.
                    dto.setDataTime(dataRealMap.get(i.getCode()).getDataTime());
                    dto.setDataVal(dataRealMap.get(i.getCode()).getDataVal());
                }
                dataList.add(dto);
            });
            dataStore.setRows(dataList);
        }

        return dataStore;
    }

    @Override
    public List<DataListRes> queryRunningDataByTime(String code, LocalDateTime startTime, LocalDateTime endTime) {
        List<DataListRes> list = new ArrayList<>();

        QueryWrapper<InstrumentDataTest> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(InstrumentDataTest::getCode, code);
        queryWrapper.lambda().ge(InstrumentDataTest::getDataTime, startTime);
        // Both bounds are inclusive, so readings stamped exactly at startTime or endTime are
        // included.
        queryWrapper.lambda().le(InstrumentDataTest::getDataTime, endTime);
        List<InstrumentDataTest> dataList = instrumentDataTestService.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(dataList)) {
            // The query sets no order, so the list is sorted here by data time, oldest first.
            dataList.sort(Comparator.comparing(InstrumentDataTest::getDataTime));
            dataList.forEach(i -> {
                DataListRes dto = new DataListRes();
                // Each point's name is the reading time formatted with Constants.DF, so the series
                // is labelled by timestamp.
                dto.setName(Constants.DF.format(i.getDataTime()));
                // A row with a null value keeps a null value in the point.
                dto.setValue(i.getDataVal() == null ? null : i.getDataVal().toString());
                list.add(dto);
            });
        }

        return list;
    }

    @Override
    public DataStoreDTO<DataListRes> queryRunningDataPage(Pageable pageable, String code, LocalDateTime startTime, LocalDateTime endTime) {
        DataStoreDTO<DataListRes> dataStore = new DataStoreDTO<>();
        Page<InstrumentDataTest> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<DataListRes> list = new ArrayList<>();

        QueryWrapper<InstrumentDataTest> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(InstrumentDataTest::getCode, code);
        queryWrapper.lambda().ge(InstrumentDataTest::getDataTime, startTime);
        queryWrapper.lambda().le(InstrumentDataTest::getDataTime, endTime);
        // Ordering is done by the database so each page holds a consistent slice, for example page
        // 0 of size 20 holds the 20 latest readings in the window.
        queryWrapper.lambda().orderByDesc(InstrumentDataTest::getDataTime);
        instrumentDataTestService.page(page, queryWrapper);
        dataStore.setTotal(page.getTotal());

        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                DataListRes dto = new DataListRes();
                dto.setName(Constants.DF.format(i.getDataTime()));
                // The value is the string form of the reading value.
                dto.setValue(i.getDataVal().toString());
                list.add(dto);
            });
            dataStore.setRows(list);
        }

        return dataStore;
    }

    /**
     * Adds the instrument list filters to the wrapper: type is always matched, and each other
     * filter is added only when its request field is non-blank.
     */
    private void buildQueryWrapper(QueryWrapper<Instrument> queryWrapper, InstrumentRunningDataPageReq req) {
        queryWrapper.lambda().eq(Instrument::getType, req.getType());
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            queryWrapper.lambda().eq(Instrument::getMiningAreaId, req.getMiningAreaId());
        }
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            queryWrapper.lambda().eq(Instrument::getProductionLineId, req.getProductLineId());
        }
        if (StringUtils.isNotBlank(req.getProcessUnitId())) {
            // The process unit id from the request is matched against the instrument's location
            // column.
            queryWrapper.lambda().eq(Instrument::getLocation, req.getProcessUnitId());
        }
        if (StringUtils.isNotBlank(req.getKeywords())) {
            // The nested and groups both likes, giving type = ? AND (code LIKE %k% OR name LIKE
            // %k%); without the grouping the OR would bypass the other filters.
            queryWrapper.lambda().and(l -> l.like(Instrument::getCode, req.getKeywords()).or().like(Instrument::getName, req.getKeywords()));
        }
    }

}
