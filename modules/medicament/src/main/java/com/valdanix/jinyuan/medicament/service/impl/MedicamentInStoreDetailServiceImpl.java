/*
 * Service for in-store detail rows that gets all its operations from MyBatis-Plus ServiceImpl
 * bound to MedicamentInStoreDetailMapper, adding no methods of its own.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.mapper.MedicamentInStoreDetailMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreDetailService;

import org.springframework.stereotype.Service;

@Service
public class MedicamentInStoreDetailServiceImpl extends ServiceImpl<MedicamentInStoreDetailMapper, MedicamentInStoreDetail> implements MedicamentInStoreDetailService {
}
