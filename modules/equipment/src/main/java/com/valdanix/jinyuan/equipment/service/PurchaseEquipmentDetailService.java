package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.PurchaseEquipmentDetail;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ids are given as a Set, so a purchase id appears at most once among the map keys.
 */
public interface PurchaseEquipmentDetailService extends IService<PurchaseEquipmentDetail> {

    /**
     * The equipment lines of each given purchase request, keyed by purchase id.
     */
    Map<Long, List<PurchaseEquipmentDetail>> getEquipmentDetail(Set<Long> purchaseIds);
}
