/*
 * Reads device-to-factor relation rows through the inherited MyBatis-Plus list method, selecting
 * them either by equipment code or by exact business type. Two methods group the rows into maps
 * keyed by equipment code. Another filters the rows down to default factor types, and one returns
 * them unchanged. Nothing is kept between calls.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.data.mapper.DeviceFactorRelateMapper;
import com.valdanix.jinyuan.data.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class DeviceFactorRelateServiceImpl extends ServiceImpl<DeviceFactorRelateMapper, DeviceFactorRelate> implements DeviceFactorRelateService {


    @Override
    public Map<String, List<DeviceFactorRelate>> getFactorCodesMap(Set<String> equipmentCodes) {
        Map<String, List<DeviceFactorRelate>> map = new HashMap<>(16);
        List<DeviceFactorRelate> list = this.list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode)));
        }
        return map;
    }

    @Override
    public List<DeviceFactorRelate> queryByEquipmentCodes(Set<String> equipmentCodes) {
        return this.list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
    }

    @Override
    public List<DeviceFactorRelate> queryDefaultByEquipmentCodes(Set<String> equipmentCodes) {
        // Loads every relation for the codes, then keeps only rows whose type is in
        // InstrumentTypeEnum.getDefaultFactorTypes(). An empty or null result is returned as it
        // came from the query.
        List<DeviceFactorRelate> deviceFactorRelates = this.list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
        if (!CollUtil.isEmpty(deviceFactorRelates)) {
            deviceFactorRelates = deviceFactorRelates.stream().filter(t -> InstrumentTypeEnum.getDefaultFactorTypes().contains(t.getType())).collect(Collectors.toList());
        }
        return deviceFactorRelates;
    }



    @Override
    public Map<String, List<DeviceFactorRelate>> getDataMapByBusinessType(Integer businessType) {
        Map<String, List<DeviceFactorRelate>> map = new HashMap<>(16);
        List<DeviceFactorRelate> list = queryByBusinessType(businessType);
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode)));
        }
        return map;
    }


    private List<DeviceFactorRelate> queryByBusinessType(Integer businessType) {
        return this.list(Wrappers.<DeviceFactorRelate>lambdaQuery()
                .eq(DeviceFactorRelate::getBusinessType, businessType));
    }


}
