package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysis;
import com.valdanix.jinyuan.data.dto.response.UserAttendanceInfoDTO;
import com.valdanix.jinyuan.data.dto.response.UserTotalAnalysisDTO;

import java.time.LocalDate;
import java.util.List;

/**
 * 人员统计分析
 */
public interface UserTotalAnalysisService extends IService<UserTotalAnalysis> {

    /**
     * 计算某天的人员统计
     */
    void calUserTotalAnalysis(LocalDate totalDay, boolean isReExecute, ReportExecutionRecord executionRecord);

    /**
     * 矿区某月的人员统计
     */
    UserTotalAnalysisDTO queryUserTotal(String miningAreaId, String month);

    /**
     * 矿区某月的人员统计明细(不含分析报告)
     */
    UserTotalAnalysisDTO setUserTotalAnalysis(String miningAreaId, String month);

    /**
     * 矿区某月的人员考勤列表
     */
    List<UserAttendanceInfoDTO> queryUserList(String miningAreaId, String month);
}
