/*
 * MyBatis-Plus mapper for UserAddressBookCatalog rows. It adds getCatalogCount, which returns
 * PublicAddressBookCatalogCountDTO items for one Long argument, the same shape as the public
 * catalog mapper's method.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.UserAddressBookCatalog;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogCountDTO;

import java.util.List;

public interface UserAddressBookCatalogMapper extends BaseMapper<UserAddressBookCatalog> {

    /**
     * 目录数量
     *
     * @param originate  基础目录id
     * @return
     */
    List<PublicAddressBookCatalogCountDTO> getCatalogCount(Long originate);
}
