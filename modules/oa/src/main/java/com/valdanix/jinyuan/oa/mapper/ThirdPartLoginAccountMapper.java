/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for
 * ThirdPartLoginAccount rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.ThirdPartLoginAccount;

public interface ThirdPartLoginAccountMapper extends BaseMapper<ThirdPartLoginAccount> {
}
