package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.FeedbackRegulation;

/**
 * <p>
  * 预警反馈调节表 Mapper 接口
 * </p>
 */
public interface FeedbackRegulationMapper extends BaseMapper<FeedbackRegulation> {

}
