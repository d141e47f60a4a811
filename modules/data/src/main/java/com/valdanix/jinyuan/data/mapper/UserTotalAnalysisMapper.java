package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysis;

/**
 * <p>
 * 手工化验录入表 Mapper 接口
 * </p>
 *
 */
public interface UserTotalAnalysisMapper extends BaseMapper<UserTotalAnalysis> {

}
