package com.valdanix.jinyuan.message.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.domain.Message;
import com.valdanix.jinyuan.message.dto.MessagePageRes;

import java.time.LocalDateTime;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * 消息表 服务类
 * </p>
 *
 */
public interface MessageService extends IService<Message> {

	/**
	 * 发送消息
	 *
	 * @param message
	 * @return
	 */
	Boolean sendMsg(Message message);

	/**
	 * app消息分页
	 *
	 * @param pageable
	 * @param status
	 * @param businessType
	 * @param endTime
	 * @param userId
	 * @return
	 */
	DataStoreDTO<MessagePageRes> appPage(Pageable pageable, Integer status, Integer businessType, LocalDateTime endTime, String tenantId, String userId);

	/**
	 * 详情
	 *
	 * @param tenantId
	 * @param userId
	 * @param id
	 * @return
	 */
	MessagePageRes detail(String tenantId, String userId, Long id);

	/**
	 * 获取已读/未读消息数量
	 *
	 * @param status
	 * @param userId
	 * @return
	 */
	long mesNum(Integer status, String userId);

	/**
	 * 全部已读
	 *
	 * @param userId
	 * @return
	 */
	Boolean readAll(String userId);

	/**
	 * 清空所有
	 *
	 * @param userId
	 * @return
	 */
	Boolean clearAll(String userId);

	/**
	 * 一次性多个消息已读
	 *
	 * @param ids
	 * @return
	 */
	Boolean read(Set<Long> ids);

}
