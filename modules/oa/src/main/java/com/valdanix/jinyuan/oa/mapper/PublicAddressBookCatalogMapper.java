/*
 * MyBatis-Plus mapper for PublicAddressBookCatalog rows. It adds getCatalogCount, which returns
 * PublicAddressBookCatalogCountDTO items for one Long argument; since that argument is the sole
 * parameter, it has no @Param name.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.PublicAddressBookCatalog;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogCountDTO;

import java.util.List;

public interface PublicAddressBookCatalogMapper extends BaseMapper<PublicAddressBookCatalog> {

    /**
     * 目录下人员数量
     *
     * @param originate
     * @return
     */
    List<PublicAddressBookCatalogCountDTO> getCatalogCount(Long originate);
}
