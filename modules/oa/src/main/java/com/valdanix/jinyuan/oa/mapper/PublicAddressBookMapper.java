/*
 * MyBatis-Plus mapper for PublicAddressBook rows with two extra queries. The first is a search
 * filtered by name, sex and catalog id that returns PublicAddressBookPageRes rows in the Page type
 * it is given. The second is a parameterless list of catalog tree DTOs. The mapped SQL must refer
 * to the @Param names name, sex and catalogId.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogTreeDTO;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookPageRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PublicAddressBookMapper extends BaseMapper<PublicAddressBook> {

    /**
     * 分页查询
     *
     * @param page
     * @param name
     * @param sex
     * @param catalogId
     * @return
     */
    Page<PublicAddressBookPageRes> pageByNameAndSexAndCatalogBelow(Page page, @Param("name") String name, @Param("sex") Integer sex, @Param("catalogId") Long catalogId);

    /**
     * Takes no parameters. It returns the same DTO type as the method of the same name in
     * UserAddressBookMapper.
     */
    List<PublicAddressBookCatalogTreeDTO> getNumberGroupByCatalogId();
}
