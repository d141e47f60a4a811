/*
 * Gives inherited BaseMapper CRUD over MedicineConsumptionManagement rows. It adds a single-record
 * lookup and a paged search, and both return the response DTO rather than the entity.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.jinyuan.config.domain.MedicineConsumptionManagement;
import com.valdanix.jinyuan.config.dto.request.MedicineConsumptionManagementQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionManagementDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MedicineConsumptionManagementMapper extends BaseMapper<MedicineConsumptionManagement> {

    /**
     * Unlike the inherited selectById, this returns the DTO shape, and the SQL reads the argument
     * under the name id.
     */
    MedicineConsumptionManagementDTO getById(@Param("id") String id);

    IPage<MedicineConsumptionManagementDTO> page(@Param("page")Page<MedicineConsumptionManagementDTO> page, @Param("query")MedicineConsumptionManagementQueryDTO query);
}
