/*
 * Keeps per-tenant string values and dictionary lists in two in-memory concurrent maps, logging
 * every read and write; nothing is persisted, so values last only while the class stays loaded.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.config.dto.DictDataDTO;
import com.valdanix.jinyuan.config.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class EhcacheDemoServiceImpl implements EhcacheDemoService {
    /**
     * Static, so all instances share it; a tenant with no entry reads as null, and Guava's
     * concurrent map rejects null keys and values.
     */
    private static final Map<String, String> DB1 = Maps.newConcurrentMap();
    private static final Map<String, List<DictDataDTO>> DB2 = Maps.newConcurrentMap();
    @Override
    public void update(String tenantId, String value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        DB1.put(tenantId,value);
    }

    @Override
    public String get(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB1.get(tenantId);
    }

    @Override
    public void updateList(String tenantId, List<DictDataDTO> value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        // Replaces any earlier list for the tenant with the given list reference.
        DB2.put(tenantId, value);
    }

    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB2.get(tenantId);
    }
}
