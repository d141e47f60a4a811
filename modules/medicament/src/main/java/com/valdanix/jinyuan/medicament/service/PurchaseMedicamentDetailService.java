/*
 * MyBatis-Plus service for purchase detail rows. It inherits the generic CRUD from IService and
 * adds grouping details by purchase ID and revoke handling tied to in-store details.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PurchaseMedicamentDetailService, as its implementation offers it.
 */
public interface PurchaseMedicamentDetailService extends IService<PurchaseMedicamentDetail> {

    /**
     * Result is keyed by purchase ID, each mapped to that purchase's detail rows.
     */
    Map<Long, List<PurchaseMedicamentDetail>> getMedicamentDetail(Set<Long> purchaseIds);

    Boolean dealRevokeData(String purchaseCode, List<MedicamentInStoreDetail> details);
}
