/*
 * Caches a string and a list per tenant ID; each get caches under the tenant key, and each update
 * evicts that key so the next get reloads.
 */
package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public interface EhcacheDemoService {

    @CacheEvict(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
    void update(String tenantId, String s);

    @Cacheable(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
    String get(String tenantId);

    @CacheEvict(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
    void updateList(String tenantId, List<DictDataDTO> data);

    @Cacheable(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
    List<DictDataDTO> getList(String tenantId);
}
