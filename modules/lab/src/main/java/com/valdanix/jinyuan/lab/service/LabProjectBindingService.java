/*
 * MyBatis-Plus service for LabProjectBinding entities, with only the inherited IService
 * operations.
 */
package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.lab.domain.LabProjectBinding;

public interface LabProjectBindingService extends IService<LabProjectBinding> {
}
