package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.ai.domain.AiTrainLog;
import com.valdanix.jinyuan.ai.mapper.AiTrainLogMapper;
import com.valdanix.jinyuan.ai.service.AiTrainLogService;

import org.springframework.stereotype.Service;

/**
 * 模型训练日志表服务实现类
 *
 */
@Service
public class AiTrainLogServiceImpl extends ServiceImpl<AiTrainLogMapper, AiTrainLog> implements AiTrainLogService {

}
