package com.valdanix.jinyuan.equipment.scheduler.message;

import com.valdanix.jinyuan.equipment.domain.RunningDataTest;
import com.valdanix.jinyuan.equipment.service.RunningDataTestService;

import javax.annotation.Resource;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.springframework.stereotype.Component;

@Component
@RocketMQMessageListener(consumerGroup = "DEAL_RUNNING_DATA_GROUP", topic = "JINYUAN_EQUIPMENT_RUNNING")
public class ConsumeRunningData implements RocketMQListener<RunningDataTest> {

  @Resource
  private RunningDataTestService runningDataTestService;

  @Override
  public void onMessage(RunningDataTest data) {
    runningDataTestService.save(data);
  }
}
