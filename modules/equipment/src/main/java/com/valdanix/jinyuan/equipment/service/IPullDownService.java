package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.response.InstrumentFactorDTO;

import java.util.List;

import jakarta.validation.constraints.NotNull;

public interface IPullDownService {

    /**
     * The tenantId must be non-null; the constraint message tells the user to log in first.
     */
    List<InstrumentFactorDTO> getInstrumentFactor(@NotNull(message = "请先登录") String tenantId, String code);

}
