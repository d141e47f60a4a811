/*
 * Loads purchase equipment detail rows for a set of purchase ids with one IN query and groups them
 * by purchase id. An id that has no detail rows is absent from the map rather than mapped to an
 * empty list.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipmentDetail;
import com.valdanix.jinyuan.equipment.mapper.PurchaseEquipmentDetailMapper;
import com.valdanix.jinyuan.equipment.service.PurchaseEquipmentDetailService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class PurchaseEquipmentDetailServiceImpl extends ServiceImpl<PurchaseEquipmentDetailMapper, PurchaseEquipmentDetail>
        implements PurchaseEquipmentDetailService {

    @Override
    public Map<Long, List<PurchaseEquipmentDetail>> getEquipmentDetail(Set<Long> purchaseIds) {
        // A null or empty set returns an empty map and skips the database, so an IN condition is
        // never built from no values.
        if (CollUtil.isEmpty(purchaseIds)) {
            return new HashMap<>(16);
        }
        return list(Wrappers.<PurchaseEquipmentDetail>lambdaQuery().in(PurchaseEquipmentDetail::getPurchaseId, purchaseIds))
                .stream().collect(Collectors.groupingBy(PurchaseEquipmentDetail::getPurchaseId));
    }
}
