package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.request.SdsDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.QueryResult;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.SdsDataService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class SdsDataServiceImpl implements SdsDataService {

    private static final Logger log = LoggerFactory.getLogger(SdsDataServiceImpl.class);

    @Resource
    private SdsHelper sdsHelper;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    @Resource
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used by getHisDataPage.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final Integer PAGE_INDEX = 1;

    private static final Integer PAGE_SIZE = 1000;

    private static final String SORT = "desc";

    @Override
    public List<FactorDataDTO> getHisDataByDeviceCode(String deviceCode, List<String> factorCodes,
                                                      String startTime, String endTime, String sort) {
        List<FactorDataDTO> res = new ArrayList<>();
        // Runs outside the try block, so a missing argument reaches the caller as an exception
        // instead of an empty list.
        checkEmpty(deviceCode, factorCodes, startTime, endTime);
        int pageIndex = PAGE_INDEX;
        try {
            LocalDateTime st = LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            LocalDateTime et = LocalDateTime.parse(endTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (StringUtils.isBlank(sort)) {
                sort = SORT;
            }
            QueryResult<List<FactorDataDTO>> queryResult = sdsHelper.getHistoryData(deviceCode,
                    Timestamp.valueOf(st).getTime(), Timestamp.valueOf(et).getTime(),
                    factorCodes, pageIndex, PAGE_SIZE, sort);
            if (queryResult != null) {
                queryResult.getItems().forEach(x -> {
                    if (!x.isEmpty()) {
                        res.addAll(x);
                    }
                });
                // More pages are fetched only when the total is above 1000; e.g. 2500 rows gives
                // ceil(2.5) = 3 pages, so pages 2 and 3 are requested.
                if (queryResult.getRowCount() > PAGE_SIZE) {
                    int i = (int) Math.ceil(queryResult.getRowCount() / 1000.0D);
                    pageIndex++;
                    for (int j = 2; j <= i; j++) {
                        QueryResult<List<FactorDataDTO>> q = sdsHelper.getHistoryData(deviceCode,
                                Timestamp.valueOf(st).getTime(), Timestamp.valueOf(et).getTime(),
                                factorCodes, pageIndex, PAGE_SIZE, sort);
                        if (q != null) {
                            q.getItems().forEach(x -> {
                                if (!x.isEmpty()) {
                                    res.addAll(x);
                                }
                            });
                            // pageIndex is advanced only after a non-null reply. A null reply
                            // therefore makes the next loop pass request the same page again,
                            // which uses up one of the remaining passes.
                            pageIndex++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return res;
    }

    @Override
    public QueryResult<List<FactorDataDTO>> getHisDataPage(SdsDataPageReq req) {
        QueryResult<List<FactorDataDTO>> res = new QueryResult<>();
        checkEmpty(req.getDeviceCode(), req.getFactorCodes(), req.getStartTime(), req.getEndTime());
        try {
            String sort = StringUtils.isBlank(req.getSort()) ? SORT : req.getSort();
            SimpleDateFormat sdf = (SimpleDateFormat) SDF.clone();
            Date st = sdf.parse(req.getStartTime());
            Date et = sdf.parse(req.getEndTime());
            return sdsHelper.getHistoryData(req.getDeviceCode(), st.getTime(), et.getTime(),
                    req.getFactorCodes(), req.getPageIndex(), req.getPageSize(), sort);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return res;
    }

    @Override
    public Map<String, List<FactorDataDTO>> getHisDataByDeviceCodes(String startTime, String endTime, String sort, Map<String,String> codesMap) {
        Map<String, List<FactorDataDTO>> dataMap = new HashMap<>(16);
        try {
            Set<String> codes = codesMap.keySet();
            Map<String, List<DeviceFactorRelate>> deviceFactorMap = deviceFactorRelateService.getFactorCodesMap(codes);
            if (! deviceFactorMap.isEmpty()) {
                List<Future<Map<String, List<FactorDataDTO>>>> futures = new ArrayList<>();
                deviceFactorMap.forEach((k, v) -> {
                    // Each device is queried on the pool in parallel; the map key k is the device
                    // code, and codesMap maps it to the code passed to getHisDataByDeviceCode.
                    Future<Map<String, List<FactorDataDTO>>> future1 = taskExecutor.submit(() -> {
                        Map<String, List<FactorDataDTO>> map = new HashMap<>(16);
                        if (deviceFactorMap.containsKey(k)) {
                            List<String> factorCodes = v.stream().map(DeviceFactorRelate::getFactorCode)
                                    .collect(Collectors.toList());
                            if (codesMap.containsKey(k) && Objects.nonNull(codesMap.get(k))) {
                                map.put(k, getHisDataByDeviceCode(codesMap.get(k), factorCodes, startTime, endTime, sort));
                            }
                        }
                        return map;
                    });
                    futures.add(future1);
                });
                for (Future<Map<String, List<FactorDataDTO>>> future: futures) {
                    // Each future may wait up to 10 seconds. A device that times out or fails is
                    // logged and left out of the map; the other devices' results are still merged.
                    try {
                        if (future.get(10, TimeUnit.SECONDS) != null) {
                            dataMap.putAll(future.get(10, TimeUnit.SECONDS));
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return dataMap;
    }

    public void checkEmpty(String deviceCode, List<String> factorCodes, String startTime, String endTime) {
        if (StringUtils.isBlank(deviceCode)) {
            throw new UnifiedException("deviceCode not be null!");
        }
        if (CollUtil.isEmpty(factorCodes)) {
            throw new UnifiedException("factorCodes not be null!");
        }
        if (StringUtils.isBlank(startTime)) {
            throw new UnifiedException("startTime not be null!");
        }
        if (StringUtils.isBlank(endTime)) {
            throw new UnifiedException("endTime not be null!");
        }
    }
}
