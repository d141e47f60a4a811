package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalHandleRecord;
import com.valdanix.jinyuan.equipment.mapper.DosingAbnormalHandleRecordMapper;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalHandleRecordService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 加药异常处理记录 服务实现类
 * </p>
 */
@Service
public class DosingAbnormalHandleRecordServiceImpl extends ServiceImpl<DosingAbnormalHandleRecordMapper, DosingAbnormalHandleRecord> implements DosingAbnormalHandleRecordService {

}
