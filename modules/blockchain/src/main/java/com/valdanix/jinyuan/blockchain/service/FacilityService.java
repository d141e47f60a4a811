/*
 * Declares a lookup that returns the facilities linked to a given user id as a collection.
 */
package com.valdanix.jinyuan.blockchain.service;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;

import java.util.Collection;

public interface FacilityService {

    /**
     * 根据当前登录人查询拥有哪些矿区
     * @return
     */
    Collection<FacilityDTO> getMiningAreaByUserId(String userId);
}
