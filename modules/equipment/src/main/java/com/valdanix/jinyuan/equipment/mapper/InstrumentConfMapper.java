/*
 * Loads instrument configuration rows for one factor type. It does not extend BaseMapper, so it
 * has no inherited CRUD.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.valdanix.jinyuan.equipment.dto.response.InstrumentConfRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InstrumentConfMapper {
    List<InstrumentConfRes> queryInstrumentConf(@Param("factorType") Integer factorType);
}
