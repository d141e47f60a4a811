/*
 * Spring service for FileRecord that adds nothing to MyBatis-Plus ServiceImpl. Its generic CRUD
 * runs through FileRecordMapper.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.FileRecord;
import com.valdanix.jinyuan.oa.mapper.FileRecordMapper;
import com.valdanix.jinyuan.oa.service.FileRecordService;

import org.springframework.stereotype.Service;

@Service
public class FileRecordServiceImpl extends ServiceImpl<FileRecordMapper, FileRecord> implements FileRecordService {
}
