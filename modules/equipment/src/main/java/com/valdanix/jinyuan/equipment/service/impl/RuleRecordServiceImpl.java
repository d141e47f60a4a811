/*
 * Spring service bean named ruleRecordService that offers MyBatis-Plus's generic CRUD operations
 * on RuleRecord rows through RuleRecordMapper, and adds no methods of its own.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.mapper.RuleRecordMapper;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;

import org.springframework.stereotype.Service;

@Service("ruleRecordService")
public class RuleRecordServiceImpl extends ServiceImpl<RuleRecordMapper, RuleRecord> implements RuleRecordService {
}
