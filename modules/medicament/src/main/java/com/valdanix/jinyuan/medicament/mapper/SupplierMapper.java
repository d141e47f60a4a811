package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.Supplier;

/**
* @Description: 药品供应商Mapper
*/
public interface SupplierMapper extends BaseMapper<Supplier> {
}
