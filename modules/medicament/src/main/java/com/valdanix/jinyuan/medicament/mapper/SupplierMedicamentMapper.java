package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.SupplierMedicament;

/**
* @Description: 供应商与药品关联Mapper
*/
public interface SupplierMedicamentMapper extends BaseMapper<SupplierMedicament> {
}
