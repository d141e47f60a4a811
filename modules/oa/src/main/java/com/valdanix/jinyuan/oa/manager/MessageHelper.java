/*
 * Forwards a single message or a batch to the message-record Feign client. When there is nothing
 * to send it skips the call and returns null, so callers must null-check the response.
 */
package com.valdanix.jinyuan.oa.manager;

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

    public RestResponse<Boolean> sendMsg(MessageDTO dto){
        if (dto != null){
           return msgRecordFeignClient.sendMsg(dto);
        }
        return null;
    }

    public RestResponse<Boolean> sendMulitMsg(List<MessageDTO> list){
        // A null or empty list counts as nothing to send, the same as a null dto above.
        if (CollectionUtil.isNotEmpty(list)){
            return msgRecordFeignClient.sendMulitMsg(list);
        }
        return null;
    }

}
