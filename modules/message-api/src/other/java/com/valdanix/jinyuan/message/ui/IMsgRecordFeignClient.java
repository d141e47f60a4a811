package com.valdanix.jinyuan.message.ui;

import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.support.RestResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @description: 消息服务
 **/
@FeignClient(name = "tiexin-message-webboot", path = "tiexin-message-webboot",
fallback = MsgRecordFallCallback.class)
public interface IMsgRecordFeignClient {

    /**
     * 发送消息或推荐
     *
     * @param messageDTO messageDTO
     * @return RestResponse
     */
    @PostMapping("/message/send_msg")
    RestResponse<Boolean> sendMsg(@RequestBody MessageDTO messageDTO);

    /**
     * 发送消息或推荐
     *
     * @param messageDTOList messageDTOList
     * @return RestResponse
     */
    @PostMapping("/message/send_mulit_msg")
    RestResponse<Boolean> sendMulitMsg(@RequestBody List<MessageDTO> messageDTOList);

}
