package com.valdanix.jinyuan.flow.service;

import java.util.List;

/**
 * 设备服务类
 *
 */
public interface FacilityService {

    /**
     * 根据用户获取矿区权限范围
     *
     * @param userId 用户id
     */
    List<String> getMiningAreaByUserId(String userId);

}
