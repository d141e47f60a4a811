/*
 * MyBatis-Plus CRUD for AiBusinessScene rows; no custom SQL is declared here.
 */
package com.valdanix.jinyuan.ai.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.ai.domain.AiBusinessScene;

public interface AiBusinessSceneMapper extends BaseMapper<AiBusinessScene> {

}
