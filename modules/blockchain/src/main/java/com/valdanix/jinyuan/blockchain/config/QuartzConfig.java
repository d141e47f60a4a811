/*
 * Defines five scheduled jobs as Spring beans, each as a pair: a JobDetailFactoryBean and a
 * CronTriggerFactoryBean that fires it. All five jobs use the same MyDetailQuartzJobBean class and
 * differ only in their description and in the "targetObject"/"targetMethod" names in their job
 * data map. Each trigger method takes its JobDetail as a parameter named exactly like the job's
 * bean method. Spring uses that name to pick the right one of the several JobDetail beans, so a
 * job method and its trigger parameter must be renamed together.
 */
package com.valdanix.jinyuan.blockchain.config;

import java.util.HashMap;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;

@Configuration
public class QuartzConfig {
    /**
     * 推送PLC数据
     */
    @Bean
    public JobDetailFactoryBean pushPlcDataJob() {
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        // Durable, so the stored job stays in the scheduler even while no trigger points at it.
        jobDetailFactoryBean.setDurability(true);
        // Asks Quartz to run the job again after a scheduler crash or shutdown interrupts an
        // execution in progress.
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("推送PLC数据");

        // Passes only two strings to MyDetailQuartzJobBean: the name in "targetObject" and the
        // method name in "targetMethod".
        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "pushPlcData");
        jobDataAsMap.put("targetMethod", "getPushTime");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    /**
     * 定时触发器
     */
    @Bean
    public CronTriggerFactoryBean pushPlcDataJobCronTrigger(JobDetail pushPlcDataJob) {
        // The pushPlcDataJob parameter resolves by name to the JobDetail produced by the factory
        // bean above.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(pushPlcDataJob);
        // Quartz fields are second, minute, hour, day-of-month, month, day-of-week, so this fires
        // at 00:03:00 and 12:03:00 every day.
        cronTriggerFactoryBean.setCronExpression("0 3 0,12 * * ?");
        // With DO_NOTHING, missed fire times are skipped rather than caught up, and the trigger
        // waits for its next scheduled time. For example, if the scheduler is down at 00:03, the
        // next run is 12:03.
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    @Bean
    public JobDetailFactoryBean pullDtuDataJob() {
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("拉取DTU数据");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "pullDtuData");
        jobDataAsMap.put("targetMethod", "getPullTime");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    /**
     * 定时触发器
     */
    @Bean
    public CronTriggerFactoryBean pullDtuDataJobCronTrigger(JobDetail pullDtuDataJob) {
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(pullDtuDataJob);
        // Fires at second 0 of every minute.
        cronTriggerFactoryBean.setCronExpression("0 0/1 * * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    @Bean
    public JobDetailFactoryBean calCumulativeFlowJob() {
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("计算累计流量");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "calCumulativeFlow");
        jobDataAsMap.put("targetMethod", "calFlow");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    /**
     * 定时触发器
     */
    @Bean
    public CronTriggerFactoryBean calCumulativeFlowJobCronTrigger(JobDetail calCumulativeFlowJob) {
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(calCumulativeFlowJob);
        // Fires once an hour, 59 seconds past the hour, e.g. 01:00:59, 02:00:59.
        cronTriggerFactoryBean.setCronExpression("59 0 * * * ? ");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    @Bean
    public JobDetailFactoryBean cumulativeFlowReportJob() {
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("生成累计流量日统计");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "cumulativeFlowReportQuartz");
        jobDataAsMap.put("targetMethod", "initTime");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    /**
     * 定时触发器
     */
    @Bean
    public CronTriggerFactoryBean cumulativeFlowReportJobCronTrigger(JobDetail cumulativeFlowReportJob) {
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(cumulativeFlowReportJob);
        // Fires daily at 12:00:00, the same instant as the instrument data report trigger below.
        cronTriggerFactoryBean.setCronExpression("0 0 12 * * ? ");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    @Bean
    public JobDetailFactoryBean instrumentDataReportJob() {
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("生成仪表数据日月统计报表");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "instrumentDataReport");
        jobDataAsMap.put("targetMethod", "initTime");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    /**
     * 定时触发器
     */
    @Bean
    public CronTriggerFactoryBean instrumentDataReportJobCronTrigger(JobDetail instrumentDataReportJob) {
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(instrumentDataReportJob);
        // Same noon schedule as the cumulative flow report, so both jobs are due at once.
        cronTriggerFactoryBean.setCronExpression("0 0 12 * * ? ");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }
}
