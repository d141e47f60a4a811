/*
 * Adds two keyword-filtered list reads to PeripheralFlowConf CRUD. One is narrowed by a type
 * number and the other by a list of codes.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.PeripheralFlowConf;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralConfRes;
import com.valdanix.jinyuan.equipment.dto.response.PeripheralFlowListRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 外围流量配置 Mapper 接口
 * </p>
 */
public interface PeripheralFlowConfMapper extends BaseMapper<PeripheralFlowConf> {

    /**
     * The keywords and the type are bound under the keys keywords and type.
     */
    List<PeripheralFlowListRes> queryFlowList(@Param("keywords") String keywords, @Param("type") Integer type);

    /**
     * The codes list reaches the statement under the key codes, next to keywords.
     */
    List<PeripheralConfRes> queryConfList(@Param("keywords") String keywords, @Param("codes") List<String> codes);
}
