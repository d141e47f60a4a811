/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for PublicCommunication
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.PublicCommunication;

public interface PublicCommunicationMapper extends BaseMapper<PublicCommunication> {
}
