/*
 * Declares message calls for dynamic conditions: an unread listing per user and tenant, a Long
 * count for a user, and a read call over a set of ids.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.DynamicConditionMessage;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionMessageDetailRes;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * 动态消息表 服务类
 * </p>
 */
public interface DynamicConditionMessageService extends IService<DynamicConditionMessage> {

    /**
     * Unread listing needs the tenant id, while count and read take only the user id.
     */
    List<DynamicConditionMessageDetailRes> unreadList(String userId, String tenantId);

    Long count(String userId);

    Boolean read(Set<Long> ids, String userId);
}
