/*
 * Keeps per-tenant data in two static in-memory maps, one holding a single string and one holding
 * a list of dictionary entries, each keyed by tenant id. Each update replaces the stored value,
 * each read returns it as stored, and every call is logged; nothing outlives the loaded class.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.flow.dto.DictDataDTO;
import com.valdanix.jinyuan.flow.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class EhcacheDemoServiceImpl implements EhcacheDemoService {


    /**
     * Static, so every instance of the bean shares the same data; the concurrent map rejects null
     * keys and values, so a null tenant id or value throws NullPointerException on put or get.
     */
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
        DB2.put(tenantId, value);
    }

    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        // Hands back the stored list reference itself, so a caller that changes the returned list
        // changes what later reads see.
        return DB2.get(tenantId);
    }
}
