package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.mapper.ReportExecutionRecordMapper;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;

import org.springframework.stereotype.Service;

/**
 * 报表执行记录表(ReportExecutionRecord)表服务实现类
 */
@Service
public class ReportExecutionRecordServiceImpl extends ServiceImpl<ReportExecutionRecordMapper, ReportExecutionRecord> implements ReportExecutionRecordService {


}
