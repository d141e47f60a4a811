/*
 * Declares a grouped read and a revoke step for PurchaseConsumableDetail rows, beyond the generic
 * MyBatis-Plus IService.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumableDetail;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PurchaseConsumableDetailService, as its implementation offers it.
 */
public interface PurchaseConsumableDetailService extends IService<PurchaseConsumableDetail> {

    /**
     * Returns detail lists in a map keyed by Long, built for the given Set of purchase ids.
     */
    Map<Long, List<PurchaseConsumableDetail>> getConsumableDetail(Set<Long> purchaseIds);

    /**
     * Takes a purchase code together with ConsumableInStoreDetail rows.
     */
    Boolean dealRevokeData(String purchaseCode, List<ConsumableInStoreDetail> details);
}
