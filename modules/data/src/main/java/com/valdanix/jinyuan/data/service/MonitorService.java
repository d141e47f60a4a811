/*
 * Declares one query that returns real-time in/out water for a mining area and product line.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.JkInoutWaterRealRes;

public interface MonitorService {

    /**
     * 矿区用水量
     *
     * @param miningAreaId 地区id
     * @return
     */
    JkInoutWaterRealRes queryInoutWaterReal(String miningAreaId, String productLineId);

}
