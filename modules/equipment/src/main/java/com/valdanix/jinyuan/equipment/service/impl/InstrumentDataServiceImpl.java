/*
 * Turns instrument records into InstrumentDataDTO readings from two sources. getHistoryData finds
 * one instrument and decides which factor to read: either the given one, or the related factor
 * whose type matches the default for the instrument type. It then fetches that factor's history
 * from SdsDataService in ascending order and converts each point's string value and
 * epoch-millisecond time. getRealDataByDefaultFactor pairs instruments with their latest
 * default-factor rows from InstrumentDataRealService. Both fill the shared fields through toDto
 * and drop entries that have no usable data.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.SortEnum;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.SdsDataService;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class InstrumentDataServiceImpl implements InstrumentDataService {

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    @Resource
    private SdsDataService sdsDataService;

    @Resource
    private InstrumentDataRealService instrumentDataRealService;

    @Override
    public List<InstrumentDataDTO> getHistoryData(String code, String factorCode, String startTime, String endTime, Integer type) {
        // Adding limit 1 lets getOne return the first instrument with this code instead of
        // throwing when several match.
        Instrument instrument = instrumentService.getOne(Wrappers.<Instrument>lambdaQuery()
                .eq(Instrument::getCode, code).last("limit 1"));
        // The history is fetched by device code. An unknown instrument, or one without a device
        // code, therefore yields an empty list and no remote call.
        if (Objects.isNull(instrument) || StringUtils.isBlank(instrument.getDeviceCode())) {
            return Collections.emptyList();
        }
        // A given type overrides the stored one, both when choosing the default factor and in
        // every returned DTO. For example, type 2 on an instrument stored as 1 reads and labels
        // its data as type 2.
        Integer instrumentType = Objects.nonNull(type) ? type : instrument.getType();
        // With no factor code given, the instrument's factor relations are scanned for the first
        // whose type equals the default factor type of instrumentType. If none matches, an empty
        // list is returned instead of querying with a null factor.
        if (StringUtils.isBlank(factorCode)) {
            Integer defaultFactorType = InstrumentTypeEnum.getDefaultFactorTypeByType(instrumentType);
            factorCode = deviceFactorRelateService.getFactorCodesAll(DeviceTypeEnum.INSTRUMENT.getType(), code, null)
                    .stream().filter(r -> Objects.equals(r.getType(), defaultFactorType))
                    .map(DeviceFactorRelate::getFactorCode).findFirst().orElse(null);
            if (factorCode == null) {
                return Collections.emptyList();
            }
        }
        // Only one factor is requested, and ASC returns the points oldest first, an order the
        // result keeps.
        List<FactorDataDTO> dataList = sdsDataService.getHisDataByDeviceCode(instrument.getDeviceCode(),
                Collections.singletonList(factorCode), startTime, endTime, SortEnum.ASC.getType());
        List<InstrumentDataDTO> result = new ArrayList<>();
        for (FactorDataDTO data : dataList) {
            // Points with a blank value or no timestamp are skipped, so the conversions below do
            // not fail on them.
            if (StringUtils.isBlank(data.getValue()) || data.getTime() == null) {
                continue;
            }
            InstrumentDataDTO dto = toDto(instrument, instrumentType);
            // A non-numeric value makes Double.valueOf throw NumberFormatException, which aborts
            // the whole call instead of skipping the point.
            dto.setDataVal(Double.valueOf(data.getValue()));
            // The epoch milliseconds are converted in the server's default zone. The same point
            // therefore shows a different local time on a server in another zone.
            dto.setDataTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(data.getTime()), ZoneId.systemDefault()));
            result.add(dto);
        }
        return result;
    }

    @Override
    public List<InstrumentDataDTO> getRealDataByDefaultFactor(List<String> codes) {
        // The IN condition is applied only when codes is non-empty. A null or empty list therefore
        // loads every instrument.
        List<Instrument> instruments = instrumentService.list(Wrappers.<Instrument>lambdaQuery()
                .in(CollUtil.isNotEmpty(codes), Instrument::getCode, codes));
        // The latest readings are looked up with the same codes. Instruments with no entry are
        // skipped below, so the result can be shorter than the instrument list.
        Map<String, InstrumentDataReal> realMap = instrumentDataRealService.queryRealDataDefaultFactorMap(codes);
        List<InstrumentDataDTO> result = new ArrayList<>();
        for (Instrument instrument : instruments) {
            InstrumentDataReal real = realMap.get(instrument.getCode());
            if (Objects.isNull(real)) {
                continue;
            }
            InstrumentDataDTO dto = toDto(instrument, instrument.getType());
            dto.setDataVal(real.getDataVal());
            dto.setDataTime(real.getDataTime());
            result.add(dto);
        }
        return result;
    }

    /**
     * Copies the identifying fields shared by both readers. The type is passed in separately, so
     * history can carry an overriding type while real data keeps the stored one.
     */
    private static InstrumentDataDTO toDto(Instrument instrument, Integer type) {
        InstrumentDataDTO dto = new InstrumentDataDTO();
        dto.setCode(instrument.getCode());
        dto.setName(instrument.getName());
        dto.setFactorName(instrument.getFactorName());
        dto.setType(type);
        dto.setDeviceCode(instrument.getDeviceCode());
        dto.setInstrumentUnit(instrument.getInstrumentUnit());
        return dto;
    }
}
