/*
 * Reads factor history through SdsHelper and turns it into per-instrument readings. getHisDataList
 * looks up each instrument's default factor and groups instruments by the device code they map to
 * in codesMap. It then calls getHisDataByDeviceCode once per device, passing every factor together
 * with its _ROUNDING_OFF twin. getHisDataByDeviceCode validates its inputs with checkEmpty and
 * pulls every page of up to PAGE_SIZE rows for the time window. transferPlcData pairs each raw
 * point with its rounding-off point by factor and timestamp, drops non-numeric values and appends
 * one InstrumentDataDTO per matching instrument.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.data.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.data.dto.request.QueryResult;
import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.manager.SdsHelper;
import com.valdanix.jinyuan.data.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.data.service.SdsDataService;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * sds数据查询ServiceImpl
 */
@Slf4j
@Service
public class SdsDataServiceImpl implements SdsDataService {

    @Resource
    private SdsHelper sdsHelper;
    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    /**
     * Parses startTime and endTime; text that does not match this pattern fails inside the try of
     * getHisDataByDeviceCode and produces an empty or partial list rather than an error.
     */
    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Page number of the first request; later pages are numbered from PAGE_NUM upward.
     */
    private static final Integer PAGE_INDEX = 1;
    //分页查询每页条数
    private static final Integer PAGE_SIZE = 1000;
    //sort 排序方式（desc表示降序,asc表示升序）
    private static final String SORT = "desc";

    /**
     * 需要查询小数点前的数据
     */
    private static final String UPD_FACTOR_SUFFIX = "_ROUNDING_OFF";

    /**
     * Instruments whose unit equals this exact string have all their values multiplied by 1000 in
     * transferPlcData.
     */
    public static final String UNIT_PER_HOUR = "m³/h";

    /**
     *  根据设备id、因子id、查询时间(startData-endData)获取历史数据
     * @param deviceCode
     *      设备物理id
     * @param factorCodes
     *      因子物理id
     * @param startTime
     *      查询开始时间 格式：yyyy-MM-dd HH:mm:ss
     * @param endTime
     *      查询结束时间 格式：yyyy-MM-dd HH:mm:ss
     * @param sort
     *      sort 排序方式（desc表示降序,asc表示升序）
     */
    @Override
    public List<FactorDataDTO> getHisDataByDeviceCode(String deviceCode, List<String> factorCodes,
                                         String startTime, String endTime,String sort){

        // Collects rows from every page in arrival order; checkEmpty below runs before the try, so
        // a blank argument reaches the caller as UnifiedException instead of being logged.
        List<FactorDataDTO> res = new ArrayList<>();

        //校验非空
        checkEmpty(deviceCode, factorCodes, startTime, endTime);

        int pageIndex = PAGE_INDEX;
        try {
            LocalDateTime st = LocalDateTime.parse(startTime, DTF);
            LocalDateTime et = LocalDateTime.parse(endTime, DTF);
            // Both bounds become epoch milliseconds through Timestamp.valueOf, which reads the
            // LocalDateTime in the JVM default time zone.
            log.info("start query data in SDS,which startTime is {},endTime is {}",Timestamp.valueOf(st).getTime(), Timestamp.valueOf(et).getTime());
            // A blank sort falls back to SORT, so the default order is descending.
            if(StringUtils.isBlank(sort)){
                sort = SORT;
            }
            QueryResult<List<FactorDataDTO>> queryResult = sdsHelper.getHistoryData(deviceCode, Timestamp.valueOf(st).getTime(),
                    Timestamp.valueOf(et).getTime(), factorCodes, pageIndex, PAGE_SIZE,sort);
            // Each item is itself a list of rows; empty inner lists add nothing.
            if(!CollUtil.isEmpty(queryResult.getItems())){
                queryResult.getItems().forEach(
                        x->{if(!x.isEmpty()) res.addAll(x);}
                );
                // Example: rowCount 2500 with PAGE_SIZE 1000 gives i = 3, so the loop requests
                // pages 2 and 3 after the first call returned page 1.
                if(queryResult.getRowCount() > PAGE_SIZE){
                    int i = (int) Math.ceil(queryResult.getRowCount()/1000.0);
                    pageIndex++;
                    for (int j = PAGE_NUM; j <= i; j++) {
                        QueryResult<List<FactorDataDTO>> q = sdsHelper.getHistoryData(deviceCode,
                                Timestamp.valueOf(st).getTime(),Timestamp.valueOf(et).getTime(),
                                factorCodes, pageIndex, PAGE_SIZE,sort);
                        // pageIndex advances only after a non-null page is received.
                        if(q!=null){
                            q.getItems().forEach(
                                    x->{if(!x.isEmpty()) res.addAll(x);}
                            );
                            pageIndex++;
                        }

                    }
                }
            }else{
                // 查询结果为空时不抛异常，只记录日志
                log.error("The query when startTime is {},endTime is {},deviceCode is {},factorCode is {} get result num is {}", st, et, factorCodes, deviceCode, queryResult.getRowCount());

            }

        } catch (Exception e) {
            // Any parse or query failure is logged by message only, and the rows gathered so far
            // are returned.
            log.error(e.getMessage());
        }
        return res;
    }

