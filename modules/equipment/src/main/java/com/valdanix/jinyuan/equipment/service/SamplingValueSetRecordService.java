package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetRecord;

import java.util.List;

public interface SamplingValueSetRecordService extends IService<SamplingValueSetRecord> {

    /**
     * Records of the instrument whose validity overlaps the requested period.
     */
    List<SamplingValueSetRecordDTO> querySamplingSetRecordList(SamplingValueSetRecordReq req);

    /**
     * Ends the still running record of the product line and instrument now; returns the rows changed.
     */
    int updateFactEndTime(String productLineId, String instrumentCode);
}
