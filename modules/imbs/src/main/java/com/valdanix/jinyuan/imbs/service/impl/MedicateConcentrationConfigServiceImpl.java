/*
 * Manages per-product-line dosing concentration settings, with PAC held in the concentration field
 * and PAM in its own field, each paired with a multiple. getConfigDetail reads one line's row and
 * falls back to defaults. listConfig merges the tenant's product lines from the JCSS manager with
 * the stored rows and filters them by the user's mining areas and the request.
 * saveOrUpdateConcentration first archives the values being replaced into the history table with
 * their validity interval, then overwrites them. That archive is what the history service later
 * chains into a timeline. getAllConcentration exposes the current values keyed by product line.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.imbs.ConcentrationConfigDetailDTO;
import com.valdanix.jinyuan.imbs.domain.MedicateConcentrationConfig;
import com.valdanix.jinyuan.imbs.domain.MedicateConcentrationConfigHistory;
import com.valdanix.jinyuan.imbs.dto.ConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.dto.SimpleUserDto;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.mapper.MedicateConcentrationConfigHistoryMapper;
import com.valdanix.jinyuan.imbs.mapper.MedicateConcentrationConfigMapper;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigReq;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigUpdateReq;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AllArgsConstructor
public class MedicateConcentrationConfigServiceImpl extends ServiceImpl<MedicateConcentrationConfigMapper, MedicateConcentrationConfig>
		implements MedicateConcentrationConfigService {

	/**
	 * Kept as a string because it is parsed both into BigDecimal and into double below.
	 */
	public static final String DEFAULT_CONCENTRATION = "50";
	public static final String MINING_AREA_ID = "MiningAreaId";
	/**
	 * A multiple of 1 makes the actual concentration equal the configured one.
	 */
	public static final double DEFAULT_MULTIPLE_NUM = 1D;

	private final MedicateConcentrationConfigHistoryMapper medicateConcentrationConfigHistoryMapper;
	private final JcssManagerService jcssManagerService;
	private final TenantIdHolder tenantIdHolder;

	@Override
	public ConcentrationConfigDetailDTO getConfigDetail(String productLineId) {
		MedicateConcentrationConfig config = getOne(new LambdaQueryWrapper<MedicateConcentrationConfig>()
				.eq(MedicateConcentrationConfig::getProductLineId, productLineId)
		);
		if (Objects.nonNull(config)) {
			return ConcentrationConfigDetailDTO.builder()
					.productLineId(config.getProductLineId())
					.pacConcentration(config.getConcentration().doubleValue())
					.pacMultipleNum(config.getPacMultipleNum())
					.pacActualConcentration(config.getConcentration().doubleValue()/config.getPacMultipleNum())
					.pamConcentration(config.getPamConcentration().doubleValue())
					.pamMultipleNum(config.getPamMultipleNum())
					.pamActualConcentration(config.getPamConcentration().doubleValue()/config.getPamMultipleNum())
					.build();
		}
		// With no row, the line reports 50 with multiple 1, so the actual concentration is also
		// 50.
		return ConcentrationConfigDetailDTO.builder()
				.productLineId(productLineId)
				.pacConcentration(Double.parseDouble(DEFAULT_CONCENTRATION))
				.pacMultipleNum(DEFAULT_MULTIPLE_NUM)
				.pacActualConcentration(Double.parseDouble(DEFAULT_CONCENTRATION)/DEFAULT_MULTIPLE_NUM)
				.pamConcentration(Double.parseDouble(DEFAULT_CONCENTRATION))
				.pamMultipleNum(DEFAULT_MULTIPLE_NUM)
				.pamActualConcentration(Double.parseDouble(DEFAULT_CONCENTRATION)/DEFAULT_MULTIPLE_NUM)
				.build();
	}


	@Override
	public List<ConcentrationConfigDTO> listConfig(SimpleUserDto user, MedicateConcentrationConfigReq req) {
		// The tenant's mining areas are fetched once and reused for the id-to-name lookup and for
		// narrowing to the user's own areas.
		Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
		Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(
				miningAreas,
				FacilityDTO::getId, FacilityDTO::getName
		);

        Set<String> ownMiningAreaIds = StreamUtils.mapAsSet(
				jcssManagerService.getMiningAreaByUserId(user.getUserId(), miningAreas),
				FacilityDTO::getId
		);

        List<MedicateConcentrationConfig> dbConfigs = this.list();
        // Guava's uniqueIndex throws if two stored rows share a product line id, so the table is
        // expected to hold at most one row per line.
        Map<String, MedicateConcentrationConfig> dbConfigMap = Maps.uniqueIndex(dbConfigs, MedicateConcentrationConfig::getProductLineId);

        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());


        return productLines.stream().map(line -> {
            MedicateConcentrationConfig config = dbConfigMap.get(line.getId());
            if (Objects.isNull(config)) {
                // Product lines with no stored row still appear, with default concentrations and
                // the mining area read from the "MiningAreaId" key of the line's dataJson, or null
                // if that is absent.
                config = MedicateConcentrationConfig.builder().concentration(new BigDecimal(DEFAULT_CONCENTRATION))
                        .pamConcentration(new BigDecimal(DEFAULT_CONCENTRATION))
                        .productLineId(line.getId()).miningAreaId(Optional.ofNullable(line.getDataJson()).map(m -> m.get(MINING_AREA_ID)).map(Object::toString).orElse(null)).build();
            }

            return ConcentrationConfigDTO.builder()
                    .pacConcentration(config.getConcentration().doubleValue())
                    .pamConcentration(config.getPamConcentration().doubleValue())
                    .miningAreaId(config.getMiningAreaId())
                    .miningAreaName(miningAreaIdToNameMap.get(config.getMiningAreaId()))
                    .productLineId(config.getProductLineId())
                    .pacMultipleNum(config.getPacMultipleNum())
                    .pamMultipleNum(config.getPamMultipleNum())
                    .productLineName(line.getName())
                    .build();
        }).filter(r -> ownMiningAreaIds.contains(r.getMiningAreaId()))
                .filter(r -> StringUtils.isEmpty(req.getMiningAreaId()) || Objects.equals(req.getMiningAreaId(), r.getMiningAreaId()))
                .filter(r -> StringUtils.isEmpty(req.getProductLineId()) || Objects.equals(req.getProductLineId(), r.getProductLineId()))
                .sorted(Comparator.comparing(ConcentrationConfigDTO::getMiningAreaId))
                .collect(Collectors.toList());
	}


	/**
	 * Rolling back on any Exception keeps the history insert and the config write together, so an
	 * archived interval never exists without the matching update.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public void saveOrUpdateConcentration(MedicateConcentrationConfigUpdateReq req) {
		// Unlike getConfigDetail, the lookup here matches on both mining area and product line.
		MedicateConcentrationConfig config = this.getOne(new LambdaQueryWrapper<MedicateConcentrationConfig>()
				.eq(MedicateConcentrationConfig::getMiningAreaId, req.getMiningAreaId())
				.eq(MedicateConcentrationConfig::getProductLineId, req.getProductLineId())
		);
		LocalDateTime now = LocalDateTime.now();

		// The archived row records the values in force from the previous update time (or the epoch
		// constant when the row is new) until now. When no row existed, the defaults 50 with
		// multiple 1 are archived as the prior setting.
		medicateConcentrationConfigHistoryMapper.insert(MedicateConcentrationConfigHistory.builder()
				.miningAreaId(req.getMiningAreaId())
				.productLineId(req.getProductLineId())
				.concentration(Optional.ofNullable(config).map(MedicateConcentrationConfig::getConcentration).orElse(new BigDecimal(DEFAULT_CONCENTRATION)))
				.pamConcentration(Optional.ofNullable(config).map(MedicateConcentrationConfig::getPamConcentration).orElse(new BigDecimal(DEFAULT_CONCENTRATION)))
				.startTime(Optional.ofNullable(config).map(MedicateConcentrationConfig::getUpdateTime).orElse(TimeUtils.EPOCH_SECOND))
				.pacMultipleNum(Optional.ofNullable(config).map(MedicateConcentrationConfig::getPacMultipleNum).orElse(DEFAULT_MULTIPLE_NUM))
				.pamMultipleNum(Optional.ofNullable(config).map(MedicateConcentrationConfig::getPamMultipleNum).orElse(DEFAULT_MULTIPLE_NUM))
				.endTime(now)
				.build());

		// New rows start with multiples of 1. For existing rows, only the two concentrations and
		// the update time change and the stored multiples are kept.
		if (Objects.isNull(config)) {
			this.save(MedicateConcentrationConfig.builder()
					.concentration(BigDecimal.valueOf(req.getConcentration().doubleValue()))
					.pamConcentration(BigDecimal.valueOf(req.getPamConcentration().doubleValue()))
					.miningAreaId(req.getMiningAreaId())
					.productLineId(req.getProductLineId())
					.pacMultipleNum(DEFAULT_MULTIPLE_NUM)
					.pamMultipleNum(DEFAULT_MULTIPLE_NUM)
					.build());
		}
		else {
			config.setConcentration(BigDecimal.valueOf(req.getConcentration().doubleValue()));
			config.setPamConcentration(BigDecimal.valueOf(req.getPamConcentration().doubleValue()));
			// The update time is set to the same instant as the archived end time, so the next
			// archive begins exactly where this one ended.
			config.setUpdateTime(now);
			this.updateById(config);
		}

	}

    @Override
    public Map<String, Map<String, Double>> getAllConcentration() {
        // Each product line maps to a map with keys "PAM" and "PAC"; an empty table yields an
        // empty map, and a later row with the same product line overwrites an earlier one.
        Map<String, Map<String, Double>> dataMap = new HashMap<>(16);
        List<MedicateConcentrationConfig> confList = this.list();
        if (CollUtil.isNotEmpty(confList)) {
            confList.forEach(i -> {
                Map<String, Double> valMap = new HashMap<>(16);
                valMap.put("PAM",i.getPamConcentration().doubleValue());
                valMap.put("PAC",i.getConcentration().doubleValue());
                dataMap.put(i.getProductLineId(), valMap);
            });
        }
        return dataMap;
    }


}
