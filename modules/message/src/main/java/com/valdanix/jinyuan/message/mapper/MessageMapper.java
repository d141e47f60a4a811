/*
 * MyBatis-Plus mapper giving the standard insert, select, update and delete queries for Message
 * rows.
 */
package com.valdanix.jinyuan.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.message.domain.Message;

public interface MessageMapper extends BaseMapper<Message> {
}
