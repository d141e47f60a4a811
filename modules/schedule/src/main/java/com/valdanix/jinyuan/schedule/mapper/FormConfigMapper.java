package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.FormConfig;

/**
 * <p>
 * 表单基本条件 Mapper 接口
 * </p>
 *
 */
public interface FormConfigMapper extends BaseMapper<FormConfig> {

}
