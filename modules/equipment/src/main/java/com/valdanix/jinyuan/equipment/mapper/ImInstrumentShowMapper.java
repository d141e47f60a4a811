package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ImInstrumentShow;

/**
 * <p>
 * 仪器仪表展示配置信息表 Mapper 接口
 * </p>
 */
public interface ImInstrumentShowMapper extends BaseMapper<ImInstrumentShow> {

}
