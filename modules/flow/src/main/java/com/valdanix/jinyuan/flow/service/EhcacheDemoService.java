package com.valdanix.jinyuan.flow.service;

import com.valdanix.jinyuan.flow.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

/**
 * Ehcache Demo接口
 *
 */
public interface EhcacheDemoService {

    /*
     * 更新和获取接口采用相同的 cacheNames 和 key 可以达到更新时才更新缓存、不更新时直接读取缓存的效果
     */

    /**
     * 更新String数据
     *
     * @param tenantId 租户id
     * @param data     要缓存的数据
     */
    @CacheEvict(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
    void update(String tenantId, String data);

    /**
     * 获取String数据
     *
     * @param tenantId 租户id
     */
    @Cacheable(cacheNames = "SAMPLE_TEST1", key = "#tenantId")
    String get(String tenantId);

    /**
     * 更新字典项数据列表
     *
     * @param tenantId 租户id
     * @param dataList 要缓存的数据列表
     */
    @CacheEvict(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
    void updateList(String tenantId, List<DictDataDTO> dataList);

    /**
     * 获取字典项数据列表
     *
     * @param tenantId 租户id
     */
    @Cacheable(cacheNames = "SAMPLE_TEST2", key = "#tenantId")
    List<DictDataDTO> getList(String tenantId);
}
