/*
 * Declares a Feign client that sends message payloads to the jinyuan-message-webboot service as
 * JSON POST bodies, one at a time or as a batch, with MsgRecordFallCallback registered as its
 * fallback.
 */
package com.valdanix.jinyuan.message.ui;

import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.support.RestResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "jinyuan-message-webboot", fallback = MsgRecordFallCallback.class)
public interface IMsgRecordFeignClient {

    @PostMapping("/message/send_msg")
    RestResponse<Boolean> sendMsg(@RequestBody MessageDTO MessageDTO);


    /**
     * The whole list goes in a single request body, so a batch costs one HTTP call instead of one
     * per message.
     */
    @PostMapping("/message/send_mulit_msg")
    RestResponse<Boolean> sendMulitMsg(@RequestBody List<MessageDTO> messageDTOS);
}
