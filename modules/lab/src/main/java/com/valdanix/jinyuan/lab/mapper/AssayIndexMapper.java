/*
 * Database access for AssayIndex records through the generic MyBatis-Plus CRUD methods.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.AssayIndex;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AssayIndexMapper extends BaseMapper<AssayIndex> {
    /**
     * The id list is exposed to the mapped statement under the name list.
     */
    List<AssayIndex> listByAssayIndexIds(@Param("list") List<Long> listIds);
}
