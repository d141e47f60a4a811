/*
 * Looks up command-status rows for a list of equipment codes in one query, optionally narrowed to
 * one status. It then indexes the rows by equipment code. Each call returns a new mutable HashMap,
 * which is empty when no codes are given.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.mapper.EquipCommandStatusMapper;
import com.valdanix.jinyuan.equipment.service.EquipCommandStatusService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * 设备指令执行状态
 */
@Service
public class EquipCommandStatusServiceImpl extends ServiceImpl<EquipCommandStatusMapper, EquipCommandStatus>
        implements EquipCommandStatusService {

    /**
     * Command status rows of the given equipment codes with the given status, keyed by equipment code.
     */
    @Override
    public Map<String, EquipCommandStatus> queryCommandStatusMap(List<String> equipCodeList, Integer status) {
        Map<String, EquipCommandStatus> map = new HashMap<>(16);
        // A null or empty list returns at once, so no query is built with an empty IN list.
        if (CollUtil.isEmpty(equipCodeList)) {
            return map;
        }
        // A null status drops the status condition, so rows of every status are returned. If a
        // code has several matching rows, each put replaces the earlier one, and the last row
        // listed wins.
        list(new LambdaQueryWrapper<EquipCommandStatus>().in(EquipCommandStatus::getEquipCode, equipCodeList)
                .eq(Objects.nonNull(status), EquipCommandStatus::getStatus, status))
                .forEach(i -> map.put(i.getEquipCode(), i));
        return map;
    }
}
