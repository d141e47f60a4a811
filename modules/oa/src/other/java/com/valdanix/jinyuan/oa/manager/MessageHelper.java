/*
 * Forwards one message or a batch to the message-record Feign client, returning null without any
 * call when there is nothing to send.
 */
package com.valdanix.jinyuan.oa.manager;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MessageHelper {

  @Resource private IMsgRecordFeignClient msgRecordFeignClient;

  public RestResultDTO<Boolean> sendMsg(MessageDTO dto) {
    if (dto != null) {
      // Only the remote data is kept and rewrapped as a new success result.
      return RestResultDTO.newSuccess(msgRecordFeignClient.sendMsg(dto).getData());
    }
    return null;
  }

  public RestResultDTO<Boolean> sendMulitMsg(List<MessageDTO> list) {
    if (CollectionUtil.isNotEmpty(list)) {
      // Unlike sendMsg, the client's result is returned as it came.
      return msgRecordFeignClient.sendMulitMsg(list);
    }
    return null;
  }
}
