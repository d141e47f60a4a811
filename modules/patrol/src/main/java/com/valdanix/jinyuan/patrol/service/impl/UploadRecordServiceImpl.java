/*
 * Uses the MyBatis-Plus generic service over UploadRecordMapper for UploadRecord rows, adding no
 * methods of its own.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.patrol.domain.UploadRecord;
import com.valdanix.jinyuan.patrol.mapper.UploadRecordMapper;
import com.valdanix.jinyuan.patrol.service.UploadRecordService;

import org.springframework.stereotype.Service;

@Service
public class UploadRecordServiceImpl extends ServiceImpl<UploadRecordMapper, UploadRecord> implements UploadRecordService {

}
