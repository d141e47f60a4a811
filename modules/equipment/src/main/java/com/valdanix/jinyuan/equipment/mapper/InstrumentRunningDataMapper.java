/*
 * Serves instrument running data: a filtered, sortable page, its matching count, and a single
 * lookup by code. It does not extend BaseMapper.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentRunningDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRunningDataPageRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InstrumentRunningDataMapper {
    /**
     * The sort direction and the field to order by arrive as plain strings next to the filter and
     * paging values.
     */
    List<InstrumentRunningDataPageRes> queryDataPageList(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("req") InstrumentRunningDataPageReq req, @Param("sortOrder") String sortOrder, @Param("orderField") String orderField);
    /**
     * This receives the filter only, without sorting or paging.
     */
    Integer queryDataCount(@Param("req") InstrumentRunningDataPageReq req);

    /**
     * Because the return is a single object, MyBatis gives null when no row matches and throws
     * TooManyResultsException when more than one row does.
     */
    InstrumentRunningDataRes queryByCode(@Param("code") String code);
}
