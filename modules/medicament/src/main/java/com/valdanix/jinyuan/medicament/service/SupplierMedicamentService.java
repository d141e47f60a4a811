/*
 * MyBatis-Plus service for supplier–medicament links. Besides the inherited CRUD, it gives
 * dropdown options in both directions, the medicaments of one supplier or the suppliers of one
 * medicament, plus list and detail views.
 */
package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.medicament.domain.SupplierMedicament;
import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentDetail;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentList;
import java.util.List;

/**
 * SupplierMedicamentService, as its implementation offers it.
 */
public interface SupplierMedicamentService extends IService<SupplierMedicament> {

    /**
     * Options for the medicaments linked to the given supplier; querySupplier below runs the same
     * lookup in reverse.
     */
    List<BaseSel> queryMedicament(Long supplierId);

    List<BaseSel> querySupplier(Long medicamentId);

    List<SupplierMedicamentList> dataList();

    List<SupplierMedicamentDetail> queryMedicamentData();
}
