package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.FrequencyFlowRelate;

/**
 * 变频阀对应流量Mapper
 */
public interface FrequencyFlowRelateMapper extends BaseMapper<FrequencyFlowRelate> {

}
