/*
 * Reads current instrument readings from the real-time data table and picks which factor's value
 * to show for each instrument. A reading is matched to a factor through DeviceFactorRelate records
 * of the instrument device type. A factor counts as the default when its relate type is one of
 * InstrumentTypeEnum's default factor types. Single-value lookup, process-unit display rows found
 * through JcssManagerService, and maps grouped by instrument code are all built on this matching.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.dto.response.DeviceFactorRelateRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRealDataDTO;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.mapper.InstrumentDataRealMapper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.compress.utils.Lists;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class InstrumentDataRealServiceImpl extends ServiceImpl<InstrumentDataRealMapper, InstrumentDataReal> implements InstrumentDataRealService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    @Override
    public String queryRealDataByCode(String code, String factorCode) {
        // An unknown instrument code yields null rather than an error.
        Instrument instrument = instrumentService.getOne(new LambdaQueryWrapper<Instrument>()
                .eq(Instrument::getCode, code));
        if (instrument == null) {
            return null;
        }
        // With no factor code given, the method falls back to the instrument's default factor: the
        // relate whose type equals the default factor type for this instrument's type, taking the
        // first when several match. No relates, or none of that type, returns null.
        if (StringUtils.isEmpty(factorCode)) {
            List<DeviceFactorRelateRes> factorRelateRes = deviceFactorRelateService.queryDataList(code, DeviceTypeEnum.INSTRUMENT.getType());
            if (CollUtil.isEmpty(factorRelateRes)) {
                return null;
            }
            factorRelateRes = factorRelateRes.stream().filter(t -> t.getType().equals(InstrumentTypeEnum.getDefaultFactorTypeByType(instrument.getType()))).collect(Collectors.toList());
            if (CollUtil.isEmpty(factorRelateRes)) {
                return null;
            }
            factorCode = factorRelateRes.get(0).getFactorCode();
        }

        // selectOne expects at most one reading per code and factor code pair, and null is
        // returned when there is none.
        InstrumentDataReal real = this.getBaseMapper().selectOne(new LambdaQueryWrapper<InstrumentDataReal>()
                .eq(InstrumentDataReal::getCode, code)
                .eq(InstrumentDataReal::getFactorCode, factorCode));
        if (real != null) {
            return real.getDataVal().toString();
        }
        return null;
    }

    @Override
    public List<InstrumentRealDataDTO> getRealData(String code, String tenantId) {
        List<InstrumentRealDataDTO> result = Lists.newArrayList();
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        // Process units for the given tenant are grouped by code, with blank codes dropped. A code
        // that is not found throws IllegalArgumentException, and when several units share a code
        // the first one's id is used.
        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream().filter(e -> StringUtils.hasText(e.getCode())).collect(Collectors.groupingBy(FacilityDTO::getCode));
        if (!pMap.containsKey(code)) {
            throw new IllegalArgumentException("工艺单元不存在");
        }
        String id = pMap.get(code).get(0).getId();
        // Only instruments located at that unit are read, ordered by orderField ascending, and the
        // result rows keep that order.
        List<Instrument> instruments = instrumentService.list(new LambdaQueryWrapper<Instrument>().eq(Instrument::getLocation, id).orderByAsc(Instrument::getOrderField));
        // Every real-time row is loaded without a filter and grouped by instrument code, giving
        // one list per code across its factors.
        List<InstrumentDataReal> realData = this.list();
        Map<String, List<InstrumentDataReal>> rMap = realData.stream().filter(e -> StringUtils.hasText(e.getCode())).collect(Collectors.groupingBy(InstrumentDataReal::getCode));
        Map<String, List<DeviceFactorRelate>> factorDeviceMap = deviceFactorRelateService.getDataMapByBusinessType(DeviceTypeEnum.INSTRUMENT.getType());

        for (Instrument i : instruments) {
            // Instruments with no factor name or no factor relates are left out of the result
            // entirely.
            if (StringUtils.isEmpty(i.getFactorName())) {
                continue;
            }
            //获取设备配置因子集合
            List<DeviceFactorRelate> deviceFactorRelates = factorDeviceMap.get(i.getCode());
            if (CollUtil.isEmpty(deviceFactorRelates)) {
                continue;
            }
            // Keyed by factor code, and duplicate factor codes keep the first relate.
            Map<String, DeviceFactorRelate> deviceFactorRelateMap =
                    deviceFactorRelates.stream().collect(Collectors.toMap(DeviceFactorRelate::getFactorCode, t -> t, (t1, t2) -> t1));

            InstrumentRealDataDTO dto = new InstrumentRealDataDTO();
            dto.setFactorName(i.getFactorName());
            dto.setName(i.getName());
            dto.setInstrumentUnit(i.getInstrumentUnit());
            // An instrument with no readings is still added, with only its name, factor name and
            // unit filled.
            if (rMap.containsKey(i.getCode())) {
                List<InstrumentDataReal> instrumentDataRealList = rMap.get(i.getCode());
                if (instrumentDataRealList == null) {
                    continue;
                }
                // A single reading is used whatever its factor. With several readings, each one
                // whose factor relate has a default factor type is written in turn, so the last
                // such reading in list order wins. Readings with no relate are skipped, and if
                // none qualify the data stays unset.
                if (instrumentDataRealList.size() == 1) {
                    dto.setData(instrumentDataRealList.get(0).getDataVal().toString());
                    dto.setDataTime(rMap.get(i.getCode()).get(0).getDataTime());
                } else {
                    for (InstrumentDataReal instrumentDataReal : instrumentDataRealList) {
                        DeviceFactorRelate deviceFactorRelate = deviceFactorRelateMap.get(instrumentDataReal.getFactorCode());
                        if (deviceFactorRelate == null) {
                            continue;
                        }
                        if (InstrumentTypeEnum.getDefaultFactorTypes().contains(deviceFactorRelate.getType())) {
                            dto.setData(instrumentDataReal.getDataVal().toString());
                            dto.setDataTime(instrumentDataReal.getDataTime());
                        }
                    }
                }

            }
            result.add(dto);
        }
        return result;

    }

    @Override
    public Map<String, List<InstrumentDataReal>> queryRealDataMap(List<String> codes) {
        QueryWrapper<InstrumentDataReal> queryWrapper = new QueryWrapper<>();
        // A null or empty codes list applies no filter, so every real-time row is returned.
        if (CollUtil.isNotEmpty(codes)){
            queryWrapper.lambda().in(InstrumentDataReal::getCode, codes);
        }
        List<InstrumentDataReal> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            return list.stream().collect(Collectors.groupingBy(InstrumentDataReal::getCode));
        }
        // When no rows match, the result is an empty, modifiable map rather than null.
        return new HashMap<>(16);
    }

    @Override
    public Map<String, InstrumentDataReal> queryRealDataDefaultFactorMap(List<String> codes) {

        Map<String, InstrumentDataReal> instrumentDataRealMap = new HashMap<>(16);

        QueryWrapper<InstrumentDataReal> queryWrapper = new QueryWrapper<>();
        if (CollUtil.isNotEmpty(codes)){
            queryWrapper.lambda().in(InstrumentDataReal::getCode, codes);
        }
        List<InstrumentDataReal> list = this.list(queryWrapper);
        // Relates for all instrument devices are loaded once and looked up per code inside the
        // loop.
        Map<String, List<DeviceFactorRelate>> factorDeviceMap = deviceFactorRelateService.getDataMapByBusinessType(DeviceTypeEnum.INSTRUMENT.getType());
        if (CollUtil.isNotEmpty(list)) {
            list.stream().collect(Collectors.groupingBy(InstrumentDataReal::getCode)).forEach((k, v) -> {

                List<DeviceFactorRelate> deviceFactorRelates = factorDeviceMap.get(k);
                // A code with no relates gets an empty map, so all its readings are skipped and
                // the code is absent from the result.
                Map<String, DeviceFactorRelate> deviceFactorRelateMap = new HashMap<>();
                if (!CollUtil.isEmpty(deviceFactorRelates)) {
                     deviceFactorRelateMap.putAll(deviceFactorRelates.stream().collect(Collectors.toMap(DeviceFactorRelate::getFactorCode, t -> t, (t1, t2) -> t1)));
                }
                for (InstrumentDataReal instrumentDataReal : v) {
                    DeviceFactorRelate deviceFactorRelate = deviceFactorRelateMap.get(instrumentDataReal.getFactorCode());
                    if (deviceFactorRelate == null) {
                        continue;
                    }
                    // Here, unlike getRealData, the first reading with a default factor type wins
                    // and the loop stops. For example, readings for factors A then B, both of
                    // default types, map the code to A's reading.
                    if (InstrumentTypeEnum.getDefaultFactorTypes().contains(deviceFactorRelate.getType())) {
                        instrumentDataRealMap.put(k, instrumentDataReal);
                        break;
                    }
                }
            });
        }
        return instrumentDataRealMap;
    }
}
