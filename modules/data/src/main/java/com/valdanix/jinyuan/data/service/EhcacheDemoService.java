package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

/**
 * ehcache样例
 *
 */
public interface EhcacheDemoService {

    /**
     * SAMPLE_TEST1缓存的更新操作
     * @param tenantId 租户id
     * @param name 名称
     */
    @CacheEvict(cacheNames = "SAMPLE_TEST1",key = "#tenantId")
    void update(String tenantId,String name);

    /**
     * SAMPLE_TEST1缓存的获取操作
     * @param tenantId 租户id
     * @return 数据
     */
    @Cacheable(cacheNames = "SAMPLE_TEST1",key = "#tenantId")
    String get(String tenantId);

    /**
     * SAMPLE_TEST2缓存的更新操作
     * @param tenantId 租户id
     * @param dictData 字典
     */
    @CacheEvict(cacheNames = "SAMPLE_TEST2",key = "#tenantId")
    void updateList(String tenantId,List<DictDataDTO> dictData);

    /**
     * SAMPLE_TEST2缓存的获取操作
     * @param tenantId 租户id
     * @return 字典数据
     */
    @Cacheable(cacheNames = "SAMPLE_TEST2",key = "#tenantId")
    List<DictDataDTO> getList(String tenantId);
}
