/*
 * Spring service for NewsLikeRecord with only the generic ServiceImpl CRUD, backed by
 * NewsLikeRecordMapper.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.NewsLikeRecord;
import com.valdanix.jinyuan.oa.mapper.NewsLikeRecordMapper;
import com.valdanix.jinyuan.oa.service.NewsLikeRecordService;

import org.springframework.stereotype.Service;

@Service
public class NewsLikeRecordServiceImpl extends ServiceImpl<NewsLikeRecordMapper, NewsLikeRecord> implements NewsLikeRecordService {
}
