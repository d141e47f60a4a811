/*
 * Declares a lookup of instrument configuration entries, filtered by an Integer factor type.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.response.InstrumentConfRes;
import java.util.List;

public interface InstrumentConfService {

    List<InstrumentConfRes> queryInstrumentConf(Integer factorType);
}
