package com.valdanix.jinyuan.medicament.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStoreDetail;

/**
 * MedicamentOutStoreDetailService, as its implementation offers it.
 */
public interface MedicamentOutStoreDetailService extends IService<MedicamentOutStoreDetail> {

}
