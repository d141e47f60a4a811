package com.valdanix.jinyuan.patrol.service;

import com.valdanix.jinyuan.patrol.dto.response.EquipmentRunningAnalysisRes;

import jakarta.validation.constraints.NotNull;

public interface RunningAnalysisService {


    /**
     * Start and end times are strings; the tenant id must be present.
     */
    EquipmentRunningAnalysisRes queryRunningAnalysis(String startTime, String endTime, @NotNull(message = "请先登录") String tenantId);
}
