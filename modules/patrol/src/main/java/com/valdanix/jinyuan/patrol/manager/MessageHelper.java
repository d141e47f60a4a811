package com.valdanix.jinyuan.patrol.manager;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MessageHelper {

    @Resource
    private IMsgRecordFeignClient msgRecordFeignClient;

    /**
     * A null message returns null rather than a result, so callers must check for null. The remote
     * result is returned as received, including its status and message.
     */
    public RestResultDTO<Boolean> sendMsg(MessageDTO dto) {
        if (dto != null) {
            return msgRecordFeignClient.sendMsg(dto);
        }
        return null;
    }

    /**
     * A null or empty list returns null without calling the message service.
     */
    public RestResultDTO<Boolean> sendMulitMsg(List<MessageDTO> list) {
        if (CollectionUtil.isNotEmpty(list)) {
            return msgRecordFeignClient.sendMulitMsg(list);
        }
        return null;
    }


}
