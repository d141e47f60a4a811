/*
 * Spring service for NewsRankConf with only the generic ServiceImpl CRUD, backed by
 * NewsRankConfMapper.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.NewsRankConf;
import com.valdanix.jinyuan.oa.mapper.NewsRankConfMapper;
import com.valdanix.jinyuan.oa.service.NewsRankConfService;

import org.springframework.stereotype.Service;

@Service
public class NewsRankConfServiceImpl extends ServiceImpl<NewsRankConfMapper, NewsRankConf> implements NewsRankConfService {
}
