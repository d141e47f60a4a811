/*
 * MyBatis-Plus mapper; BaseMapper supplies CRUD for CumulativeFlowRecord, nothing is added here.
 */
package com.valdanix.jinyuan.blockchain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowRecord;

public interface CumulativeFlowRecordMapper extends BaseMapper<CumulativeFlowRecord> {
}
