/*
 * Declares catalog calls for the public address book: tree and firstLevel return
 * PublicAddressBookCatalogTreeDTO lists, create, update and delete maintain catalogs, list filters
 * by a query, and listChildWithStaff returns entries with staff for one catalog id.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.PublicAddressBookCatalog;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogTreeReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListWithStaffRes;

import java.util.List;

/**
 * <p>
 * 公用通讯簿通讯录藐视 服务类
 * </p>
 */
public interface PublicAddressBookCatalogService extends IService<PublicAddressBookCatalog> {

    /**
     * tree is driven by a request object, while firstLevel takes none.
     */
    List<PublicAddressBookCatalogTreeDTO> tree(PublicAddressBookCatalogTreeReq request);

    List<PublicAddressBookCatalogTreeDTO> firstLevel();

    /**
     * create and update take the acting userId, while delete takes only the id.
     */
    Boolean create(PublicAddressBookCatalogCreateReq request, String userId);

    Boolean delete(Long id);

    Boolean update(PublicAddressBookCatalogUpdateReq request, String userId);

    List<PublicAddressBookCatalogListRes> list(PublicAddressBookCatalogListReq query);

    List<PublicAddressBookCatalogListWithStaffRes> listChildWithStaff(Long catalogId);
}
