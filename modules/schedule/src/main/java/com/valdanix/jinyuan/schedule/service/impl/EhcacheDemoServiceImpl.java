/*
 * Keeps a string value and a list of dict data per tenant id in two static in-memory maps, logging
 * each read and write. Updates replace the previous entry, and gets return null for an unknown
 * tenant. The maps are Guava concurrent maps, so they are shared by every instance and reject null
 * keys or values with a NullPointerException.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.schedule.dto.DictDataDTO;
import com.valdanix.jinyuan.schedule.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class EhcacheDemoServiceImpl implements EhcacheDemoService {

    private static final Map<String, String> DB1 = Maps.newConcurrentMap();
    private static final Map<String, List<DictDataDTO>> DB2 = Maps.newConcurrentMap();

    @Override
    public void update(String tenantId, String value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        DB1.put(tenantId, value);
    }

    @Override
    public String get(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB1.get(tenantId);
    }

    @Override
    public void updateList(String tenantId, List<DictDataDTO> value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        // The list is stored by reference, so later changes the caller makes to it are visible
        // through getList.
        DB2.put(tenantId, value);
    }

    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB2.get(tenantId);
    }
}
