/*
 * Records that a user used an address-book entry through a given communication type, and stores it
 * as one row. The type must be one that CommunicationTypeEnum accepts, and the entry must exist
 * through UserAddressBookService, before anything is inserted.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.UserAddressBook;
import com.valdanix.jinyuan.oa.domain.UserCommunication;
import com.valdanix.jinyuan.oa.dto.request.PublicCommunicationCreateReq;
import com.valdanix.jinyuan.oa.enums.CommunicationTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.UserCommunicationMapper;
import com.valdanix.jinyuan.oa.service.UserAddressBookService;
import com.valdanix.jinyuan.oa.service.UserCommunicationService;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UserCommunicationServiceImpl extends ServiceImpl<UserCommunicationMapper, UserCommunication>
    implements UserCommunicationService {
    @Resource
    private UserAddressBookService userAddressBookService;
    
    @Override
    public Boolean create(PublicCommunicationCreateReq req, String userId) {
        // 校验类型
        if (!CommunicationTypeEnum.isContain(req.getCommunicationType())) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_COMMUNICATION_TYPE_NOT_EXIST);
        }
        // 校验通讯录员工存在性
        UserAddressBook userAddressBook = userAddressBookService.getById(req.getAddressBookId());
        if (userAddressBook == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_NOT_EXIST);
        }
        
        //新增
        UserCommunication communication = new UserCommunication();
        communication.setCommunicationType(req.getCommunicationType());
        communication.setAddressBookId(req.getAddressBookId());
        // The caller's userId is stored on the record, linking the entry, the type and the acting
        // user.
        communication.setUserId(userId);
        int flag = baseMapper.insert(communication);
        // Failed validation throws; false is returned only when the insert affects no row.
        return flag > 0;
    }
}
