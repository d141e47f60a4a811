package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.Team;

/**
 * <p>
 * 班组信息表 Mapper 接口
 * </p>
 *
 */
public interface TeamMapper extends BaseMapper<Team> {

}
