/*
 * Reads the dosing scene set for one product line, alongside BaseMapper CRUD on DosingConfig.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingConfig;

import org.apache.ibatis.annotations.Select;
import org.springframework.data.repository.query.Param;

public interface DosingConfigMapper extends BaseMapper<DosingConfig> {
    /**
     * There is no ORDER BY, so if a line has two live rows with scenes 1 and 2, either may be
     * returned; with no live row the Integer result is null.
     */
    @Select("<script>select SCENE from serv_dosing_config where IS_DELETED = 0 and PRODUCT_LINE_ID = #{productLineId} limit 1</script>")
    Integer querySceneByProductLine(@Param("productLineId") String productLineId);
}
