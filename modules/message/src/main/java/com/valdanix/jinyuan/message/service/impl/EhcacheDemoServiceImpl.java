/*
 * Keeps tenant values in two static concurrent maps, one holding a single string and one a list of
 * dictionary entries, and logs each read and write. Caching and eviction come from the annotations
 * on the interface methods it implements, so a logged read only happens on a cache miss.
 */
package com.valdanix.jinyuan.message.service.impl;

import com.google.common.collect.Maps;
import com.valdanix.jinyuan.message.dto.DictDataDTO;
import com.valdanix.jinyuan.message.service.EhcacheDemoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class EhcacheDemoServiceImpl implements EhcacheDemoService {

	/**
	 * Static, so every instance shares the data; get returns null for a tenant that was never
	 * updated.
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
		DB2.put(tenantId, value);
	}

	@Override
	public List<DictDataDTO> getList(String tenantId) {
		log.info("EhcacheDemoService：查询数据，key={}", tenantId);
		return DB2.get(tenantId);
	}
}
