/*
 * Declares two cockpit queries that receive the HTTP request: base info for a mine and product
 * line, and inout real-time data for product line ids passed as one string.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.cockpit.CockpitBaseInfo;
import com.valdanix.jinyuan.equipment.dto.response.CockpitInoutRealDataRes;
import jakarta.servlet.http.HttpServletRequest;
import java.util.List;

public interface CockpitService {

    List<CockpitBaseInfo> getCockpitBaseInfo(HttpServletRequest request, String mineId, String productLineId);

    List<CockpitInoutRealDataRes> getCockpitInoutRealDataRes(HttpServletRequest request, String productLineIds);
}
