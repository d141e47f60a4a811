package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.BackJob;

/**
 * <p>
 * 备份任务表 Mapper 接口
 * </p>
 *
 */
public interface BackJobMapper extends BaseMapper<BackJob> {

}
