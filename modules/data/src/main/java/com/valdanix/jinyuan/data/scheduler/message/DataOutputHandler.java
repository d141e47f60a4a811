package com.valdanix.jinyuan.data.scheduler.message;

import org.springframework.messaging.MessageChannel;

/**
 * 消息输出通道定义: 报警数据发往预警服务
 */
public interface DataOutputHandler {

    /**
     * 报警数据(预警服务接收处理)
     */
    MessageChannel outputWarnDeal();
}
