/*
 * Serves instrument history and daily statistics. History comes from sdsDataService after the
 * equipment service maps each requested instrument code to its device code. Daily sums and
 * averages are read from MongoDB collections for a single business day. Both Mongo queries share
 * one criteria builder, and both drop records without a production line.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.SdsDataService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class InstrumentDataServiceImpl implements InstrumentDataService {

    @Resource
    private SdsDataService sdsDataService;
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    @Resource
    private MongoTemplate mongoTemplate;

    @Override
    public List<InstrumentDataDTO> queryInstrumentData(LocalDateTime startTime, LocalDateTime endTime, Map<String, String> codeMap) {
        // Both times are rendered with Constants.DF so that the string-based getHistoryData can be
        // reused.
        return getHistoryData(Constants.DF.format(startTime), Constants.DF.format(endTime), codeMap);
    }

    @Override
    public List<InstrumentDataDTO> getHistoryData(String startTime, String endTime, Map<String, String> codeMap) {
        List<InstrumentDataDTO> list = new ArrayList<>();
        // An empty code map returns at once, before the remote call. Only the keys of codeMap are
        // used, as the set of wanted instrument codes.
        if (codeMap.keySet().size() == 0) {
            return new ArrayList<>();
        }
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, null, null);

        // Data is used only when the result code equals Constants.ZERO and the list is non-empty;
        // otherwise an empty list is returned.
        if (res.getResult().equals(Constants.ZERO) && CollUtil.isNotEmpty(res.getData())) {
            Map<String, InstrumentInfoRes> instrumentMap = new HashMap<>(16);
            // codesMap maps each requested instrument code that has a non-blank device code to
            // that device code, while instrumentMap holds every returned instrument, requested or
            // not. Collectors.toMap throws IllegalStateException if the response repeats an
            // instrument code.
            Map<String, String> codesMap = res.getData().stream().filter(e -> StringUtils.isNotBlank(e.getDeviceCode()) && codeMap.containsKey(e.getCode())).collect(Collectors.toMap(InstrumentInfoRes::getCode, InstrumentInfoRes::getDeviceCode));
            instrumentMap.putAll(res.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity())));
            List<InstrumentDataDTO> dataList = sdsDataService.getHisDataList(startTime, endTime, null, codesMap, instrumentMap);
            // Sorted in place by data time, oldest first.
            dataList.sort(Comparator.comparing(InstrumentDataDTO::getDataTime));
            return dataList;
        }
        return list;
    }

    @Override
    public List<InstrumentDayDataRes> queryInstrumentSumDataList(LocalDate businessDay, Integer type, String code) {

        List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();

        Query sumQuery = new Query();
        assemablyQuery(sumQuery, businessDay, type, code);
        // Hourly dosage sums for the day become day-data responses, with the dosage written as
        // text through String.valueOf.
        List<DosageHourSum> dosageHourSums = mongoTemplate.find(sumQuery, DosageHourSum.class, "dosage_hour_sum");

        instrumentDaySumData.addAll(dosageHourSums.stream().filter(d -> StringUtils.isNoneBlank(d.getProductLineId()))
                .map(d -> {
                    InstrumentDayDataRes res = new InstrumentDayDataRes();
                    res.setCode(d.getCode());
                    res.setDataTime(d.getDataTime());
                    res.setDataVal(String.valueOf(d.getDosage()));
                    res.setMiningAreaId(d.getMiningAreaId());
                    res.setProductLineId(d.getProductLineId());
                    res.setProcessUnitId(d.getProcessUnitId());
                    return res;
                }).collect(Collectors.toList()));

        return instrumentDaySumData;
    }

    @Override
    public List<InstrumentDayDataRes> queryInstrumentAvgDataList(LocalDate businessDay, Integer type, String code) {

        List<InstrumentDayDataRes> instrumentDayAvgData = new ArrayList<>();

        Query avgQuery = new Query();
        assemablyQuery(avgQuery, businessDay, type, code);
        // Average documents are read straight into InstrumentDayDataRes, so the field names in
        // instrument_day_avg must match that class.
        List<InstrumentDayDataRes> avgList = mongoTemplate.find(avgQuery, InstrumentDayDataRes.class, "instrument_day_avg");
        instrumentDayAvgData.addAll(StreamUtils.filter(avgList, rs -> StringUtils.isNoneBlank(rs.getProductLineId())));

        return instrumentDayAvgData;
    }

    private void assemablyQuery(Query query, LocalDate businessDay, Integer type, String code) {
        // Records match on the string form of the day from LocalDate.toString (ISO
        // year-month-day), so dataTime must be stored in that form. A null type or blank code
        // means no filter on that field, and the criteria that are added combine with AND.
        query.addCriteria(Criteria.where("dataTime").is(businessDay.toString()));
        if (Objects.nonNull(type)) {
            query.addCriteria(Criteria.where("type").is(type));
        }
        if (StringUtils.isNotBlank(code)) {
            query.addCriteria(Criteria.where("code").is(code));
        }
    }

}
