package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.StatsWarningDetail;

/**
 * <p>
 * 事件表 Mapper 接口
 * </p>
 *
 */
public interface StatsWarningDetailMapper extends BaseMapper<StatsWarningDetail> {

}
