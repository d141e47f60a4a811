/*
 * Forwards one message or a batch to the message service's Feign client, skipping the remote call
 * when there is nothing to send.
 */
package com.valdanix.jinyuan.warning.manager;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.support.RestResponse;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MessageHelper {

    @Resource
    private IMsgRecordFeignClient msgRecordFeignClient;

    /**
     * A null dto returns null rather than a response, so callers must null-check before reading
     * the result.
     */
    public RestResponse<Boolean> sendMsg(MessageDTO dto) {
        if (dto != null) {
            return msgRecordFeignClient.sendMsg(dto);
        }
        return null;
    }

    public RestResponse<Boolean> sendMulitMsg(List<MessageDTO> list) {
        // Null and empty lists both fail this check, and both return null without calling the
        // service.
        if (CollectionUtil.isNotEmpty(list)) {
            return msgRecordFeignClient.sendMulitMsg(list);
        }
        return null;
    }
}
