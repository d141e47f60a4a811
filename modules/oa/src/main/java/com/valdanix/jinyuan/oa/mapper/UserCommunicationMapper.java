/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for UserCommunication
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.UserCommunication;

public interface UserCommunicationMapper extends BaseMapper<UserCommunication> {
}
