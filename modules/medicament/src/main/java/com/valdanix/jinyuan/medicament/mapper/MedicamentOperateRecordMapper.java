package com.valdanix.jinyuan.medicament.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.medicament.domain.MedicamentOperateRecord;

/**
* @Description: 药品操作记录Mapper
*/
public interface MedicamentOperateRecordMapper extends BaseMapper<MedicamentOperateRecord> {
}
