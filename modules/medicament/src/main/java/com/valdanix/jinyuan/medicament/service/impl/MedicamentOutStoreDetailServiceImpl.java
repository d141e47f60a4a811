/*
 * Service for out-store detail rows that gets all its operations from MyBatis-Plus ServiceImpl
 * bound to MedicamentOutStoreDetailMapper, adding no methods of its own.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.medicament.domain.MedicamentOutStoreDetail;
import com.valdanix.jinyuan.medicament.mapper.MedicamentOutStoreDetailMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentOutStoreDetailService;

import org.springframework.stereotype.Service;

@Service
public class MedicamentOutStoreDetailServiceImpl extends ServiceImpl<MedicamentOutStoreDetailMapper, MedicamentOutStoreDetail> implements MedicamentOutStoreDetailService {
}
