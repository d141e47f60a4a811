/*
 * Stands in for the message-service Feign client when a call fails, answering both single and
 * batch sends with one shared failure response instead of sending anything.
 */
package com.valdanix.jinyuan.message.ui;

import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.support.RestResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MsgRecordFallCallback extends AbstractClientCallback implements IMsgRecordFeignClient {

    @Override
    public RestResponse<Boolean> sendMsg(MessageDTO messageDTO) {
        return callbackResult;
    }

    @Override
    public RestResponse<Boolean> sendMulitMsg(List<MessageDTO> messageDTOList) {
        // Returns the same shared instance as sendMsg, whatever the list holds.
        return callbackResult;
    }
}
