/*
 * Declares personal address book calls: create, update, delete and detail take the owner's userId,
 * listMy returns entries for one user, page takes only a query, and getOrgStaffTree returns
 * OrgStaffTreeDTO nodes.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.PrivateAddressBook;
import com.valdanix.jinyuan.oa.dto.OrgStaffTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookPageRes;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 个人通讯簿实体 服务类
 * </p>
 */
public interface PrivateAddressBookService extends IService<PrivateAddressBook> {

    /**
     * create and update both return a Long, while delete returns a Boolean.
     */
    Long create(PrivateAddressBookCreateReq request, String userId);

    Boolean delete(Long id, String userId);

    /**
     * Detail takes the user id, so it is tied to that user.
     */
    PrivateAddressBookDetailRes detail(Long id, String userId);

    Long update(PrivateAddressBookUpdateReq request, String userId);

    List<PrivateAddressBookListRes> listMy(String userId);

    /**
     * Paging takes no userId, unlike the other entry calls.
     */
    DataStoreDTO<PrivateAddressBookPageRes> page(Pageable pageable, PrivateAddressBookPageReq query);

    /**
     * Takes no arguments.
     */
    List<OrgStaffTreeDTO> getOrgStaffTree();
}
