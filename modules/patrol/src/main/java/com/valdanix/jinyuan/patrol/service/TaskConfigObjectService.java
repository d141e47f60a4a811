/*
 * Service contract for links between task configuration forms and job objects. It adds a lookup of
 * tasks by form and facility and an update of a task's form.
 */
package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.TaskConfigObject;
import com.valdanix.jinyuan.patrol.dto.TaskFormReq;
import com.valdanix.jinyuan.patrol.dto.response.TaskSelDTO;

import java.util.List;

/**
 * <p>
 * 任务配置表单与巡检对象关联 服务类
 * </p>
 *
 */
public interface TaskConfigObjectService extends IService<TaskConfigObject> {

    List<TaskSelDTO> getTaskByFormId(String formId, String facilityId);

    Boolean updTaskForm(TaskFormReq req);

}
