package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepositoryConfig;

/**
* @Description: 药品库房配置Mapper
*/
public interface MedicamentDepositoryConfigMapper extends BaseMapper<MedicamentDepositoryConfig> {
}
