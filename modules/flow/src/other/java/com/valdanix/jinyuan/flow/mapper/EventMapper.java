/*
 * Gives Event entities the inherited MyBatis-Plus BaseMapper CRUD methods, with no custom queries.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.Event;

public interface EventMapper extends BaseMapper<Event> {

}
