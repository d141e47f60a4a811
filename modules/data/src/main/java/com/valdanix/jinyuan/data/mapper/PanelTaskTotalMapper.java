package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelTaskTotal;

/**
 * <p>
 * 实例统计工作量表 Mapper 接口
 * </p>
 *
 */
public interface PanelTaskTotalMapper extends BaseMapper<PanelTaskTotal> {

}
