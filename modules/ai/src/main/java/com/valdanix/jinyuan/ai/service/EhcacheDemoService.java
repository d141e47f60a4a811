/*
 * Pairs cached reads with evicting writes, keyed by tenantId: SAMPLE_TEST1 holds a string, and
 * SAMPLE_TEST2 holds a DictDataDTO list.
 */
package com.valdanix.jinyuan.ai.service;

import com.valdanix.jinyuan.ai.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public interface EhcacheDemoService {
    /**
     * The write evicts the entry rather than putting a new value, so the next get for that tenant
     * runs again and caches a fresh result.
     */
    @CacheEvict(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
    void update(String tenantId, String value);

    @Cacheable(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
    String get(String tenantId);

    @CacheEvict(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
    void updateList(String tenantId, List<DictDataDTO> list);

    @Cacheable(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
    List<DictDataDTO> getList(String tenantId);
}
