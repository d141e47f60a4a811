package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysisList;

/**
 * <p>
 * 用户总体分析列表表 服务类
 * </p>
 */
public interface UserTotalAnalysisListService extends IService<UserTotalAnalysisList> {

}
