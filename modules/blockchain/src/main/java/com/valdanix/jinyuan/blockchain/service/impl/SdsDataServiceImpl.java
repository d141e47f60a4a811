/*
 * Fetches a device's history data for a set of factor codes and replaces each value with its
 * rounded counterpart where one exists. getHisDataByDeviceCode calls querySdsData twice: first
 * with the given codes, then with each code plus the _ROUNDING_OFF suffix. It keys the second
 * result by code and time and passes both to assemblyData, which overwrites matching values in the
 * first list in place. querySdsData validates its inputs with checkEmpty, turns the time strings
 * into epoch milliseconds and pages through sdsHelper 1000 rows at a time.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.QueryResult;
import com.valdanix.jinyuan.blockchain.exception.UnifiedException;
import com.valdanix.jinyuan.blockchain.manager.SdsHelper;
import com.valdanix.jinyuan.blockchain.service.SdsDataService;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * @Description: sds数据服务实现类
 */
@Service
@Slf4j
public class SdsDataServiceImpl implements SdsDataService {

    @Resource
    private SdsHelper sdsHelper;

    /**
     * Paging is 1-based: querySdsData reads page 1 first, then continues from page 2 when more
     * rows exist.
     */
    private static final Integer PAGE_INDEX = 1;

    private static final Integer PAGE_SIZE = 1000;

    private static final String SORT = "desc";

    /**
     * Appended to a factor code to name its rounded variant, so F1 becomes F1_ROUNDING_OFF;
     * assemblyData appends it again to find the match.
     */
    private static final  String UPD_FACTOR_SUFFIX  = "_ROUNDING_OFF";

    @Override
    public List<FactorDataDTO> getHisDataByDeviceCode(String deviceCode, List<String> factorCodes, String startTime, String endTime,String sort) {
        //查询处理前的数据
        List<FactorDataDTO> roundOffBeforeDataList = querySdsData(deviceCode, factorCodes, startTime, endTime, sort);
        //拼接处理后的因子编码
        List<String> roundOffCodes = new ArrayList<>();
        // With null or empty factorCodes no suffixed codes are built, so the second query fails
        // checkEmpty and yields an empty list, and the first list is returned unchanged.
        if (CollUtil.isNotEmpty(factorCodes)) {
            factorCodes.forEach(i->roundOffCodes.add(i+UPD_FACTOR_SUFFIX));
        }
        List<FactorDataDTO> roundOffDataList = querySdsData(deviceCode, roundOffCodes, startTime, endTime, sort);
        Map<String, FactorDataDTO> roundOffDataMap = new HashMap<>(16);
        if(CollUtil.isNotEmpty(roundOffDataList)){
            // Keys have the form code:time of the suffixed entry; when two entries share a key the
            // merge function keeps the first, so toMap does not throw on duplicates.
            roundOffDataMap.putAll(roundOffDataList.stream().collect(Collectors.toMap(e -> e.getCode() + ":" + e.getTime(), Function.identity(), (e1, e2) -> e1)));
            assemblyData(roundOffBeforeDataList,roundOffDataMap);
        }
        return roundOffBeforeDataList;
    }

    private List<FactorDataDTO> querySdsData(String deviceCode, List<String> factorCodes, String startTime, String endTime,String sort){
        List<FactorDataDTO> list = new ArrayList<>();
        try {
            // Any failure from here on is caught below, logged and answered with the rows gathered
            // so far; this includes a blank argument or a time not in yyyy-MM-dd HH:mm:ss.
            checkEmpty(deviceCode, factorCodes, startTime, endTime);
            int pageIndex = PAGE_INDEX;
            LocalDateTime st = LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            LocalDateTime et = LocalDateTime.parse(endTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if(StringUtils.isBlank(sort)){
                sort = SORT;
            }
            // Both bounds are sent as epoch milliseconds computed in the JVM default time zone.
            QueryResult<List<FactorDataDTO>> queryResult = sdsHelper.getHistoryData(deviceCode, Timestamp.valueOf(st).getTime(), Timestamp.valueOf(et).getTime(), factorCodes, pageIndex, PAGE_SIZE, sort);
            if (Objects.nonNull(queryResult)) {
                queryResult.getItems().forEach(x -> {
                    if (!x.isEmpty()) {
                        list.addAll(x);
                    }
                });

                //如果查询结果大于 1000 的话。需要翻页取数据
                if (queryResult.getRowCount() > PAGE_SIZE) {

                    // The total row count sets the page count: 2500 rows give ceil(2.5) = 3, so
                    // the loop fetches pages 2 and 3.
                    int i = (int) Math.ceil(queryResult.getRowCount() / 1000.0);

                    pageIndex++;
                    for (int j = 2; j <= i; j++) {
                        QueryResult<List<FactorDataDTO>> q = sdsHelper.getHistoryData(deviceCode, Timestamp.valueOf(st).getTime(), Timestamp.valueOf(et).getTime(), factorCodes, pageIndex, PAGE_SIZE, sort);
                        if (Objects.nonNull(q)) {
                            q.getItems().forEach(x -> {
                                if (!x.isEmpty()) {
                                    list.addAll(x);
                                }
                            });
                        }
                        // The page index advances on every loop pass, so a null page is skipped
                        // and the remaining pages are still fetched.
                        pageIndex++;
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return list;
    }

    public void assemblyData(List<FactorDataDTO> beforeList, Map<String, FactorDataDTO> roundOffDataMap){
        beforeList.forEach(i->{
            // An entry with code F1 at time T looks up F1_ROUNDING_OFF:T, the same key shape built
            // in getHisDataByDeviceCode; entries with no match keep their original value.
            if(roundOffDataMap.containsKey(String.format("%s:%s", i.getCode() + UPD_FACTOR_SUFFIX, i.getTime()))){
                i.setValue(roundOffDataMap.get(String.format("%s:%s",i.getCode()+UPD_FACTOR_SUFFIX,i.getTime())).getValue());
            }
        });
    }

    /**
     * Throws UnifiedException on the first blank or empty argument; querySdsData catches it, so
     * its callers get an empty list rather than the exception.
     */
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
