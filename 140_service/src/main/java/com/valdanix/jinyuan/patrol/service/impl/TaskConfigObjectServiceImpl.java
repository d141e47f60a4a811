package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.mapper.TaskConfigObjectMapper;
import com.valdanix.jinyuan.patrol.service.TaskConfigObjectService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 数据建模任务配置与对象关联 服务实现类
 * </p>
 *
 */
@Service
public class TaskConfigObjectServiceImpl extends ServiceImpl<TaskConfigObjectMapper, TaskConfigObject> implements TaskConfigObjectService {

}
