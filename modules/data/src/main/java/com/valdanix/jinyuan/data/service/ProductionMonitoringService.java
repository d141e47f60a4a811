/*
 * Single-method contract turning a ProductionMonitoringReq into a MonitoringCurveRes, without
 * extending IService.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.request.ProductionMonitoringReq;
import com.valdanix.jinyuan.data.dto.response.MonitoringCurveRes;

public interface ProductionMonitoringService {
    MonitoringCurveRes monitoringCurve(ProductionMonitoringReq monitoringReq);
}
