package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.RwhPondConf;

/**
 * <p>
 * 雨水池配置表 Mapper 接口
 * </p>
 */
public interface RwhPondConfMapper extends BaseMapper<RwhPondConf> {

}
