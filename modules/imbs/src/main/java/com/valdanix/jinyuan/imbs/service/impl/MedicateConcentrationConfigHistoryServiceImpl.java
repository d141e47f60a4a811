/*
 * Builds the full timeline of dosing concentration settings for one product line, for the data
 * service below to look up which setting applied at a given reading time. Stored history rows are
 * read in ascending start time and turned into DTOs, each with an actual concentration derived
 * from its multiple. A final open-ended entry is then appended from the live config returned by
 * getConfigDetail. That entry starts at the last history row's end time, so the entries chain into
 * consecutive intervals.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.valdanix.jinyuan.imbs.ConcentrationConfigDetailDTO;
import com.valdanix.jinyuan.imbs.domain.MedicateConcentrationConfigHistory;
import com.valdanix.jinyuan.imbs.dto.HistoryConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.mapper.MedicateConcentrationConfigHistoryMapper;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigHistoryService;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigService;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigReq;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class MedicateConcentrationConfigHistoryServiceImpl extends
		ServiceImpl<MedicateConcentrationConfigHistoryMapper, MedicateConcentrationConfigHistory>
		implements MedicateConcentrationConfigHistoryService {
	@Resource
	MedicateConcentrationConfigService medicateConcentrationConfigService;

	@Override
	public List<HistoryConcentrationConfigDTO> deduceHistoryConfig(String productLineId) {
		LambdaQueryWrapper<MedicateConcentrationConfigHistory> wrapper = new LambdaQueryWrapper<MedicateConcentrationConfigHistory>() //
				.eq(MedicateConcentrationConfigHistory::getProductLineId, productLineId) //
				.orderByAsc(MedicateConcentrationConfigHistory::getStartTime);

		List<MedicateConcentrationConfigHistory> histories = this.list(wrapper);
		// Actual concentration is computed in double and then wrapped, e.g. concentration 50 with
		// multiple 2 gives 25; result.add below relies on the list returned here accepting
		// additions.
		List<HistoryConcentrationConfigDTO> result = StreamUtils.map(histories, d -> {
			return HistoryConcentrationConfigDTO.builder()
					.miningAreaId(d.getMiningAreaId())
					.productLineId(d.getProductLineId())
					.concentration(d.getConcentration())
					.pacActualConcentration(BigDecimal.valueOf(d.getConcentration().doubleValue()/d.getPacMultipleNum().doubleValue()))
					.pamConcentration(d.getPamConcentration())
					.pamActualConcentration(BigDecimal.valueOf(d.getPamConcentration().doubleValue()/d.getPamMultipleNum().doubleValue()))
					.startTime(d.getStartTime())
					.endTime(d.getEndTime())
					.build();
		});

		// getConfigDetail falls back to default values (50 with multiple 1) when the line has no
		// config row, so the appended current entry always exists.
		MedicateConcentrationConfigReq search = new MedicateConcentrationConfigReq();
		search.setProductLineId(productLineId);
		ConcentrationConfigDetailDTO config = medicateConcentrationConfigService.getConfigDetail(search.getProductLineId());


		// The mining area is copied from the last history row and stays null when there is none;
		// saveOrUpdateConcentration writes the history end time and the config update time from
		// the same instant, so this start time lines up with the previous interval.
		HistoryConcentrationConfigDTO current = HistoryConcentrationConfigDTO.builder()
				.miningAreaId(Optional.ofNullable(Iterables.getLast(histories, null))
						.map(MedicateConcentrationConfigHistory::getMiningAreaId)
						.orElse(null))
				.productLineId(productLineId)
				.concentration(BigDecimal.valueOf(config.getPacConcentration()))
				.pacActualConcentration(BigDecimal.valueOf(config.getPacActualConcentration()))
				.pamConcentration(BigDecimal.valueOf(config.getPamConcentration()))
				.pamActualConcentration(BigDecimal.valueOf(config.getPamActualConcentration()))
				.startTime(Optional.ofNullable(Iterables.getLast(histories, null))
						.map(MedicateConcentrationConfigHistory::getEndTime)
						.orElse(TimeUtils.EPOCH_SECOND))
				.endTime(LocalDateTime.MAX).build();
		result.add(current);
		return result;
    }
}
