package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStore;

/**
* @Description: 药品入库记录Mapper
*/
public interface MedicamentInStoreMapper extends BaseMapper<MedicamentInStore> {
}
