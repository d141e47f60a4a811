/*
 * Records a communication event of a given type between the calling user and one public address
 * book entry. The type must be a known communication type and the entry must exist before a row is
 * inserted.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.domain.PublicCommunication;
import com.valdanix.jinyuan.oa.dto.request.PublicCommunicationCreateReq;
import com.valdanix.jinyuan.oa.enums.CommunicationTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.PublicCommunicationMapper;
import com.valdanix.jinyuan.oa.service.PublicAddressBookService;
import com.valdanix.jinyuan.oa.service.PublicCommunicationService;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 公共用户-通讯录  服务实现类
 * </p>
 *
 */
@Service
public class PublicCommunicationServiceImpl extends ServiceImpl<PublicCommunicationMapper, PublicCommunication> implements PublicCommunicationService {

    /**
     * Used only to confirm that the target address book entry exists.
     */
    @Resource
    private PublicAddressBookService publicAddressBookService;

    /**
     * 创建记录
     *
     * @param req
     * @param userId
     * @return
     */
    @Override
    public Boolean create(PublicCommunicationCreateReq req, String userId) {
        // 判断通讯类型是否存在
        if (!CommunicationTypeEnum.isContain(req.getCommunicationType()))
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_COMMUNICATION_TYPE_NOT_EXIST);
        // 判断当前通讯录用户是否存在
        PublicAddressBook publicAddressBook = publicAddressBookService.getById(req.getAddressBookId());
        // An unknown entry id is rejected before anything is written.
        if (publicAddressBook == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_NOT_EXIST);
        }
        // 添加记录
        PublicCommunication communication = new PublicCommunication();
        // The type has already passed the enum membership check above.
        communication.setCommunicationType(req.getCommunicationType());
        communication.setAddressBookId(req.getAddressBookId());
        // 设置记录所属用户
        communication.setUserId(userId);

        // Returns false instead of throwing when no row is inserted.
        int flag = baseMapper.insert(communication);
        return flag > 0;
    }
}
