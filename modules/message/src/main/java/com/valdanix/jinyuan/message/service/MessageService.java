package com.valdanix.jinyuan.message.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.domain.Message;
import com.valdanix.jinyuan.message.dto.MessagePageRes;

import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 消息表 服务类
 * </p>
 *
 */
public interface MessageService extends IService<Message> {

    /**
     * @param message
     * @return
     */
    Boolean sendMsg(Message message);

    /**
     * @param pageable
     * @param status
     * @param businessType
     * @param createTime
     * @param tenantId
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    DataStoreDTO<MessagePageRes> appPage(Pageable pageable, Integer status, String businessType, LocalDateTime createTime, String tenantId, String userId, String startTime, String endTime);

    /**
     * @param tenantId
     * @param userId
     * @param id
     * @return
     */
    MessagePageRes detail(String tenantId, String userId, Long id);

    /**
     * Counts messages for one user, filtered by read state and message type.
     */
    Integer mesNum(Integer read, String userId, String msgType);
    /**
     * Returns counts keyed by a label for the user in the request's userId header.
     */
    Map<String, Integer> getNum(HttpServletRequest request, String systemCode);
    Boolean readAll(String userId);
    Boolean clearAll(String userId);
    Boolean read(Set<Long> ids);
}
