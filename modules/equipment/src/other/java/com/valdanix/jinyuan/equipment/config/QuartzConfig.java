/*
 * Sets up three scheduled Quartz jobs through Spring, each as a pair of beans. A
 * JobDetailFactoryBean runs MyDetailQuartzJobBean with a data map naming a target bean and method,
 * and a CronTriggerFactoryBean fires that job on a fixed cron schedule. Each trigger method takes
 * the JobDetail built by its paired factory method. Because three JobDetail beans exist, Spring
 * matches that parameter to a bean by its name, so renaming either side breaks the link. All three
 * jobs share one job class and differ only in their map entries.
 */
package com.valdanix.jinyuan.equipment.config;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;

/**
 * @Description: Quartz定时任务配置
 */
@Configuration
public class QuartzConfig {

	@Bean
	public JobDetailFactoryBean autoRuleJob (){
		JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
		// 任务持久保存
		jobDetailFactoryBean.setDurability(true);
		// 任务是否可以恢复
		jobDetailFactoryBean.setRequestsRecovery(true);
		// 任务的实现类
		jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
		// 任务描述
		jobDetailFactoryBean.setDescription("自动规则立即执行");
		// 需要执行的方法
		Map<String, String> jobDataAsMap = new HashMap<>();
		// 设置目标bean
		jobDataAsMap.put("targetObject", "executeAutoRule");
		// 设置目标方法
		jobDataAsMap.put("targetMethod", "immediateExecuteRule");
		// The job class receives these two strings through its JobDataMap. This job and
		// filterUnitRuleExecuteJob name the same target bean and differ only in the method.
		jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);
		return jobDetailFactoryBean;
	}

	/**
	 * 注册一个任务触发器, 定时触发
	 */
	@Bean
	public CronTriggerFactoryBean autoRuleJobCronTrigger (JobDetail autoRuleJob){
		CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
		cronTriggerFactoryBean.setJobDetail(autoRuleJob);
		// 触发器cron表达式 每十分钟
		cronTriggerFactoryBean.setCronExpression("0 0/10 * * * ?");
		// 错过触发时不补执行
		cronTriggerFactoryBean.setMisfireInstruction(2);
		// Misfire value 2 is CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING. The cron fires at second
		// 0 of minutes 0, 10, 20 through 50 of every hour, for example 09:00:00 and then 09:10:00.
		return cronTriggerFactoryBean;
	}

	@Bean
	public JobDetailFactoryBean autoEndOverTimeJob (){
		JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
		// 任务持久保存
		jobDetailFactoryBean.setDurability(true);
		// 任务是否可以恢复
		jobDetailFactoryBean.setRequestsRecovery(true);
		// 任务的实现类
		jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
		// 任务描述
		jobDetailFactoryBean.setDescription("自动结束超时指令");
		// 需要执行的方法
		Map<String, String> jobDataAsMap = new HashMap<>();
		// 设置目标bean
		jobDataAsMap.put("targetObject", "autoEndOverTime");
		// 设置目标方法
		jobDataAsMap.put("targetMethod", "autoEndOverTimeTask");
		jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);
		return jobDetailFactoryBean;
	}

	/**
	 * 注册一个任务触发器, 定时触发
	 */
	@Bean
	public CronTriggerFactoryBean autoEndOverTimeCronTrigger (JobDetail autoEndOverTimeJob){
		CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
		cronTriggerFactoryBean.setJobDetail(autoEndOverTimeJob);
		// 触发器cron表达式 每五分钟执行一次
		cronTriggerFactoryBean.setCronExpression("0 0/5 * * * ?");
		// 错过触发时不补执行
		cronTriggerFactoryBean.setMisfireInstruction(2);
		// With "0 0/5 * * * ?" this trigger fires at minutes 0, 5, 10 through 55. At 09:10:00 it
		// therefore runs at the same moment as both ten-minute triggers.
		return cronTriggerFactoryBean;
	}

	@Bean
	public JobDetailFactoryBean filterUnitRuleExecuteJob (){
		JobDetailFactoryBean jobDetailFactoryBean = new JobDetailFactoryBean();
		// 任务持久保存
		jobDetailFactoryBean.setDurability(true);
		// 任务是否可以恢复
		jobDetailFactoryBean.setRequestsRecovery(true);
		// 任务的实现类
		jobDetailFactoryBean.setJobClass(MyDetailQuartzJobBean.class);
		// 任务描述
		jobDetailFactoryBean.setDescription("指定因子规则触发");
		// 需要执行的方法
		Map<String, String> jobDataAsMap = new HashMap<>();
		// 设置目标bean
		jobDataAsMap.put("targetObject", "executeAutoRule");
		// 设置目标方法
		jobDataAsMap.put("targetMethod", "filterUnitRuleExecute");
		jobDetailFactoryBean.setJobDataAsMap(jobDataAsMap);
		return jobDetailFactoryBean;
	}

	/**
	 * 注册一个任务触发器, 定时触发
	 */
	@Bean
	public CronTriggerFactoryBean filterUnitRuleExecuteCronTrigger (JobDetail filterUnitRuleExecuteJob){
		CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
		// The parameter name filterUnitRuleExecuteJob must equal the name of the JobDetail bean
		// method above, or Spring cannot choose among the three JobDetail beans.
		cronTriggerFactoryBean.setJobDetail(filterUnitRuleExecuteJob);
		// 触发器cron表达式 每十分钟
		cronTriggerFactoryBean.setCronExpression("0 0/10 * * * ?");
		// 错过触发时不补执行
		cronTriggerFactoryBean.setMisfireInstruction(2);
		// This schedule equals that of autoRuleJobCronTrigger, so both jobs on the shared target
		// bean are due at the same instants.
		return cronTriggerFactoryBean;
	}

}
