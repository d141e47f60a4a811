/*
 * Maintains one feedback configuration row per product line, holding a banded gear table stored as
 * JSON text, a normal band and feedback limits. Both save paths first resolve the product line's
 * mining area from the current tenant's product lines, rejecting unknown lines. They then load the
 * existing row by product line id, or start a new one with defaults for the fields the request
 * does not set, and write it with saveOrUpdate. Reads turn the stored JSON back into a list of
 * level objects.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;
import com.valdanix.jinyuan.imbs.dto.MedicateFeedBackLevelDTO;
import com.valdanix.jinyuan.imbs.dto.request.MedicateFeedbackPeakSaveRequest;
import com.valdanix.jinyuan.imbs.dto.request.MedicateFeedbackRangeSaveRequest;
import com.valdanix.jinyuan.imbs.dto.response.MedicateFeedbackConfigDTO;
import com.valdanix.jinyuan.imbs.exception.UnifiedException;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.mapper.MedicateFeedbackConfigMapper;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackConfigService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.support.Constants;
import com.valdanix.jinyuan.imbs.util.StreamUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MedicateFeedbackConfigServiceImpl extends ServiceImpl<MedicateFeedbackConfigMapper, MedicateFeedbackConfig>
        implements MedicateFeedbackConfigService {

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private TenantIdHolder tenantIdHolder;


    /**
     * Validates the submitted bands together with the normal band before any lookup, so a band
     * that does not join up fails the request before any database access.
     */
    @Override
    public Boolean saveOrResetRange(MedicateFeedbackRangeSaveRequest req) {
        // 先做范围数据校验
        List<MedicateFeedBackLevelDTO> tempList = req.getRangeConfigList();
        // The normal band becomes a level with value 0, so checkRangeData sees the bands below and
        // above it joined through it; e.g. bands 5–15 and 20–30 around a normal band 15–20 sort to
        // 5–15, 15–20, 20–30 and pass.
        MedicateFeedBackLevelDTO medicateFeedBackLevelDTO = new MedicateFeedBackLevelDTO();
        medicateFeedBackLevelDTO.setRangeMax(req.getRangeUpper().doubleValue());
        medicateFeedBackLevelDTO.setRangeMin(req.getRangeLower().doubleValue());
        medicateFeedBackLevelDTO.setValue(0D);
        // tempList is the request's own list, so this add and the sort inside checkRangeData also
        // change what is serialized as the gear setting further down.
        tempList.add(medicateFeedBackLevelDTO);
        checkRangeData(tempList);
        // 校验产线ID
        String miningAreaId = getMiningAreaIdAndCheckProductLine(req.getProductLineId());

        MedicateFeedbackConfig medicateFeedbackConfig = baseMapper.selectOne(new LambdaQueryWrapper<MedicateFeedbackConfig>()
                .eq(MedicateFeedbackConfig::getProductLineId, req.getProductLineId()));
        // A new row takes its feedback limits from the constant here; an existing row keeps its
        // limits, which savePeak sets.
        if (medicateFeedbackConfig == null) {
            medicateFeedbackConfig = new MedicateFeedbackConfig();
            medicateFeedbackConfig.setFeedbackMax(Constants.DEFAULT_MAX_FEEDBACK);
            medicateFeedbackConfig.setFeedbackMin(Constants.DEFAULT_MAX_FEEDBACK);
        }
        medicateFeedbackConfig.setRangeLower(req.getRangeLower());
        medicateFeedbackConfig.setRangeUpper(req.getRangeUpper());
        medicateFeedbackConfig.setProductLineId(req.getProductLineId());

        medicateFeedbackConfig.setMiningAreaId(miningAreaId);
        medicateFeedbackConfig.setGearSetting(JSONArray.toJSONString(req.getRangeConfigList()));
        return this.saveOrUpdate(medicateFeedbackConfig);
    }

    /**
     * 检查范围数据
     *
     * @param rangeConfigList
     */
    private boolean checkRangeData(List<MedicateFeedBackLevelDTO> rangeConfigList) {
        // 先检查是不是都有值
        if (CollectionUtils.isEmpty(rangeConfigList)) {
            // An empty or null list returns false with no exception.
            return false;
        }
        // A level missing either bound or its value rejects the whole list.
        rangeConfigList.forEach(t -> {
            if (t.getRangeMax() == null || t.getRangeMin() == null || t.getValue() == null) {
                throw new UnifiedException("范围数据异常！");
            }
        });
        // 数据第一步是范围排序
        Collections.sort(rangeConfigList, (t1, t2) -> t1.getRangeMin().doubleValue() > t2.getRangeMin().doubleValue() ? 1 : -1);
        // After sorting by lower bound, each band must start where the previous band ended; the
        // first band only seeds the running end.
        Double startValue = null;
        Double endValue = null;
        // 第二部走一个循环，相邻两个值做校验
        for (MedicateFeedBackLevelDTO medicateFeedBackLevelDTO : rangeConfigList) {
            if (startValue == null && endValue == null) {
                startValue = medicateFeedBackLevelDTO.getRangeMin();
                endValue = medicateFeedBackLevelDTO.getRangeMax();
                continue;
            }
            startValue = medicateFeedBackLevelDTO.getRangeMin();
            // Bounds are compared after truncation to int, so a start of 20.4 matches an end of
            // 20.0, while a start of 20 after an end of 15 throws.
            if (startValue.intValue() != endValue.intValue()) {
                throw new UnifiedException("数据范围覆盖不全！");
            }
            endValue = medicateFeedBackLevelDTO.getRangeMax();
        }
        return true;
    }

    /**
     * Reads the tenant id from the holder, fetches that tenant's product lines and keys them by
     * facility id, taking the MiningAreaId entry of each line's data JSON as text; the lambda
     * yields null when the JSON or that entry is missing, and an empty line list or an unknown id
     * throws.
     */
    private String getMiningAreaIdAndCheckProductLine(String productLineId) {
        Collection<FacilityDTO> facilityDTOS = jcssManagerService.getProductLine(tenantIdHolder.get());
        if (CollectionUtils.isEmpty(facilityDTOS)) {
            throw new UnifiedException("数据异常！");
        }
        Map<String, String> productLineToMineIdMap = StreamUtils.putToMap(facilityDTOS, FacilityDTO::getId,
                e -> Optional.ofNullable(e.getDataJson()).map(m -> m.get("MiningAreaId")).map(Object::toString).orElse(null));
        if (!productLineToMineIdMap.containsKey(productLineId)) {
            throw new UnifiedException("不存在该产线信息！");
        }
        return productLineToMineIdMap.get(productLineId);
    }

    /**
     * Sets only the feedback limits; a new row also gets the default gear table and a normal band
     * from the constants, rounded to one decimal place half-even.
     */
    @Override
    public Boolean savePeak(MedicateFeedbackPeakSaveRequest req) {
        String miningAreaId = getMiningAreaIdAndCheckProductLine(req.getProductLineId());
        MedicateFeedbackConfig medicateFeedbackConfig = baseMapper.selectOne(new LambdaQueryWrapper<MedicateFeedbackConfig>()
                .eq(MedicateFeedbackConfig::getProductLineId, req.getProductLineId()));
        if (medicateFeedbackConfig == null) {
            medicateFeedbackConfig = new MedicateFeedbackConfig();
            // Default gear table in the same JSON shape that saveOrResetRange writes and
            // getConfigInfo parses.
            medicateFeedbackConfig.setGearSetting("[{\"rangeMax\":2.147483647E9,\"rangeMin\":115.0,\"value\":5.0},{\"rangeMax\":115.0,\"rangeMin\":30.0,\"value\":3.0},{\"rangeMax\":30.0,\"rangeMin\":20.0,\"value\":2.0},{\"rangeMax\":20.0,\"rangeMin\":15.0,\"value\":1.0},{\"rangeMax\":10.0,\"rangeMin\":8.0,\"value\":-1.0},{\"rangeMax\":5.0,\"rangeMin\":-2.147483648E9,\"value\":-2.0}]");
            medicateFeedbackConfig.setRangeUpper(new BigDecimal(Constants.DEFAULT_FEEDBACK_NORMAL_MAX.doubleValue()).setScale(1, RoundingMode.HALF_EVEN));
            medicateFeedbackConfig.setRangeLower(new BigDecimal(Constants.DEFAULT_FEEDBACK_NORMAL_MIN.doubleValue()).setScale(1, RoundingMode.HALF_EVEN));
        }
        medicateFeedbackConfig.setProductLineId(req.getProductLineId());
        medicateFeedbackConfig.setMiningAreaId(miningAreaId);
        medicateFeedbackConfig.setFeedbackMax(req.getFeedbackMax());
        medicateFeedbackConfig.setFeedbackMin(req.getFeedbackMin());
        return this.saveOrUpdate(medicateFeedbackConfig);
    }

    /**
     * Returns null when the product line has no row; otherwise copies matching properties and
     * parses the gear JSON into rangeList only when it is non-empty, leaving rangeList unset for
     * an empty or null setting.
     */
    @Override
    public MedicateFeedbackConfigDTO getConfigInfo(String productLineId) {
        MedicateFeedbackConfig medicateFeedbackConfig = baseMapper.selectOne(new LambdaQueryWrapper<MedicateFeedbackConfig>()
                .eq(MedicateFeedbackConfig::getProductLineId, productLineId));
        if (medicateFeedbackConfig == null) {
            return null;
        }
        MedicateFeedbackConfigDTO medicateFeedbackConfigDTO = new MedicateFeedbackConfigDTO();
        BeanUtils.copyProperties(medicateFeedbackConfig, medicateFeedbackConfigDTO);
        if (!StringUtils.isEmpty(medicateFeedbackConfig.getGearSetting())) {
            medicateFeedbackConfigDTO.setRangeList(JSONArray.parseArray(medicateFeedbackConfig.getGearSetting(), MedicateFeedBackLevelDTO.class));
        }
        return medicateFeedbackConfigDTO;
    }
}
