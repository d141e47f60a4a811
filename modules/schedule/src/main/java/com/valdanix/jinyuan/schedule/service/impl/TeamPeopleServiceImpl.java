package com.valdanix.jinyuan.schedule.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.schedule.domain.TeamPeople;
import com.valdanix.jinyuan.schedule.mapper.TeamPeopleMapper;
import com.valdanix.jinyuan.schedule.service.TeamPeopleService;

import org.springframework.stereotype.Service;

/**
 * 班组成员 服务实现类
 */
@Service
public class TeamPeopleServiceImpl extends ServiceImpl<TeamPeopleMapper, TeamPeople> implements TeamPeopleService {
}
