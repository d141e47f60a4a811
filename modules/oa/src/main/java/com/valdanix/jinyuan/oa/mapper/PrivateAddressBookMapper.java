/*
 * MyBatis-Plus mapper for PrivateAddressBook rows. Besides the inherited CRUD, it adds one
 * parameterless mapped query that returns a list of IdGroupNumberDTO.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.PrivateAddressBook;
import com.valdanix.jinyuan.oa.dto.IdGroupNumberDTO;

import java.util.List;

public interface PrivateAddressBookMapper extends BaseMapper<PrivateAddressBook> {

    /**
     * 根据用户分组统计
     *
     * @return
     */
    List<IdGroupNumberDTO> selectNumberGroupByUserId();
}
