/*
 * Keeps per-tenant strings and per-tenant dictionary lists in two static concurrent maps, logging
 * each read and write. Getters return null for a tenant that has never been written.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.consumable.dto.DictDataDTO;
import com.valdanix.jinyuan.consumable.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * ehcache demo实现
 */
@Component
public class EhcacheDemoServiceImpl implements EhcacheDemoService {

    private static final Logger log = LoggerFactory.getLogger(EhcacheDemoServiceImpl.class);

    /**
     * Static, so every instance of this component shares the same data. Guava returns a
     * ConcurrentHashMap here, which throws NullPointerException for a null key or value.
     */
    private static final Map<String, String> DB1 = Maps.newConcurrentMap();

    private static final Map<String, List<DictDataDTO>> DB2 = Maps.newConcurrentMap();

    @Override
    public void update(String tenantId, String value){
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        DB1.put(tenantId,value);
    }

    @Override
    public String get(String tenantId){
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB1.get(tenantId);
    }

    @Override
    public void updateList(String tenantId, List<DictDataDTO> value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}", tenantId, value);
        DB2.put(tenantId,value);
    }

    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB2.get(tenantId);
    }
}
