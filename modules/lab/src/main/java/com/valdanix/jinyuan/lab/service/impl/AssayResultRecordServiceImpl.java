/*
 * Spring bean that gives AssayResultRecordService its CRUD through the MyBatis-Plus ServiceImpl,
 * which injects AssayResultRecordMapper as baseMapper; it adds no methods of its own.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.lab.domain.AssayResultRecord;
import com.valdanix.jinyuan.lab.mapper.AssayResultRecordMapper;
import com.valdanix.jinyuan.lab.service.AssayResultRecordService;

import org.springframework.stereotype.Service;

@Service
public class AssayResultRecordServiceImpl extends ServiceImpl<AssayResultRecordMapper, AssayResultRecord> implements AssayResultRecordService {
}
