/*
 * Manages MedicineManagement rows with BaseMapper CRUD. Two added reads return
 * MedicineManagementDTO instead: getById for one record and page for filtered, paged lists.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.jinyuan.config.domain.MedicineManagement;
import com.valdanix.jinyuan.config.dto.request.MedicineManagementQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineManagementDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MedicineManagementMapper extends BaseMapper<MedicineManagement> {

    MedicineManagementDTO getById(@Param("id") String id);

    /**
     * The SQL binds page and query by these names. Under MyBatis-Plus pagination, the given page
     * comes back filled.
     */
    IPage<MedicineManagementDTO> page(@Param("page") Page<MedicineManagementDTO> page, @Param("query")MedicineManagementQueryDTO query);
}
