/*
 * Service contract for public address book catalog rows. It extends MyBatis-Plus IService for
 * generic CRUD and adds catalog queries as a tree, as first-level entries and as a flat list, plus
 * create, update and delete.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.UserAddressBookCatalog;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogTreeReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListWithStaffRes;

import java.util.List;

/**
 * 公共通讯录目录(UserAddressBookCatalog)表服务接口
 *
 */
public interface UserAddressBookCatalogService extends IService<UserAddressBookCatalog> {

    /**
     * The tree request filters which catalogs are returned as tree nodes.
     */
    List<PublicAddressBookCatalogTreeDTO> tree(PublicAddressBookCatalogTreeReq req);

    /**
     * Takes no argument, so the first-level entries do not depend on any request filter.
     */
    List<PublicAddressBookCatalogTreeDTO> firstLevel();

    /**
     * The acting user's id is passed with the request.
     */
    Boolean create(PublicAddressBookCatalogCreateReq req, String userId);

    Boolean delete(Long id);

    /**
     * Like create, it takes the acting user's id alongside the request.
     */
    Boolean update(PublicAddressBookCatalogUpdateReq req, String userId);

    List<PublicAddressBookCatalogListRes> list(PublicAddressBookCatalogListReq req);

    /**
     * Takes a catalog id and returns its children together with staff entries.
     */
    List<PublicAddressBookCatalogListWithStaffRes> listChildWithStaff(Long id);
}
