/*
 * Adds two operations to generic CRUD of instrument library entities: a save from a detail object
 * and a panel lookup keyed by an integer type.
 */
package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;
import com.valdanix.jinyuan.config.domain.InstrumentLibrary;
import com.valdanix.jinyuan.config.dto.InstrumentLibraryDetail;

public interface InstrumentLibraryService extends IService<InstrumentLibrary> {
    Boolean saveData(InstrumentLibraryDetail instrumentLibraryDetail);

    InstrumentLibrartDTO queryPanel(Integer type);
}
