/*
 * Spring bean that gives LabProjectBindingService its CRUD through the MyBatis-Plus ServiceImpl,
 * which injects LabProjectBindingMapper as baseMapper; it adds no methods of its own.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.lab.domain.LabProjectBinding;
import com.valdanix.jinyuan.lab.mapper.LabProjectBindingMapper;
import com.valdanix.jinyuan.lab.service.LabProjectBindingService;

import org.springframework.stereotype.Service;

@Service
public class LabProjectBindingServiceImpl extends ServiceImpl<LabProjectBindingMapper, LabProjectBinding> implements LabProjectBindingService {
}
