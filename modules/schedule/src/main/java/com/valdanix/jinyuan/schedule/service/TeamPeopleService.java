/*
 * Team member service with only the generic IService operations for TeamPeople.
 */
package com.valdanix.jinyuan.schedule.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.schedule.domain.TeamPeople;

public interface TeamPeopleService extends IService<TeamPeople> {
}
