package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningCondition;

/**
 * <p>
  * 异常运行条件表 Mapper 接口
 * </p>
 */
public interface AbnormalRunningConditionMapper extends BaseMapper<AbnormalRunningCondition> {

}
