/*
 * MyBatis-Plus mapper giving only inherited generic CRUD operations for SensitiveWords rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.SensitiveWords;

public interface SensitiveWordsMapper extends BaseMapper<SensitiveWords> {
}
