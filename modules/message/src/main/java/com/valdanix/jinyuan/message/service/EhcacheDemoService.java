/*
 * Pairs per-tenant readers and writers through Spring cache annotations: each reader caches its
 * result under the tenant id, and the matching writer evicts that entry so the next read goes back
 * to the implementation.
 */
package com.valdanix.jinyuan.message.service;

import com.valdanix.jinyuan.message.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public interface EhcacheDemoService {
	@CacheEvict(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
	void update(String tenantId, String value);

	@Cacheable(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
	String get(String tenantId);

	@CacheEvict(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
	void updateList(String tenantId, List<DictDataDTO> value);

	@Cacheable(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
	List<DictDataDTO> getList(String tenantId);
}
