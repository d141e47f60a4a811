package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.NewsRankConf;

/**
 * <p>
 * 新闻轮换配置表 服务类
 * </p>
 */
public interface NewsRankConfService extends IService<NewsRankConf> {


}
