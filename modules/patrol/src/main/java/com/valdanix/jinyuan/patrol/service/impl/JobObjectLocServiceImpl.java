/*
 * Gives job object location entities the standard MyBatis-Plus service operations through their
 * mapper, adding no methods of its own.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.domain.JobObjectLoc;
import com.valdanix.jinyuan.patrol.mapper.JobObjectLocMapper;
import com.valdanix.jinyuan.patrol.service.JobObjectLocService;

import org.springframework.stereotype.Service;

@Service
public class JobObjectLocServiceImpl extends ServiceImpl<JobObjectLocMapper, JobObjectLoc>  implements JobObjectLocService {
}
