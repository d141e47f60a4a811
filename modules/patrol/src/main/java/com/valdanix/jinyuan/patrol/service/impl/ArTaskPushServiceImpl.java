package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.domain.ArTaskPush;
import com.valdanix.jinyuan.patrol.mapper.ArTaskPushMapper;
import com.valdanix.jinyuan.patrol.service.ArTaskPushService;

import org.springframework.stereotype.Service;

/**
 * AR 任务推送记录
 */
@Service
public class ArTaskPushServiceImpl extends ServiceImpl<ArTaskPushMapper, ArTaskPush> implements ArTaskPushService {
}
