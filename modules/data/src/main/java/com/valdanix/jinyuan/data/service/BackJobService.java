/*
 * Declares operations on BackJob records, with generic persistence inherited from MyBatis-Plus
 * IService: saving jobs built from DTOs, listing jobs waiting to run, marking a given job started,
 * finished, failed or expired, and rerunning by dates and job types.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.dto.BackJobDTO;

import java.time.LocalDate;
import java.util.List;

public interface BackJobService extends IService<BackJob> {


    void saveBackJob(List<BackJobDTO> jobDTOS);

    List<BackJob> listWaitExecuteStatsJobs();

    void expireBackJob(BackJob backJob);

    void finishBackJob(BackJob backJob);

    void startRunJob(BackJob backJob);

    void failBackJob(BackJob backJob);

    void resetFail();

    boolean todayJobGenerated();

    void rerun(List<LocalDate> localDate, List<Integer> jobTypes);

    boolean judgeJobExecute();



}
