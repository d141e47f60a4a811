/*
 * Exposes RwhPondDuration table access through inherited MyBatis-Plus CRUD plus one custom
 * statement keyed by a list of codes.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.RwhPondDuration;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 雨水池耗时统计 Mapper 接口
 * </p>
 */
public interface RwhPondDurationMapper extends BaseMapper<RwhPondDuration> {

    /**
     * The list is bound under the name codes for the mapped SQL.
     */
    boolean updIsNullTime(@Param("codes") List<String> codes);
}
