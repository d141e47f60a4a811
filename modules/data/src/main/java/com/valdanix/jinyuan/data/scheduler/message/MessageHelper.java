/*
 * Sends a batch of in-app messages through the message service's Feign client.
 */
package com.valdanix.jinyuan.data.scheduler.message;

import cn.hutool.core.collection.CollectionUtil;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.support.RestResponse;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 通过消息服务发送站内消息
 */
@Component
public class MessageHelper {

    @Resource
    private IMsgRecordFeignClient msgRecordFeignClient;

    public RestResponse<Boolean> sendMulitMsg(List<MessageDTO> list) {
        // A null or empty list makes no remote call and returns null, so callers must handle a
        // null response.
        if (CollectionUtil.isNotEmpty(list)) {
            return msgRecordFeignClient.sendMulitMsg(list);
        }
        return null;
    }
}
