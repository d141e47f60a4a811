/*
 * Returns the cumulative-flow records whose data time falls in a given window. Persistence comes
 * from the MyBatis-Plus generic service, and the filter is a lambda query on the entity's data
 * time.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowRecord;
import com.valdanix.jinyuan.blockchain.mapper.CumulativeFlowRecordMapper;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowRecordService;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CumulativeFlowRecordServiceImpl
		extends ServiceImpl<CumulativeFlowRecordMapper, CumulativeFlowRecord>
		implements CumulativeFlowRecordService {

	@Override
	public List<CumulativeFlowRecord> queryRecord(@NotNull LocalDateTime startTime, @NotNull LocalDateTime endTime) {
		// Both bounds are inclusive (ge and le), so a record stamped exactly at startTime or
		// endTime is returned. No ordering is applied to the result.
		return this.list(Wrappers.<CumulativeFlowRecord>lambdaQuery()
				.ge(CumulativeFlowRecord::getDataTime, startTime)
				.le(CumulativeFlowRecord::getDataTime, endTime)
		);
	}
}
