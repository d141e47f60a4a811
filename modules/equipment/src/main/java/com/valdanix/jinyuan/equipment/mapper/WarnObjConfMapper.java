/*
 * Gives WarnObjConf table access through inherited MyBatis-Plus CRUD and one query returning
 * string codes.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.WarnObjConf;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 预警对象配置 Mapper 接口
 * </p>
 *
 */
public interface WarnObjConfMapper extends BaseMapper<WarnObjConf> {

    /**
     * The int is bound as primaryType; with no matching rows MyBatis returns an empty list.
     */
    List<String> queryObjCodeByPriType(@Param("primaryType") int primaryType);
}
