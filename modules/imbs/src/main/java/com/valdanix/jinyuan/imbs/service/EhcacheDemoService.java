package com.valdanix.jinyuan.imbs.service;

import com.valdanix.jinyuan.imbs.dto.DictDataDTO;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

/***
 * EhcacheDemo 的缓存操作服务
 **/
public interface EhcacheDemoService {

    /***
     * 更新各租户数据
     * <p>同理，如果是删除数据，也需同时做删除操作</p>
     * @param tenantId 租户id, 用于模拟需要区分租户隔离的数据
     * @param value    数据
     */
    @CacheEvict(value = "SAMPLE_TEST1", key = "#tenantId")
    void update(String tenantId, String value);

    /**
     * 查询各租户的数据
     *
     * @param tenantId 租户id, 用于模拟需要区分租户隔离的数据
     * @return 该租户的数据
     */
    @Cacheable(value = "SAMPLE_TEST1", key = "#tenantId")
    String get(String tenantId);

    /***
     * 更新字典
     * <p>同理，如果是删除数据，也需同时做删除操作</p>
     * @param tenantId 租户id, 用于模拟需要区分租户隔离的数据
     * @param value    数据
     */
    @CacheEvict(value = "SAMPLE_TEST2", key = "#tenantId")
    void updateList(String tenantId, List<DictDataDTO> value);

    /**
     * 查询字典数据
     *
     * @param tenantId 租户id, 用于模拟需要区分租户隔离的数据
     * @return 字典数据
     */
    @Cacheable(value = "SAMPLE_TEST2", key = "#tenantId")
    List<DictDataDTO> getList(String tenantId);

}
