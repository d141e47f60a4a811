/*
 * Spring cache demo. For each tenant, get results are cached and update calls evict them.
 * SAMPLE_TEST1 holds strings and SAMPLE_TEST2 holds DictDataDTO lists, both keyed by tenantId.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public interface EhcacheDemoService {

    /**
     * Eviction runs after the method returns and is skipped if it throws, so the next get reloads
     * only after a successful update.
     */
    @CacheEvict(cacheNames  = "SAMPLE_TEST1", key = "#tenantId")
    void update(String tenantId, String value);

    @Cacheable(cacheNames  = "SAMPLE_TEST1", key = "#tenantId")
    String get(String tenantId);

    @CacheEvict(cacheNames  = "SAMPLE_TEST2", key = "#tenantId")
    void updateList(String tenantId, List<DictDataDTO> retList);

    @Cacheable(cacheNames  = "SAMPLE_TEST2", key = "#tenantId")
    List<DictDataDTO> getList(String tenantId);
}
