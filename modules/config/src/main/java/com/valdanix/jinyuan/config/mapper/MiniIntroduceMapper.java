/*
 * MyBatis-Plus mapper supplying generic CRUD for MiniIntroduce rows.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.config.domain.MiniIntroduce;

public interface MiniIntroduceMapper extends BaseMapper<MiniIntroduce> {
}
