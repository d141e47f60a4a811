package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.schedule.domain.TeamPeople;

/**
 * <p>
 * 班组人员表 Mapper 接口
 * </p>
 *
 */
public interface TeamPeopleMapper extends BaseMapper<TeamPeople> {

}
