/*
 * MyBatis-Plus mapper for CumulativeFlowDayReport with one extra query, which returns
 * CumulativeDTO rows for two times and a set of product line codes.
 */
package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.data.dto.response.CumulativeDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface CumulativeMapper extends BaseMapper<CumulativeFlowDayReport> {

    /**
     * 查询报表数据
     * @param dataTime
     * @param compareDataTime
     * @param productLineCodes
     * @return
     */
    List<CumulativeDTO> queryCumulativeList(@Param("dataTime") LocalDateTime dataTime,
                                            @Param("compareDataTime") LocalDateTime compareDataTime,
                                            @Param("codes") Set<String> productLineCodes);
}
