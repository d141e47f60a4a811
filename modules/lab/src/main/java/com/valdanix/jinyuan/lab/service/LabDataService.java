package com.valdanix.jinyuan.lab.service;

import java.time.LocalDate;

/**
 * 实验室数据同步
 */
public interface LabDataService {

    /** 拉取实验室计划(化验数据) */
    void pullLabData(LocalDate startDate, LocalDate endDate);

    /** 同步实验室采样点及其分析项目 */
    boolean updSamplePointData(LocalDate startDate, LocalDate endDate);

    /** 同步一个实验室采样点的分析项目 */
    boolean updAnalysisProjectData(Integer samplePointId);
}
