/*
 * Reads and writes MedicineConcentrationConfiguration rows through inherited BaseMapper CRUD. It
 * adds two reads that return the response DTO instead of the entity: one by ID and one paged by a
 * query DTO.
 */
package com.valdanix.jinyuan.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.jinyuan.config.domain.MedicineConcentrationConfiguration;
import com.valdanix.jinyuan.config.dto.request.MedicineConcentrationConfigurationQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConcentrationConfigurationDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MedicineConcentrationConfigurationMapper extends BaseMapper<MedicineConcentrationConfiguration> {

    MedicineConcentrationConfigurationDTO getById(@Param("id") String id);

    /**
     * The SQL refers to these arguments as page and query. With MyBatis-Plus pagination enabled,
     * the page passed in is returned holding its records and total.
     */
    IPage<MedicineConcentrationConfigurationDTO> page(@Param("page")Page<MedicineConcentrationConfigurationDTO> page, @Param("query")MedicineConcentrationConfigurationQueryDTO query);
}
