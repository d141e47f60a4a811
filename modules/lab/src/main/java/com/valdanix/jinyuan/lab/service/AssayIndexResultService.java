/*
 * Service for assay index results: it inherits IService CRUD and adds a time-range query for
 * water-outlet test values, filtered by assay index type name.
 */
package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.domain.AssayIndexResult;

import java.time.LocalDateTime;
import java.util.List;

public interface AssayIndexResultService extends IService<AssayIndexResult> {

    /**
     * 查询一段时间内矿区产线出水检测值
     */
    List<LabAssayDataDTO> queryAssayDataList(LocalDateTime beginTime, LocalDateTime endTime, String assayIndexTypeName);
}
