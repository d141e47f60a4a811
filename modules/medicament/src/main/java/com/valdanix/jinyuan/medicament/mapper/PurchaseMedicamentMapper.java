package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicament;

/**
* @Description: 采购药品Mapper
*/
public interface PurchaseMedicamentMapper extends BaseMapper<PurchaseMedicament> {
}
