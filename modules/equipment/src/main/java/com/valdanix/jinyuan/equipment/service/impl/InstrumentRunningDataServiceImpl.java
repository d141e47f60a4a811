/*
 * Serves instrument running data: a permission-filtered page of instruments with their latest
 * readings, facility names and warning flags, plus one instrument's factor history by time range,
 * by page, or as per-minute averages for two periods compared side by side. History comes from
 * SdsDataService. Each factor has a companion factor, named by adding the "_ROUNDING_OFF" suffix.
 * When the companion has a value at the same timestamp, that value replaces the raw one, and the
 * raw one is kept as beforeRoundingOffVal. queryDataAnalysis runs queryRunningDataByTime and
 * dealHisData on the shared thread pool, so the static formatter SDF can be used from several
 * threads at once.
 */
package com.valdanix.jinyuan.equipment.service.impl;


import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataTest;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.request.DataAnalysisReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentRunningDataPageReq;
import com.valdanix.jinyuan.equipment.dto.request.SdsDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRunningDataPageRes;
import com.valdanix.jinyuan.equipment.dto.response.QueryResult;
import com.valdanix.jinyuan.equipment.dto.response.SdsHisDataRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.SortEnum;
import com.valdanix.jinyuan.equipment.mapper.InstrumentRunningDataMapper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.InstrumentRunningDataService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.SdsDataService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.RestResponse;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.IterableUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class InstrumentRunningDataServiceImpl implements InstrumentRunningDataService {

    private static final Logger log = LoggerFactory.getLogger(InstrumentRunningDataServiceImpl.class);

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    @Resource
    private FacilityService facilityService;

    @Resource
    private SdsDataService sdsDataService;

    @Resource
    private WarningFeignClient warningFeignClient;

    @Resource
    private ThreadPoolTaskExecutor taskExecutor;

    @Resource
    private InstrumentRunningDataMapper instrumentRunningDataMapper;

    @Resource
    private InstrumentDataRealService instrumentDataRealService;

    /**
     * Turns the epoch-millisecond time of each history point into a second-resolution name;
     * dealHisData depends on this layout when it cuts the name at its last colon.
     */
    private static final SimpleDateFormat SDF
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Added to a factor code to name its companion factor that holds rounded-off values, so factor
     * "F1" is paired with "F1_ROUNDING_OFF".
     */
    private static final String UPD_FACTOR_SUFFIX = "_ROUNDING_OFF";

    /**
     * Fills any missing facility filters from the user's permissions, counts and fetches one page,
     * then adds names, status text, a warning flag and the latest reading to each row.
     */
    @Override
    public DataStoreDTO<InstrumentRunningDataPageRes> queryRunningData(Pageable pageable, InstrumentRunningDataPageReq req
            , String tenantId, UserStaffDetailDTO userInfo) {
        DataStoreDTO<InstrumentRunningDataPageRes> dataStore = new DataStoreDTO();

        // Spring Data prints a single order as "property: DIRECTION", so "name: DESC" gives
        // orderField "name" and sortOrder " DESC", with its leading space; an unsorted request has
        // no colon and leaves both null.
        String sortStr = pageable.getSort().toString();
        String sortOrder = null;
        String orderField = null;
        if(sortStr.contains(":")){
            sortOrder = sortStr.substring(sortStr.indexOf(":") + 1);
            orderField = sortStr.substring(0, sortStr.indexOf(":"));
        }
        /**
         * 根据权限查询设备
         */
        if(Objects.isNull(req.getProductLineId())){
            // The ids are joined with commas; a user with no product lines gets an empty string
            // here, not the "-1" used for mining areas.
            Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(userInfo.getTenantId(),userInfo.getId());
            req.setProductLineId(productLineList.stream().map(i -> i.getId()).collect(Collectors.joining(",")));
        }
        if(Objects.isNull(req.getMiningAreaId())){
            Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(userInfo.getTenantId(),userInfo.getId());
            if(CollUtil.isNotEmpty(facilityList)){
                req.setMiningAreaId(facilityList.stream().map(i -> i.getId()).collect(Collectors.joining(",")));
            }else {
                // "-1" keeps the mining-area filter set, so the filter is not blank when the user
                // has no mining areas.
                req.setMiningAreaId("-1");
            }
        }

        // The total is counted after the product-line and mining-area defaults are filled in, so
        // it matches the rows the page query can return.
        Integer num = instrumentRunningDataMapper.queryDataCount(req);
        dataStore.setTotal((long) num.intValue());

        // The offset is page number times page size, so page 2 with size 20 starts at row 40; the
        // mapper also gets the sort parsed above.
        List<InstrumentRunningDataPageRes> pageList = instrumentRunningDataMapper.queryDataPageList(pageable.getPageNumber() * pageable.getPageSize(), pageable.getPageSize() ,req
                ,sortOrder,orderField);
        if (CollectionUtil.isNotEmpty(pageList)) {
            List<String> instrumentCodes = pageList.stream().map(t -> t.getCode()).collect(Collectors.toList());
            // Only the codes on this page are looked up, so one query returns the latest readings
            // for every row, grouped by instrument code.
            Map<String, List<InstrumentDataReal>> instrumentDataRealMap = instrumentDataRealService.queryRealDataMap(instrumentCodes);

            // Factor relations of all instruments, keyed by instrument code, are used below to
            // tell what each reading measures.
            Map<String, List<DeviceFactorRelate>> factorDeviceMap = deviceFactorRelateService.getDataMapByBusinessType(DeviceTypeEnum.INSTRUMENT.getType());

            /** 判断设备是否告警 */
            Map<String, Object> judgeWarnMap = new HashMap<>(16);
            /** ifWarnMap K:设备编码 V 是否告警 */
            Map<String, Boolean> ifWarnMap = new HashMap<>(16);
            // Only rows that already have a dataVal are sent for judging; two rows with the same
            // code would make toMap throw IllegalStateException.
            judgeWarnMap.putAll(pageList.stream().filter(e -> Objects.nonNull(e.getDataVal())).collect(Collectors.toMap(InstrumentRunningDataPageRes::getCode, InstrumentRunningDataPageRes::getDataVal)));
            RestResponse<List<InstrumentWarnJudgeRes>> res = warningFeignClient.judgeInstrumentsWarn(judgeWarnMap);
            // Flags are taken only when the result equals CommonJudgeEnum.NO's type; otherwise
            // ifWarnMap stays empty and every row keeps the false set below.
            if (res.getResult().equals(CommonJudgeEnum.NO.getType())) {
                ifWarnMap.putAll(res.getData().stream().collect(Collectors.toMap(InstrumentWarnJudgeRes::getCode, InstrumentWarnJudgeRes::getIfWarn)));
            }

            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            pageList.forEach(i -> {
                // This default means a row that is missing from the warning response shows no
                // warning.
                i.setIfThreshold(false);
                if (StringUtils.isNotBlank(i.getMiningAreaId()) && !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (StringUtils.isNotBlank(i.getProductionLineId()) && !productLineMap.isEmpty() && productLineMap.containsKey(i.getProductionLineId())) {
                    i.setProductLineName(productLineMap.get(i.getProductionLineId()));
                }
                if (StringUtils.isNotBlank(i.getLocation()) && !processUnitMap.isEmpty() && processUnitMap.containsKey(i.getLocation())) {
                    i.setProcessUnitName(processUnitMap.get(i.getLocation()));
                }
                if (Objects.nonNull(i.getStatus())) {
                    i.setStatusName(InstrumentStatusEnum.getNameByType(i.getStatus()));
                }
                if (ifWarnMap.containsKey(i.getCode())) {
                    i.setIfThreshold(ifWarnMap.get(i.getCode()));
                }
                // For LL instruments whose unit contains "/h", the cumulative unit is the text
                // before the first "/", so "m3/h" gives "m3".
                if (i.getType().equals(InstrumentTypeEnum.LL.getType()) && StringUtils.isNotBlank(i.getInstrumentUnit()) && i.getInstrumentUnit().contains("/h")) {
                    i.setCumulativeFlowUnit(i.getInstrumentUnit().substring(0, i.getInstrumentUnit().indexOf("/")));    // 累积流量单位
                }
                List<InstrumentDataReal> instrumentDataReals = instrumentDataRealMap.get(i.getCode());
                // A single reading is used as the current value whatever its factor is.
                if (!CollUtil.isEmpty(instrumentDataReals) && instrumentDataReals.size() == 1) {
                    i.setDataVal(instrumentDataReals.get(0).getDataVal());
                    i.setDataTime(instrumentDataReals.get(0).getDataTime());
                } else if (!CollUtil.isEmpty(instrumentDataReals)) {
                    List<DeviceFactorRelate> deviceFactorRelates = factorDeviceMap.get(i.getCode());
                    Map<String, DeviceFactorRelate> deviceFactorRelateMap = new HashMap<>();
                    if (!CollUtil.isEmpty(deviceFactorRelates)) {
                        deviceFactorRelateMap
                                .putAll(deviceFactorRelates.stream()
                                        .collect(Collectors.toMap(DeviceFactorRelate::getFactorCode, t -> t ,(t1, t2)->t1)));
                    }
                    for (InstrumentDataReal instrumentDataReal : instrumentDataReals) {
                        DeviceFactorRelate deviceFactorRelate = deviceFactorRelateMap.get(instrumentDataReal.getFactorCode());
                        if (deviceFactorRelate != null) {
                            if (InstrumentTypeEnum.getDefaultFactorTypes().contains(deviceFactorRelate.getType())) {
                                // 默认因子
                                i.setDataVal(instrumentDataReal.getDataVal());
                                i.setDataTime(instrumentDataReal.getDataTime());
                            } else if (deviceFactorRelate.getType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) {
                                // 累积流量
                                i.setCumulativeFlow(instrumentDataReal.getDataVal() != null ? NumberUtil.roundStr(instrumentDataReal.getDataVal().doubleValue(), 2) : null);
                            }
                        }
                    }

                }
            });
            // Rows are set only for a non-empty page; an empty page still carries the total
            // counted above.
            dataStore.setRows(pageList);
        }
        return dataStore;
    }

    /**
     * Finds the instrument by code and uses its default factor when factorCode is blank. It
     * fetches the raw factor and its rounded-off companion in ascending order and merges them per
     * timestamp. It returns an empty list when the instrument, the factor or the device code is
     * missing.
     */
    @Override
    public List<SdsHisDataRes> queryRunningDataByTime(String code, String factorCode, LocalDateTime startTime, LocalDateTime endTime) {
        List<SdsHisDataRes> list = new ArrayList<>();
        List<Instrument> instruments = instrumentService.list(Wrappers.<Instrument>lambdaQuery().eq(Instrument::getCode, code));
        if (CollUtil.isNotEmpty(instruments)) {
            // When several instruments share the code, the first is used.
            Instrument instrument = IterableUtils.first(instruments);
            if (StringUtils.isBlank(factorCode)) {
                factorCode = getDefaultFactorCode(code, instrument.getType());
            }
            if (StringUtils.isNotBlank(factorCode) && StringUtils.isNotBlank(instrument.getDeviceCode())) {
                List<String> factorCodes = new ArrayList<>();
                factorCodes.add(factorCode);
                factorCodes.add(factorCode + UPD_FACTOR_SUFFIX);
                List<FactorDataDTO> dataList = sdsDataService.getHisDataByDeviceCode(instrument.getDeviceCode(), factorCodes
                        , Constants.DF.format(startTime), Constants.DF.format(endTime), SortEnum.ASC.getType());
                if (CollUtil.isNotEmpty(dataList)) {
                    transferData(dataList, factorCode, list);
                    // The names are zero-padded "yyyy-MM-dd HH:mm:ss" text, so sorting by name is
                    // chronological; the sort is needed because transferData groups through a
                    // HashMap and loses order.
                    list.sort(Comparator.comparing(e -> e.getName()));
                }
            }
        }
        return list;
    }

    @Override
    public DataStoreDTO<SdsHisDataRes> queryRunningDataPage(Pageable pageable, String factorCode, String code, LocalDateTime startTime, LocalDateTime endTime) {
        DataStoreDTO<SdsHisDataRes> dataStore = new DataStoreDTO<>();
        Page<InstrumentDataTest> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<SdsHisDataRes> list = new ArrayList<>();
        page.setTotal(Constants.ZERO.intValue());
        List<Instrument> instruments = instrumentService.list(Wrappers.<Instrument>lambdaQuery().eq(Instrument::getCode, code));
        if (CollUtil.isNotEmpty(instruments)) {
            Instrument instrument = IterableUtils.first(instruments);
            if (StringUtils.isBlank(factorCode)) {
                factorCode = getDefaultFactorCode(code, instrument.getType());
            }
            if (StringUtils.isNotBlank(factorCode)) {
                List<String> factorCodes = new ArrayList<>();
                factorCodes.add(factorCode);
                SdsDataPageReq req = new SdsDataPageReq();
                req.setDeviceCode(instrument.getDeviceCode());
                req.setFactorCodes(factorCodes);
                req.setStartTime(Constants.DF.format(startTime));
                req.setEndTime(Constants.DF.format(endTime));
                req.setSort(SortEnum.DESC.getType());
                // Pageable pages count from zero and the history service counts from one, so page
                // 0 is sent as pageIndex 1.
                req.setPageIndex(pageable.getPageNumber() + 1);
                req.setPageSize(pageable.getPageSize());
                QueryResult<List<FactorDataDTO>> hisDataPage = sdsDataService.getHisDataPage(req);
                if (hisDataPage == null) {
                    // A null result returns a store with no total and no rows.
                    return dataStore;
                }
                dataStore.setTotal(hisDataPage.getRowCount());
                if (CollUtil.isNotEmpty(hisDataPage.getItems())) {
                    List<FactorDataDTO> dataList = new ArrayList<>();
                    // Items come as a list of lists; they are flattened into one list and empty
                    // inner lists are skipped.
                    hisDataPage.getItems().forEach(x -> {
                        if (!x.isEmpty()) {
                            dataList.addAll(x);
                        }
                    });
                    // Sorting by time puts the earliest point first and the latest last, which
                    // sets the window for the rounded-off query.
                    dataList.sort(Comparator.comparing(FactorDataDTO::getTime));
                    // The window is widened by one second at each end in UTC+8, so a first point
                    // at 10:00:00 gives a start of 09:59:59 and the end points fall inside the
                    // range.
                    String sT = Constants.DF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(dataList.get(0).getTime())
                            , ZoneOffset.of("+8")).minusSeconds(1));
                    String eT = Constants.DF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(dataList.get(dataList.size() - 1).getTime())
                            , ZoneOffset.of("+8")).plusSeconds(1));
                    Map<Long, List<FactorDataDTO>> updMap = new HashMap<>(16);
                    List<String> updFactorCodes = new ArrayList<>();
                    updFactorCodes.add(factorCode + UPD_FACTOR_SUFFIX);
                    List<FactorDataDTO> updDataList = sdsDataService.getHisDataByDeviceCode(instrument.getDeviceCode(), updFactorCodes
                            , sT, eT, SortEnum.ASC.getType());
                    if (CollUtil.isNotEmpty(updDataList)) {
                        // Grouping is by exact epoch millis, so a rounded value only matches a raw
                        // point with an identical timestamp.
                        updMap.putAll(updDataList.stream().collect(Collectors.groupingBy(e -> e.getTime())));
                    }
                    assemblyData(dataList, list, updMap);
                    // Reversing the name order puts the rows back to newest first, matching the
                    // descending page.
                    list.sort(Comparator.comparing(DataListRes::getName).reversed());
                    dataStore.setRows(list);
                }
            }
        }
        return dataStore;
    }

    @Override
    public List<List<SdsHisDataRes>> queryDataAnalysis(DataAnalysisReq req) {
        List<List<SdsHisDataRes>> hisList = new ArrayList<>();
        List<Map<LocalDateTime, LocalDateTime>> list = new ArrayList<>();
        Map<LocalDateTime, LocalDateTime> dateTimeMap = new HashMap<>(16);
        Map<LocalDateTime, LocalDateTime> compareDateTimeMap = new HashMap<>(16);
        // Each single-entry map holds one start-to-end pair, which the task reads back through
        // keySet and values.
        dateTimeMap.put(req.getStartTime(), req.getEndTime());
        compareDateTimeMap.put(req.getCompareStartTime(), req.getCompareEndTime());
        list.add(dateTimeMap);
        list.add(compareDateTimeMap);
        try {
            List<Future<List<SdsHisDataRes>>> futures = new ArrayList<>();
            list.forEach(i -> {
                Future<List<SdsHisDataRes>> future = taskExecutor.submit(() -> {
                    List<SdsHisDataRes> l = queryRunningDataByTime(req.getCode(), null, new ArrayList<>(i.keySet()).get(0), new ArrayList<>(i.values()).get(0));
                    return dealHisData(l);
                });
                futures.add(future);
            });
            for (Future<List<SdsHisDataRes>> future : futures) {
                // Each future gets up to ten seconds. A timeout or failure is logged, and the
                // lists gathered up to that point are returned, so a failure in the main period
                // leaves the result empty.
                if (future.get(10, TimeUnit.SECONDS) != null) {
                    hisList.add(future.get());
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return hisList;
    }

    @Override
    public InstrumentRunningDataRes queryByCode(String code) {
        InstrumentRunningDataRes res = instrumentRunningDataMapper.queryByCode(code);
        if(res != null && res.getId() > 0){
            if (Objects.nonNull(res.getStatus())) {
                res.setStatusName(InstrumentStatusEnum.getNameByType(res.getStatus()));
            }
            boolean flag = false;
            StringBuffer sb = new StringBuffer();
            String mName = facilityService.getMiningAreaNameById(res.getMiningAreaId());
            if(!org.springframework.util.StringUtils.isEmpty(mName)){
                sb.append(mName);
                res.setMiningAreaName(mName);
                flag = true;
            }
            String pName = facilityService.getProductLineNameById(res.getProductionLineId());
            if(!org.springframework.util.StringUtils.isEmpty(pName)){
                sb.append("-").append(pName);
                res.setProductLineName(pName);
            }
            String uName = facilityService.getProcessUnitNameById(res.getLocation());
            if(!org.springframework.util.StringUtils.isEmpty(uName)){
                sb.append("-").append(uName);
                res.setProcessUnitName(uName);
            }
            if(flag){
                res.setLocation(sb.toString());
            }
        }
        return res;
    }

    /**
     * Groups points by the name up to its last colon, which is one group per minute. Each group
     * gets the name with ":00" added and the mean of its values. The sum covers only non-blank
     * values but is divided by the whole group size, so "1.0", "2.0" and a blank give "1.00". A
     * sum of exactly zero leaves the value unset.
     */
    public List<SdsHisDataRes> dealHisData(List<SdsHisDataRes> dataList) {
        List<SdsHisDataRes> newDataList = new ArrayList<>();
        Map<String, List<SdsHisDataRes>> dataMap =
                dataList.stream().collect(Collectors.
                        groupingBy(e -> e.getName().substring(0, e.getName().lastIndexOf(":"))));
        dataMap.forEach((k, v) -> {
            SdsHisDataRes res = new SdsHisDataRes();
            res.setName(k + ":00");
            double val = v.stream().filter(e -> StringUtils.isNotBlank(e.getValue()))
                    .mapToDouble(e -> Double.parseDouble(e.getValue())).sum();
            if (val != Constants.ZERO.doubleValue()) {
                res.setValue(String.format("%.2f", val / v.size()));
            }
            newDataList.add(res);
        });
        newDataList.sort(Comparator.comparing(DataListRes::getName));
        return newDataList;
    }

    /**
     * Makes one row per raw point in dataList order. The raw value is kept as
     * beforeRoundingOffVal, and the first rounded-off point at the same millisecond replaces the
     * shown value when it is not blank.
     */
    public void assemblyData(List<FactorDataDTO> dataList, List<SdsHisDataRes> list, Map<Long, List<FactorDataDTO>> updMap) {
        dataList.forEach(i -> {
            SdsHisDataRes dto = new SdsHisDataRes();
            // SDF is a shared SimpleDateFormat, which is not thread-safe, so every use locks on it.
            synchronized (SDF) {
                dto.setName(SDF.format(i.getTime()));
            }
            dto.setValue(i.getValue());
            dto.setBeforeRoundingOffVal(i.getValue());
            if (updMap.containsKey(i.getTime())
                    && StringUtils.isNotBlank(IterableUtils.first(updMap.get(i.getTime())).getValue())) {
                dto.setValue(IterableUtils.first(updMap.get(i.getTime())).getValue());
            }
            list.add(dto);
        });
    }

    /**
     * Groups the mixed raw and rounded-off points by timestamp and makes one row per timestamp
     * that has a raw point; a timestamp with only a rounded-off point gives no row. The first
     * point of each kind is used, and the rows come out in HashMap order.
     */
    public void transferData(List<FactorDataDTO> dataList, String factorCode, List<SdsHisDataRes> list) {
        dataList.stream().collect(Collectors.groupingBy(FactorDataDTO::getTime)).forEach((k, v) -> {
            SdsHisDataRes dto = new SdsHisDataRes();
            synchronized (SDF) {
                dto.setName(SDF.format(k));
            }
            // The companion is found by exact code match, so for factor "F1" only points coded
            // "F1_ROUNDING_OFF" count as rounded.
            List<FactorDataDTO> updList = v.stream().filter(e -> e.getCode().equals(factorCode + UPD_FACTOR_SUFFIX))
                    .collect(Collectors.toList());
            List<FactorDataDTO> originalList = v.stream().filter(e -> e.getCode().equals(factorCode))
                    .collect(Collectors.toList());

            if (CollUtil.isNotEmpty(originalList)) {
                FactorDataDTO data = IterableUtils.first(originalList);
                dto.setValue(data.getValue());
                dto.setBeforeRoundingOffVal(data.getValue());
                if (CollUtil.isNotEmpty(updList)) {
                    FactorDataDTO updData = IterableUtils.first(updList);
                    dto.setValue(updData.getValue());
                }
                list.add(dto);
            }
        });
    }

    /**
     * Maps the instrument type to its default factor type and returns the factor code of the first
     * relation with that type. It returns null when no relation matches, and both callers then
     * return no data.
     */
    private String getDefaultFactorCode(String code, Integer type) {
        List<DeviceFactorRelate> deviceFactorRelates = deviceFactorRelateService.getFactorCodesAll(DeviceTypeEnum.INSTRUMENT.getType(), code, null);
        Integer defaultFactorTypeByType = InstrumentTypeEnum.getDefaultFactorTypeByType(type);
        for (DeviceFactorRelate deviceFactorRelate : deviceFactorRelates) {
            if (deviceFactorRelate.getType().equals(defaultFactorTypeByType)) {
                return deviceFactorRelate.getFactorCode();
            }
        }
        return null;
    }

    private void buildQueryWrapper(QueryWrapper<Instrument> queryWrapper, InstrumentRunningDataPageReq req) {
        // The type filter is always added; the area, line and unit filters are added only when
        // they are not blank.
        queryWrapper.lambda().eq(Instrument::getType, req.getType());
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            queryWrapper.lambda().eq(Instrument::getMiningAreaId, req.getMiningAreaId());
        }
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            queryWrapper.lambda().eq(Instrument::getProductionLineId, req.getProductLineId());
        }
        if (StringUtils.isNotBlank(req.getProcessUnitId())) {
            queryWrapper.lambda().eq(Instrument::getLocation, req.getProcessUnitId());
        }
        if (StringUtils.isNotBlank(req.getKeywords())) {
            // The keyword match on code or name is nested inside and(), so its OR stays grouped
            // and does not loosen the other filters.
            queryWrapper.lambda().and(l -> l.like(Instrument::getCode, req.getKeywords()).or().like(Instrument::getName, req.getKeywords()));
        }
    }


}
