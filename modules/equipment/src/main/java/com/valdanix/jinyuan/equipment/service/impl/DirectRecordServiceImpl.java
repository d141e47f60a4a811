package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.mapper.DirectRecordMapper;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 直排口开启关闭记录 服务实现类
 * </p>
 */
@Service("directRecordService")
public class DirectRecordServiceImpl extends ServiceImpl<DirectRecordMapper, DirectRecord> implements DirectRecordService {
}
