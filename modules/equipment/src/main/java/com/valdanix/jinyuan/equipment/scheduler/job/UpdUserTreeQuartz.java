/*
 * Refreshes a cached user tree for each mining area of the configured tenant. updUserTreeCache
 * fetches the areas, then calls updCache through the lazily injected self proxy so that the
 * @CachePut annotation takes effect; a plain this call would bypass the proxy and write nothing to
 * the cache. Any exception ends the whole run and is only logged.
 */
package com.valdanix.jinyuan.equipment.scheduler.job;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.equipment.dto.response.UserTreeSelDTO;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.UserService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import jakarta.annotation.Resource;

import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CachePut;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 更新用户树缓存的定时任务
 *
 */
@Slf4j
@Component("updUserTree")
public class UpdUserTreeQuartz {

    @Resource
    private UserService userService;

    @Resource
    private FacilityService facilityService;

    @Lazy
    @Resource
    private UpdUserTreeQuartz self;

    /**
     * The getter is needed because the cache key expression reads tenantId as a property of the
     * target bean through #root.target.
     */
    @Getter
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    public void updUserTreeCache() {
        try {
            Collection<FacilityDTO> list = facilityService.getMiningArea(tenantId);
            // If one area throws, the areas after it in the collection are not refreshed until the
            // next run.
            list.forEach(i -> self.updCache(i.getId()));
        } catch(Exception e) {
            log.error("Error happened when update the cache of user tree,the error message is {} ", e.getMessage());
        }

    }

    /**
     * The returned response is stored in USERS_TREE_BY_MINING_AREA_ID under tenant and mining area id,
     * replacing any earlier entry, when the call passes through the Spring cache proxy.
     */
    @CachePut(cacheNames = "USERS_TREE_BY_MINING_AREA_ID", key = "#root.target.tenantId + ':' + #miningAreaId")
    public RestResponse<List<UserTreeSelDTO>> updCache(String miningAreaId) {
        // @CachePut always runs the method, so every refresh calls the user service; nothing here
        // reads from the cache.
        return RestResponse.newSuccess(userService.userTreeByMiningArea(miningAreaId, tenantId));
    }
}
