/*
 * Shows Spring cache annotations on two caches keyed by tenantId. Each getter's result is cached,
 * and its matching update evicts that tenant's entry so the next get reloads it.
 */
package com.valdanix.jinyuan.oa.service;

import com.valdanix.jinyuan.oa.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public interface EhcacheDemoService {


     /**
      * Evicts the SAMPLE_TEST1 key that get reads, so update("t1", v) followed by get("t1") misses
      * the cache.
      */
     @CacheEvict(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
     void update(String tenantId, String value);

     @Cacheable(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
     String get(String tenantId);

     @CacheEvict(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
     void updateList(String tenantId, List<DictDataDTO> dictDataDTOList);

     @Cacheable(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
     List<DictDataDTO> getList(String tenantId);
}
