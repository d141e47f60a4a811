package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.Medicament;

/**
* @Description: 药品基础信息Mapper
*/
public interface MedicamentMapper extends BaseMapper<Medicament> {
}
