package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelWarnMerryGoRound;

/**
 * <p>
 * 测试点新增报警频率控制表 Mapper 接口
 * </p>
 *
 */
public interface PanelWarnMerryGoRoundMapper extends BaseMapper<PanelWarnMerryGoRound> {

}
