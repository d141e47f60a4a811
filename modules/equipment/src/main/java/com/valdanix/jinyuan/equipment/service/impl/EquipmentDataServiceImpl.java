/*
 * Builds the real-time status list for equipment. It loads the matching equipment records and
 * their real-status rows through the two injected services. It then keeps only the status rows
 * whose code belongs to a loaded equipment record, copying each into a DTO that also carries the
 * equipment name. The optional code filter goes to both queries, while enable narrows only the
 * equipment query.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valdanix.jinyuan.equipment.api.EquipmentRealDTO;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.service.EquipmentDataService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class EquipmentDataServiceImpl implements EquipmentDataService {

    @Resource
    private EquipmentService equipmentService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;


    @Override
    public List<EquipmentRealDTO> getRealData(String code, Integer enable) {
        List<EquipmentRealDTO> list = new ArrayList<>();
        // Maps equipment code to name, and also serves as the membership test for status rows.
        Map<String, String> equipmentMap = new HashMap<>(16);
        QueryWrapper<EquipmentRealStatus> queryWrapper = new QueryWrapper<>();
        QueryWrapper<Equipment> equipmentQueryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().eq(EquipmentRealStatus::getCode, code);
            equipmentQueryWrapper.lambda().eq(Equipment::getCode, code);
        }
        // enable filters only equipment, so a status row for a filtered-out device drops out
        // because its code is absent from equipmentMap.
        if(Objects.nonNull(enable)){
            equipmentQueryWrapper.lambda().eq(Equipment::getEnable, enable);
        }
        List<Equipment> equipments = equipmentService.list(equipmentQueryWrapper);
        if (CollUtil.isNotEmpty(equipments)) {
            // Collectors.toMap throws IllegalStateException when two equipment rows share a code,
            // and NullPointerException when a name is null.
            equipmentMap.putAll(equipments.stream().collect(Collectors.toMap(Equipment::getCode, Equipment::getName)));
        }
        List<EquipmentRealStatus> realDataList = equipmentRealStatusService.list(queryWrapper);
        if (CollUtil.isNotEmpty(realDataList)) {
            realDataList.forEach(i -> {
                // Status rows with no matching equipment are skipped, so with no equipment found
                // the result is an empty list even when status rows exist.
                if(!equipmentMap.isEmpty() && equipmentMap.containsKey(i.getCode())){
                    EquipmentRealDTO real = new EquipmentRealDTO();
                    BeanUtils.copyProperties(i, real);
                    real.setName(equipmentMap.get(i.getCode()));
                    list.add(real);
                }
            });
        }

        return list;
    }

}