    /**
     * 历史数据
     * @param startTime
     * @param endTime
     * @param sort
     * @param codesMap
     * @param instrumentMap
     * @return
     */
    @Override
    public List<InstrumentDataDTO> getHisDataList(String startTime, String endTime, String sort,
                                                  Map<String, String> codesMap, Map<String, InstrumentInfoRes> instrumentMap) {
        List<FactorDataDTO> hisDataList = new ArrayList<>();
        List<InstrumentDataDTO> instrumentDataList = new ArrayList<>();
        try {
            // codesMap keys are instrument codes and its values are device codes, as the grouping
            // by value below relies on.
            List<DeviceFactorRelate> deviceFactorList = deviceFactorRelateService.queryDefaultByEquipmentCodes(codesMap.keySet());
            if (CollUtil.isNotEmpty(deviceFactorList)) {
                Map<String, List<String>> equipFactorsMap = new HashMap<>(16);
                Map<String, List<String>> factorEquipMap = new HashMap<>(16);
                // Each relation yields its factor and the _ROUNDING_OFF twin; an equipment code
                // seen twice keeps the pair from its last relation, while factorEquipMap collects
                // every equipment code sharing a factor.
                deviceFactorList.forEach(i -> {
                    List<String> factors = new ArrayList<>();
                    factors.add(i.getFactorCode());
                    factors.add(i.getFactorCode() + UPD_FACTOR_SUFFIX);
                    //仪表，因子
                    equipFactorsMap.put(i.getEquipmentCode(), factors);
                    //因子，仪表
                    if (factorEquipMap.containsKey(i.getFactorCode())) {
                        factorEquipMap.get(i.getFactorCode()).add(i.getEquipmentCode());
                    } else {
                        List<String> instrumentCodes = new ArrayList<>();
                        instrumentCodes.add(i.getEquipmentCode());
                        factorEquipMap.put(i.getFactorCode(), instrumentCodes);
                    }
                });
                // 根据deviceCode分组获取设备下的仪表
                Map<String, List<Map.Entry<String, String>>> deviceCodeMap = codesMap.entrySet().stream().collect(Collectors.groupingBy(Map.Entry::getValue));
                // 根据设备获取因子列表
                deviceCodeMap.forEach((k, v) -> {
                    List<String> factors = new ArrayList<>();
                    v.forEach(c -> {
                        if (equipFactorsMap.containsKey(c.getKey()) ) {
                            factors.addAll(equipFactorsMap.get(c.getKey()));
                        }
                    });
                    // Devices whose instruments have no default factor are not queried at all.
                    if(CollUtil.isNotEmpty(factors)){
                        // 根据deviceCode，获取历史数据
                        List<FactorDataDTO> dataList = getHisDataByDeviceCode(k, factors, startTime, endTime, sort);
                        hisDataList.addAll(dataList);
                    }
                });
                if (CollUtil.isNotEmpty(hisDataList)) {
                    // 历史数据转换
                    transferPlcData(hisDataList, instrumentMap, instrumentDataList, factorEquipMap);
                }
            }
        } catch (Exception e) {
            // Conversion runs only after all devices are queried, so an exception thrown before
            // transferPlcData leaves the returned list empty.
            e.printStackTrace();
        }
        return instrumentDataList;
    }

