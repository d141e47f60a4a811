/*
 * Spring service for UserTotalAnalysisList entities that declares no methods of its own; all data
 * access comes from MyBatis-Plus ServiceImpl over UserTotalAnalysisListMapper.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysisList;
import com.valdanix.jinyuan.data.mapper.UserTotalAnalysisListMapper;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisListService;

import org.springframework.stereotype.Service;

@Service
public class UserTotalAnalysisListServiceImpl extends ServiceImpl<UserTotalAnalysisListMapper, UserTotalAnalysisList> implements UserTotalAnalysisListService {
}
