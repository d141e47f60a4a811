/*
 * Spring service for NewsOperateLog with only the generic ServiceImpl CRUD, backed by
 * NewsOperateLogMapper.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.NewsOperateLog;
import com.valdanix.jinyuan.oa.mapper.NewsOperateLogMapper;
import com.valdanix.jinyuan.oa.service.NewsOperateLogService;

import org.springframework.stereotype.Service;

@Service
public class NewsOperateLogServiceImpl extends ServiceImpl<NewsOperateLogMapper, NewsOperateLog> implements NewsOperateLogService {
}
