package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.DirectLogging;
import com.valdanix.jinyuan.equipment.mapper.DirectLoggingMapper;
import com.valdanix.jinyuan.equipment.service.DirectLoggingService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 直排口视频落证表 服务实现类
 * </p>
 */
@Service
public class DirectLoggingServiceImpl extends ServiceImpl<DirectLoggingMapper, DirectLogging> implements DirectLoggingService {

}
