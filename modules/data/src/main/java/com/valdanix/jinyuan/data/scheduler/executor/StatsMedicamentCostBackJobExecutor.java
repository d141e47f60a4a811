/*
 * Runs the daily medicament cost total for a job's business day through
 * MedicamentCostAnalysisService. When a ReportExecutionRecord is passed, its last start and end
 * are both set to that day and saved in the same transaction as the total.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.service.MedicamentCostAnalysisService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 药剂成本日统计任务
 */
@Slf4j
@Component
public class StatsMedicamentCostBackJobExecutor extends BaseBackJobExecutor {

    @Resource
    private MedicamentCostAnalysisService medicamentCostAnalysisService;

    @Resource
    private ReportExecutionRecordService executionRecordService;

    @Override
    public Integer supportType() {
        return BackJobTypeEnum.MEDICAMENT_COST.getValue();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(BackJob backJob) {
        // Jobs pass no record, so scheduled runs leave execution records unchanged.
        medicamentTotal(Constants.DTF.format(backJob.getBusinessDay()), null);
    }

    /**
     * 某天(yyyy-MM-dd)的药剂成本统计; 给了执行记录则记下该日
     */
    @Transactional(rollbackFor = Exception.class)
    public void medicamentTotal(String businessDay, ReportExecutionRecord executionRecord) {
        log.info("开始执行{}日期的药剂成本统计", businessDay);
        medicamentCostAnalysisService.medicamentTotal(businessDay);
        if (executionRecord != null) {
            // businessDay must parse with Constants.DTF. A parse failure here throws after the
            // total has run, and both are rolled back.
            executionRecord.setLastStartTime(java.time.LocalDate.parse(businessDay, Constants.DTF));
            executionRecord.setLastEndTime(executionRecord.getLastStartTime());
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }
}
