/*
 * Keeps tenant-keyed values in two static in-memory concurrent maps, one holding a single string
 * and one holding a list of dictionary entries. Each read and write is logged. Because the fields
 * are static, every instance shares the same data, and nothing outlives the process.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.data.dto.DictDataDTO;
import com.valdanix.jinyuan.data.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class EhcacheDemoServiceImpl implements EhcacheDemoService {

    /**
     * Guava's newConcurrentMap gives a ConcurrentHashMap, so a null key or value makes put throw,
     * and an unknown tenant reads as null.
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
        // The list is stored by reference, so later changes the caller makes to it show up in
        // getList.
        DB2.put(tenantId, value);
    }

    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}", tenantId);
        return DB2.get(tenantId);
    }
}
