/*
 * Keeps a string value and a dictionary list per tenant id in two static in-memory maps, logging
 * each read and write. Nothing is persisted: the data lasts only as long as the JVM and is shared
 * by all instances of the class.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.lab.dto.DictDataDTO;
import com.valdanix.jinyuan.lab.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * @description: ehcahce样例服务实现
 */
@Slf4j
@Component
public class EhcacheDemoServiceImpl implements EhcacheDemoService{
    /**
     * Concurrent maps let calls run without locking, but a null key or value makes put throw.
     */
    private static final Map<String, String> DB1 = Maps.newConcurrentMap();

    private static final Map<String, List<DictDataDTO>> DB2 = Maps.newConcurrentMap();


    @Override
    public void update(String tenantId, String value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}",tenantId,value);
        DB1.put(tenantId,value);
    }

    @Override
    public String get(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}",tenantId);
        return DB1.get(tenantId);
    }

    @Override
    public void updateList(String tenantId, List<DictDataDTO> value) {
        log.info("EhcacheDemoService：更新数据，key={},value={}",tenantId,value);
        DB2.put(tenantId,value);
    }

    @Override
    public List<DictDataDTO> getList(String tenantId) {
        log.info("EhcacheDemoService：查询数据，key={}",tenantId);
        return DB2.get(tenantId);
    }
}
