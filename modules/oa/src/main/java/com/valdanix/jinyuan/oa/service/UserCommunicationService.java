/*
 * Service contract for address book communication records, adding to generic CRUD a create call
 * that takes a request and the acting user's id.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.UserCommunication;
import com.valdanix.jinyuan.oa.dto.request.PublicCommunicationCreateReq;

/**
 * 通讯录通讯记录表(UserCommunication)表服务接口
 *
 */
public interface UserCommunicationService extends IService<UserCommunication> {

    /**
     * Returns a Boolean for the insert.
     */
    Boolean create(PublicCommunicationCreateReq req, String userId);

}
