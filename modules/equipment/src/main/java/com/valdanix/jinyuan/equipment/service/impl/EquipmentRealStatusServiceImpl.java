/*
 * Loads the real-status rows for a list of equipment codes in one query and indexes them by code.
 * Callers can then look each code up without further queries. The bean is registered under the
 * name equipmentRealStatusService.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.mapper.EquipmentRealStatusMapper;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("equipmentRealStatusService")
public class EquipmentRealStatusServiceImpl extends ServiceImpl<EquipmentRealStatusMapper, EquipmentRealStatus>
        implements EquipmentRealStatusService {

    @Override
    public Map<String, EquipmentRealStatus> queryRealStatusMap(List<String> codes) {
        Map<String, EquipmentRealStatus> map = new HashMap<>(16);
        // A null or empty list gives an empty map without querying, so no empty IN clause is
        // built.
        if (CollUtil.isEmpty(codes)) {
            return map;
        }
        // Codes without a row are simply absent from the map. When a code has several rows, the
        // one listed last replaces the earlier ones.
        list(Wrappers.<EquipmentRealStatus>lambdaQuery().in(EquipmentRealStatus::getCode, codes))
                .forEach(s -> map.put(s.getCode(), s));
        return map;
    }
}
