/*
 * Builds a lookup from equipment code to its pond-duration row using one IN query over the given
 * codes; null or empty input returns an empty map without querying.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.RwhPondDuration;
import com.valdanix.jinyuan.equipment.mapper.RwhPondDurationMapper;
import com.valdanix.jinyuan.equipment.service.RwhPondDurationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class RwhPondDurationServiceImpl extends ServiceImpl<RwhPondDurationMapper, RwhPondDuration>
        implements RwhPondDurationService {

    @Override
    public Map<String, RwhPondDuration> getDataMap(List<String> codes) {
        Map<String, RwhPondDuration> map = new HashMap<>(16);
        if (CollUtil.isEmpty(codes)) {
            return map;
        }
        list(Wrappers.<RwhPondDuration>lambdaQuery().in(RwhPondDuration::getEquipCode, codes))
                .forEach(d -> map.put(d.getEquipCode(), d));
        return map;
    }
}
