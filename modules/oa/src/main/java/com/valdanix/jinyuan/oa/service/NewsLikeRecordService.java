package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.NewsLikeRecord;

/**
 * 新闻点赞记录表 服务类
 *
 */
public interface NewsLikeRecordService extends IService<NewsLikeRecord> {

}
