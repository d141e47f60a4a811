package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysisList;

/**
 * <p>
 * 化验信息关联仪表 Mapper 接口
 * </p>
 *
 */
public interface UserTotalAnalysisListMapper extends BaseMapper<UserTotalAnalysisList> {

}
