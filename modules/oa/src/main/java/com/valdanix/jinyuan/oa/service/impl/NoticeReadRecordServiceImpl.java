/*
 * Spring service for NoticeReadRecord with only the generic ServiceImpl CRUD, backed by
 * NoticeReadRecordMapper.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.NoticeReadRecord;
import com.valdanix.jinyuan.oa.mapper.NoticeReadRecordMapper;
import com.valdanix.jinyuan.oa.service.NoticeReadRecordService;

import org.springframework.stereotype.Service;

@Service
public class NoticeReadRecordServiceImpl extends ServiceImpl<NoticeReadRecordMapper, NoticeReadRecord> implements NoticeReadRecordService {
}
