/*
 * Declares one create call for PublicCommunication rows, taking a request and the acting userId,
 * on top of IService's generic persistence.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.PublicCommunication;
import com.valdanix.jinyuan.oa.dto.request.PublicCommunicationCreateReq;

/**
 * <p>
 * 公用通讯簿联系次数实体 服务类
 * </p>
 */
public interface PublicCommunicationService extends IService<PublicCommunication> {

    Boolean create(PublicCommunicationCreateReq request, String userId);
}
