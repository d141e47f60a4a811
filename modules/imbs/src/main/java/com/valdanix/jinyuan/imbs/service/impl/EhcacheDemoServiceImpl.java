/*
 * Keeps string values and dictionary lists per tenant id in two static concurrent maps, and logs
 * each read and write. The maps are shared by every instance in the JVM. put replaces any previous
 * value, and get returns null for an unknown tenant.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.imbs.dto.DictDataDTO;
import com.valdanix.jinyuan.imbs.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * ehcache 缓存demo
 */
@Component
@Slf4j
public class EhcacheDemoServiceImpl implements EhcacheDemoService {
    /**
     * Guava's newConcurrentMap gives a ConcurrentHashMap, so a null tenant id or a null value
     * makes put throw NullPointerException.
     */
    private static final Map<String,String> DB1 = Maps.newConcurrentMap();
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
        return DB2.get(tenantId);
    }
}
