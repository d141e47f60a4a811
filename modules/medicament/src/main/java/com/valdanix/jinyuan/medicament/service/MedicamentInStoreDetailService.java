package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;

/**
 * MedicamentInStoreDetailService, as its implementation offers it.
 */
public interface MedicamentInStoreDetailService extends IService<MedicamentInStoreDetail> {

}
