/*
 * Keeps per-tenant demo data in two static concurrent maps, one holding a single string and one
 * holding a list of DictDataDTO. Each update replaces the tenant's value, each read returns the
 * stored value or null, and every call is logged.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.equipment.dto.DictDataDTO;
import com.valdanix.jinyuan.equipment.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Ehcache 示例
 */
@Component
public class EhcacheDemoServiceImpl implements EhcacheDemoService {

    private static final Logger log = LoggerFactory.getLogger(EhcacheDemoServiceImpl.class);

    // 基础数据1， Ehcache 使用场景： 基本数据缓存，单实体
    private static final Map<String, String> DB1 = Maps.newConcurrentMap();

    // 基础数据2， Ehcache 使用场景： 基本数据缓存，列表
    private static final Map<String, List<DictDataDTO>> DB2 = Maps.newConcurrentMap();

    /**
     * 更新单实体数据
     */
    @Override
    public void update(String tenantId, String value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        // The map is a ConcurrentHashMap, so a null tenantId or value throws NullPointerException.
        DB1.put(tenantId, value);
    }

    /**
     * 查询单实体数据
     */
    @Override
    public String get(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB1.get(tenantId);
    }

    /**
     * 更新列表数据
     */
    @Override
    public void updateList(String tenantId, List<DictDataDTO> value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        // Stores the list reference as given and replaces any earlier list for the tenant.
        DB2.put(tenantId, value);
    }

    /**
     * 查询列表数据
     */
    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB2.get(tenantId);
    }

}
