/*
 * Receives RunningDataTest messages from the equipment running topic and stores each one unchanged
 * through RunningDataTestService, with no filtering or transformation between delivery and save.
 */
package com.valdanix.jinyuan.equipment.scheduler.message;

import com.valdanix.jinyuan.equipment.domain.RunningDataTest;
import com.valdanix.jinyuan.equipment.service.RunningDataTestService;

import javax.annotation.Resource;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.springframework.stereotype.Component;

// Its own group: EquipmentRunningTask consumes the same topic, and each must receive every message.
@Component
@RocketMQMessageListener(consumerGroup = "DEAL_RUNNING_DATA_TEST_GROUP", topic = "JINYUAN_EQUIPMENT_RUNNING")
public class ConsumeRunningData implements RocketMQListener<RunningDataTest> {

  @Resource
  private RunningDataTestService runningDataTestService;

  @Override
  public void onMessage(RunningDataTest data) {
    // Called once per delivered message; an exception thrown by save propagates out of onMessage
    // to the RocketMQ listener container.
    runningDataTestService.save(data);
  }
}
