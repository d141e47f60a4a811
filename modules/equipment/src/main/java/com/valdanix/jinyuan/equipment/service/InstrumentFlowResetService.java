package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentResetRequest;
import com.valdanix.jinyuan.equipment.domain.InstrumentFlowReset;

import java.util.List;

/**
 * Service for flow instrument resets, adding a code and time lookup to the IService CRUD.
 */
public interface InstrumentFlowResetService extends IService<InstrumentFlowReset> {

    /**
     * Resets of the flow instrument used within the period, oldest first.
     */
    List<InstrumentResetDTO> getByCodeAndTime(InstrumentResetRequest req);
}
