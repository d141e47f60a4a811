/*
 * Offers MyBatis-Plus's generic CRUD and query operations for AiIdentifyLog rows through
 * AiIdentifyLogMapper, adding no methods of its own.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.ai.domain.AiIdentifyLog;
import com.valdanix.jinyuan.ai.mapper.AiIdentifyLogMapper;
import com.valdanix.jinyuan.ai.service.AiIdentifyLogService;

import org.springframework.stereotype.Service;

@Service
public class AiIdentifyLogServiceImpl extends ServiceImpl<AiIdentifyLogMapper, AiIdentifyLog> implements AiIdentifyLogService {

}
