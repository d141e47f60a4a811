/*
 * MyBatis-Plus CRUD for AiLabel rows, with no custom SQL.
 */
package com.valdanix.jinyuan.ai.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.ai.domain.AiLabel;

public interface AiLabelMapper extends BaseMapper<AiLabel> {

}
