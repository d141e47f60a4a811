/*
 * MyBatis-Plus CRUD access for LabAnalysisProject records.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.LabAnalysisProject;

public interface LabAnalysisProjectMapper extends BaseMapper<LabAnalysisProject> {
    /**
     * Takes no arguments and returns the time as a plain String.
     */
    String getLastSynchronizeTime();
}
