package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.RelieveWarn;

/**
 * Table access for RelieveWarn.
 */
public interface RelieveWarnMapper extends BaseMapper<RelieveWarn> {
}
