/*
 * Links forms, job objects and task configs: looks up the link rows for one form and one object,
 * resolves their config ids through the task-config mapper, and hands form replacement to a custom
 * mapper statement.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.dto.TaskFormReq;
import com.valdanix.jinyuan.patrol.dto.response.TaskSelDTO;
import com.valdanix.jinyuan.patrol.mapper.TaskConfigMapper;
import com.valdanix.jinyuan.patrol.mapper.TaskConfigObjectMapper;
import com.valdanix.jinyuan.patrol.service.TaskConfigObjectService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 数据建模任务配置与对象关联 服务实现类
 * </p>
 *
 */
@Service
public class TaskConfigObjectServiceImpl extends ServiceImpl<TaskConfigObjectMapper, TaskConfigObject> implements TaskConfigObjectService {

    @Resource
    private TaskConfigMapper taskConfigMapper;

    /**
     * 作业对象在哪些任务配置里用了这张表单
     */
    @Override
    public List<TaskSelDTO> getTaskByFormId(String formId, String facilityId) {
        // facilityId must parse as a long, or Long.valueOf throws NumberFormatException; it is
        // matched against the job-object id.
        List<Long> configIds = StreamUtils.map(list(new LambdaQueryWrapper<TaskConfigObject>()
                .eq(TaskConfigObject::getFormId, formId)
                .eq(TaskConfigObject::getJobObjectId, Long.valueOf(facilityId))), TaskConfigObject::getTaskConfigId);
        // No links means no configs, so the batch lookup is skipped and an empty list returned.
        if (configIds.isEmpty()) {
            return new ArrayList<>();
        }
        // Both id and taskConfigId carry the config id; several links to one config yield one
        // entry, since the batch query selects by id set.
        return StreamUtils.map(taskConfigMapper.selectBatchIds(configIds), c -> TaskSelDTO.builder()
                .id(c.getId()).code(c.getCode()).name(c.getName()).taskConfigId(c.getId()).build());
    }

    /**
     * 把所选任务配置里该作业对象的表单换成请求里的表单
     */
    @Override
    public Boolean updTaskForm(TaskFormReq req) {
        return baseMapper.updTaskForm(req);
    }
}
