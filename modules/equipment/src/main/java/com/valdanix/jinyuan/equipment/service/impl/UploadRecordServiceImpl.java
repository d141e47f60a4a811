/*
 * Spring bean implementing UploadRecordService by inheriting MyBatis-Plus ServiceImpl, whose
 * generic CRUD methods run through UploadRecordMapper; the class adds no behaviour of its own.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.UploadRecord;
import com.valdanix.jinyuan.equipment.mapper.UploadRecordMapper;
import com.valdanix.jinyuan.equipment.service.UploadRecordService;

import org.springframework.stereotype.Service;

@Service
public class UploadRecordServiceImpl extends ServiceImpl<UploadRecordMapper, UploadRecord> implements UploadRecordService {
}
