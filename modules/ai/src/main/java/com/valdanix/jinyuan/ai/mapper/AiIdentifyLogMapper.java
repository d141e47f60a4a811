/*
 * MyBatis-Plus CRUD for AiIdentifyLog rows, with no custom SQL.
 */
package com.valdanix.jinyuan.ai.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.ai.domain.AiIdentifyLog;

public interface AiIdentifyLogMapper extends BaseMapper<AiIdentifyLog> {

}
