package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;
import com.valdanix.jinyuan.equipment.domain.OffsetDirectionConf;
import com.valdanix.jinyuan.equipment.dto.request.OffsetDirectSaveReq;

import java.util.List;

public interface OffsetDirectionConfService extends IService<OffsetDirectionConf> {

    /**
     * Saves the offset of a dosing pump of a product line; one setting per line and pump.
     */
    Boolean offsetDirectionConf(OffsetDirectSaveReq req);

    /**
     * Takes the same line and pump pair as the save, but returns a list, while
     * queryOffsetDirectionConf returns a single result.
     */
    List<OffsetDirectRes> offsetDirectionConfList(String productLineId, String dosagePumpCode);

    OffsetDirectRes queryOffsetDirectionConf(String productLineId, String dosagePumpCode);
}