    /**
     * Appends to instrumentDataList instead of returning a result; equipFactorMap maps a factor
     * code to the instrument codes that use it.
     */
    public void transferPlcData(List<FactorDataDTO> hisDataList, Map<String, InstrumentInfoRes> instrumentMap, List<InstrumentDataDTO> instrumentDataList, Map<String, List<String>> equipFactorMap) {
        // Stripping the suffix puts "F1" and "F1_ROUNDING_OFF" into one group keyed "F1".
        Map<String, List<FactorDataDTO>> factorDataMap = hisDataList.stream().collect(Collectors.groupingBy(e -> {
            if (e.getCode().endsWith(UPD_FACTOR_SUFFIX)) {
                return e.getCode().substring(0, e.getCode().indexOf(UPD_FACTOR_SUFFIX));
            }
            return e.getCode();
        }));
        factorDataMap.forEach((k, v) -> {
            // 根据time分组
            v.stream().collect(Collectors.groupingBy(FactorDataDTO::getTime)).forEach((t, d) -> {
                FactorDataDTO dataDTO = new FactorDataDTO();
                d.forEach(i -> {
                    dataDTO.setTime(i.getTime());
                    if (!i.getCode().contains(UPD_FACTOR_SUFFIX)) {
                        dataDTO.setValue(i.getValue());
                        dataDTO.setCode(i.getCode());
                    } else {
                        dataDTO.setCode(i.getCode().substring(0, i.getCode().indexOf(UPD_FACTOR_SUFFIX)));
                        dataDTO.setRoundingOffValue(i.getValue());
                    }
                });
                // 根据因子，获取仪表列表
                if (StringUtils.isNotBlank(dataDTO.getCode())) {
                    List<String> instrumentCodes = equipFactorMap.get(dataDTO.getCode());
                    try {
                        for (String instrumentCode : instrumentCodes) {
                            // Instruments missing from instrumentMap are skipped without a log
                            // entry.
                            if (instrumentMap.containsKey(instrumentCode)) {
                                // 交互数据校验，过滤掉一些不合理的数据
                                if (Objects.isNull(dataDTO.getValue())) {
                                    log.error("instrumentName is {}: the data value is null!", instrumentMap.get(instrumentCode).getName());
                                    continue;
                                }
                                // The value must be a plain decimal such as "-12.5" or scientific
                                // notation such as "1.2E3"; any other text skips this instrument
                                // for this timestamp.
                                if (dataDTO.getValue().matches("^(-?\\d+)(\\.\\d+)?$") || Pattern.compile("^[+-]?\\d+\\.?\\d*[Ee][+-]?\\d+$").matcher(dataDTO.getValue()).find()) { //数字小数
                                    // 合法数值，继续处理
                                } else {
                                    log.error("instrumentName is {}: the data value {} is not Double value!", instrumentMap.get(instrumentCode).getName(), dataDTO.getValue());
                                    continue;
                                }
                                // The rounding-off value is accepted only as a plain decimal, so
                                // scientific notation here skips the instrument.
                                if (Objects.nonNull(dataDTO.getRoundingOffValue()) && !dataDTO.getRoundingOffValue().matches("^(-?\\d+)(\\.\\d+)?$")) {
                                    log.error("instrumentName is {}: the rounding off data value {} is not Double value!", instrumentMap.get(instrumentCode).getName(), dataDTO.getRoundingOffValue());
                                    continue;
                                }
                                InstrumentDataDTO dto = new InstrumentDataDTO();

                                dto.setCode(instrumentCode);
                                dto.setName(instrumentMap.get(instrumentCode).getName());
                                dto.setInstrumentUnit(instrumentMap.get(instrumentCode).getInstrumentUnit());
                                dto.setFactorName(instrumentMap.get(instrumentCode).getFactorName());
                                dto.setType(instrumentMap.get(instrumentCode).getType());

                                dto.setRoundingOffBeforeDataVal(Double.parseDouble(dataDTO.getValue()));
                                dto.setRoundingOffDataVal(Objects.nonNull(dataDTO.getRoundingOffValue()) ? Double.parseDouble(dataDTO.getRoundingOffValue()) : null);
                                // Example: value "1.5" with rounding-off "2" gives dataVal 2.0 and
                                // roundingOffBeforeDataVal 1.5; with no rounding-off row dataVal
                                // is 1.5.
                                dto.setDataVal(Objects.nonNull(dto.getRoundingOffDataVal()) ? dto.getRoundingOffDataVal() : dto.getRoundingOffBeforeDataVal());

                                // The SDS time is read as epoch milliseconds and converted in the
                                // system default zone.
                                dto.setDataTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(dataDTO.getTime()), ZoneId.systemDefault()));
                                dto.setInstrumentUnit(instrumentMap.get(instrumentCode).getInstrumentUnit());

                                //乘1000
                                if(Objects.equals(dto.getInstrumentUnit(),UNIT_PER_HOUR)){
                                    log.info("*1000仪表单位{}",instrumentMap.get(instrumentCode).getInstrumentUnit());
                                    log.info("*1000仪表名称{}",instrumentMap.get(instrumentCode).getName());
                                    // Example: dataVal 2.0 for an m³/h instrument becomes 2000.0,
                                    // and both source values are scaled the same way.
                                    double dataVal =dto.getDataVal();
                                    dto.setDataVal(dataVal*1000);
                                    dto.setRoundingOffBeforeDataVal(dto.getRoundingOffBeforeDataVal()*1000);
                                    if(Objects.nonNull(dto.getRoundingOffDataVal())){
                                        dto.setRoundingOffDataVal(dto.getRoundingOffDataVal()*1000);
                                    }
                                }
                                instrumentDataList.add(dto);
                            }
                        }
                    } catch (Exception e) {
                        // A failure here drops only the remaining instruments for this timestamp;
                        // other timestamps and factors still convert.
                        log.error(e.getMessage(), e);
                    }
                }
            });
        });
    }

    /**
     * Throws UnifiedException on the first blank argument, checking deviceCode, factorCodes,
     * startTime and endTime in that order.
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

    /**
     * First page number used by the paging loop, because page 1 comes from the initial request.
     */
    private static final Integer PAGE_NUM = 2;
}
