package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.PanelPointConf;

/**
 * <p>
 * 实例配置表 Mapper 接口
 * </p>
 *
 */
public interface PanelPointConfMapper extends BaseMapper<PanelPointConf> {

}
