/*
 * Registers seven Quartz jobs with Spring, each paired with a cron trigger that fires it on its
 * own schedule. Every job uses the same job class, MyDetailQuartzJobBean, and differs only in the
 * targetObject and targetMethod strings in its job data map and in its description. Each trigger
 * bean receives its JobDetail through a parameter named after the job bean, which is how Spring
 * picks the right one among several JobDetail beans. All jobs are durable and request recovery,
 * and all triggers drop missed firings.
 */
package com.valdanix.jinyuan.equipment.scheduler.quartz;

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

    @Bean
    public JobDetailFactoryBean autoRuleJob() {
        // Durability keeps the job stored even while no trigger refers to it; requestsRecovery
        // makes Quartz run it again if the scheduler stopped during an execution.
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("自动规则立即执行");

        // These two names are the only per-job setting the shared job class receives besides the
        // description.
        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "executeAutoRule");
        jobDataAsMap.put("targetMethod", "immediateExecuteRule");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    /**
     * The parameter name autoRuleJob matches the job bean name above; renaming one without the
     * other leaves Spring several JobDetail candidates with nothing to choose by.
     */
    @Bean
    public CronTriggerFactoryBean autoRuleJobCronTrigger(JobDetail autoRuleJob) {
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(autoRuleJob);
        //每5分钟触发执行自动规则
        cronTriggerFactoryBean.setCronExpression("0 0/5 * * * ?");
        // Missed firings are dropped, not made up: if the scheduler was down from 10:02 to 10:12,
        // the 10:05 and 10:10 runs are skipped and the next one is at 10:15.
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }


    @Bean
    public JobDetailFactoryBean autoEndOverTimeJob() {
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("自动结束超时指令");

        // Invokes autoEndOverTimeTask on the autoEndOverTime target; another job below uses the
        // same method name on a different target.
        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "autoEndOverTime");
        jobDataAsMap.put("targetMethod", "autoEndOverTimeTask");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    @Bean
    public CronTriggerFactoryBean autoEndOverTimeCronTrigger(JobDetail autoEndOverTimeJob) {
        // Fires at second 0 of every minute, e.g. 10:00:00, 10:01:00.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(autoEndOverTimeJob);
        //每1分钟 触发执行自动结束超时指令
        cronTriggerFactoryBean.setCronExpression("0 0/1 * * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    /**
     * 定时检查控制指令是否超时并自动结束
     */
    @Bean
    public JobDetailFactoryBean controlOverTimeAutoFinishJob() {
        // Same durable, recoverable setup as the jobs above, with the same job class.
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("控制自动结束超时指令");

        // Same method name as the autoEndOverTime job but a different targetObject, so these are
        // two distinct jobs on separate schedules.
        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "controlOverTimeAutoFinish");
        jobDataAsMap.put("targetMethod", "autoEndOverTimeTask");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    @Bean
    public CronTriggerFactoryBean controlOverTimeAutoFinishCronTrigger(JobDetail controlOverTimeAutoFinishJob) {
        // 0/30 in the seconds field fires at :00 and :30 of each minute, making this the only
        // trigger here that runs more than once a minute.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(controlOverTimeAutoFinishJob);
        //每30秒 触发控制指令超时自动结束
        cronTriggerFactoryBean.setCronExpression("0/30 * * * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }


    /**
     * 定时从设备平台获取数据
     */
    @Bean
    public JobDetailFactoryBean dataPullJob() {
        // Same durable, recoverable setup, pointing the shared job class at the dataPull target.
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("设备数据拉取任务");

        // Both pull jobs name the same dataPull target and differ only in the method, one for
        // equipment data and one for instrument data.
        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "dataPull");
        jobDataAsMap.put("targetMethod", "doEquipmentPull");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    @Bean
    public CronTriggerFactoryBean dataPullJobCronTrigger(JobDetail dataPullJob) {
        // Fires at second 0 of every minute, the same moments as the instrument pull trigger, so
        // both pulls are due together.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(dataPullJob);
        //每1分钟 触发获取设备的实时数据
        cronTriggerFactoryBean.setCronExpression("0 0/1 * * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    /**
     * 定时从仪表平台获取数据
     */
    @Bean
    public JobDetailFactoryBean instrumentDataPullJob() {
        // Same durable, recoverable setup as the equipment pull job above.
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("仪表数据拉取任务");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "dataPull");
        jobDataAsMap.put("targetMethod", "doInstrumentPull");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);

        return jobDetailFactoryBean;
    }

    @Bean
    public CronTriggerFactoryBean instrumentDataPullJobCronTrigger(JobDetail instrumentDataPullJob) {
        // Same every-minute schedule as the equipment pull, at second 0.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(instrumentDataPullJob);
        //每1分钟 触发获取仪表的实时数据
        cronTriggerFactoryBean.setCronExpression("0 0/1 * * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }


    /**
     * 定时更新根据矿区查询人员缓存任务
     */
    @Bean
    public JobDetailFactoryBean updUserTreeCacheJob() {
        // Same durable, recoverable setup, running once a day rather than every few minutes or
        // seconds.
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("更新根据矿区查询人员缓存任务");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "updUserTree");
        jobDataAsMap.put("targetMethod", "updUserTreeCache");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);
        return jobDetailFactoryBean;
    }

    @Bean
    public CronTriggerFactoryBean updUserTreeCacheJobCronTrigger(JobDetail updUserTreeCacheJob) {
        // Fires daily at 08:00:00 in the default time zone, as no zone is set here; with missed
        // firings dropped, a morning the scheduler was down gets no run until the next day.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(updUserTreeCacheJob);
        //每天8点触发更新人员缓存
        cronTriggerFactoryBean.setCronExpression("0 0 8 * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    @Bean
    public JobDetailFactoryBean checkDosingEquip() {
        // Same durable, recoverable setup, pointing the shared job class at checkStatus on the
        // dosingEquipStatus target.
        JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
        jobDetailFactoryBean.setDurability(true);
        jobDetailFactoryBean.setRequestsRecovery(true);
        jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
        jobDetailFactoryBean.setDescription("校验加药配置设备状态");

        Map<String, String> jobDataAsMap = new HashMap<>();
        jobDataAsMap.put("targetObject", "dosingEquipStatus");
        jobDataAsMap.put("targetMethod", "checkStatus");
        jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);
        return jobDetailFactoryBean;
    }

    @Bean
    public CronTriggerFactoryBean checkDosingEquipCronTrigger(JobDetail checkDosingEquip) {
        // 0/2 in the minutes field fires at even minutes, second 0, e.g. 10:00, 10:02, 10:04; a
        // missed even minute is skipped, not run late.
        CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
        cronTriggerFactoryBean.setJobDetail(checkDosingEquip);
        //每 2分钟 校验加药配置设备状态
        cronTriggerFactoryBean.setCronExpression("0 0/2 * * * ?");
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

}
