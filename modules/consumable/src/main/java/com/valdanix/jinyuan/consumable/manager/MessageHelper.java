/*
 * Wraps the message record Feign client and forwards a message only when there is something to
 * send. A null message or an empty list returns null instead of calling the service, so callers
 * must check for a null response as well as for the remote result.
 */
package com.valdanix.jinyuan.consumable.manager;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.support.RestResponse;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class MessageHelper {

    @Resource
    private IMsgRecordFeignClient msgRecordFeignClient;

    public RestResponse<Boolean> sendMsg(MessageDTO dto) {
        if(dto!=null) {
            return msgRecordFeignClient.sendMsg(dto);
        }
        return null;
    }

    public RestResponse<Boolean> sendMulitMsg(List<MessageDTO> list) {
        if(CollectionUtil.isNotEmpty(list)) {
            return msgRecordFeignClient.sendMulitMsg(list);
        }
        return null;
    }
}
