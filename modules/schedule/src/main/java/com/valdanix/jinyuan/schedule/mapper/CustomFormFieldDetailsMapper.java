package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.CustomFormFieldDetails;

/**
 * <p>
 * 自定义表单字段表 Mapper 接口
 * </p>
 *
 */
public interface CustomFormFieldDetailsMapper extends BaseMapper<CustomFormFieldDetails> {

}
