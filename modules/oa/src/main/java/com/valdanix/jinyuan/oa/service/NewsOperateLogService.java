package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.NewsOperateLog;

/**
 * <p>
 * 新闻操作记录表 服务类
 * </p>
 **/
public interface NewsOperateLogService extends IService<NewsOperateLog> {

}
