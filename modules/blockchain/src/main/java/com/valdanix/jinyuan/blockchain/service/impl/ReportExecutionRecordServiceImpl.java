/*
 * Persists report execution records by inheriting the MyBatis-Plus generic service over their
 * mapper. It declares no methods of its own, so all of its behaviour is the base class's CRUD.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.blockchain.mapper.ReportExecutionRecordMapper;
import com.valdanix.jinyuan.blockchain.service.ReportExecutionRecordService;

import org.springframework.stereotype.Service;

@Service
public class ReportExecutionRecordServiceImpl extends ServiceImpl<ReportExecutionRecordMapper, ReportExecutionRecord>
        implements ReportExecutionRecordService {
}
