/*
 * Database access for LabSamplePoint records: beyond generic CRUD it offers a count and a list
 * query that both take a LabPageReq.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.LabSamplePoint;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointPageDTO;

import java.util.List;

public interface LabSamplePointMapper extends BaseMapper<LabSamplePoint> {

    Integer queryCount(LabPageReq req);

    /**
     * Takes the same request type as queryCount.
     */
    List<LabSamplePointPageDTO> queryDataList(LabPageReq req);

    /**
     * Returns the time as a String.
     */
    String getLastSynchronizeTime();
}
