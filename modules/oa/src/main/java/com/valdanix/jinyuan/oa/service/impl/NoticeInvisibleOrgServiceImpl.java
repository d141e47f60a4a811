/*
 * Spring service for NoticeInvisibleOrg rows that adds nothing to MyBatis-Plus ServiceImpl, backed
 * by NoticeInvisibleOrgMapper.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.NoticeInvisibleOrg;
import com.valdanix.jinyuan.oa.mapper.NoticeInvisibleOrgMapper;
import com.valdanix.jinyuan.oa.service.NoticeInvisibleOrgService;

import org.springframework.stereotype.Service;

@Service
public class NoticeInvisibleOrgServiceImpl extends ServiceImpl<NoticeInvisibleOrgMapper, NoticeInvisibleOrg> implements NoticeInvisibleOrgService {
}
