/*
 * Declares task total operations for PanelTaskTotal beyond IService CRUD: a save from
 * TaskTotalSaveReq and two reads.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.PanelTaskTotal;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.TaskTotalSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.TaskTotalDTO;

import java.time.LocalDateTime;
import java.util.List;

public interface PanelTaskTotalService extends IService<PanelTaskTotal> {

    Boolean saveData(TaskTotalSaveReq taskTotalSaveReq);

    List<PanelKvDTO> queryTaskTotalData(Integer type, Integer dateSpanSign, String miningAreaId);

    /**
     * Takes an explicit LocalDateTime range, where queryTaskTotalData instead takes an Integer
     * dateSpanSign and a type and returns PanelKvDTO pairs.
     */
    TaskTotalDTO queryTaskTotal(LocalDateTime startTime, LocalDateTime endTime, String miningAreaId);
}
