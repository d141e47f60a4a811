package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingNoticeConfig;

/**
 * <p>
 * 加药管理 Mapper 接口
 * </p>
 */
public interface DosingNoticeConfigMapper extends BaseMapper<DosingNoticeConfig> {

}
