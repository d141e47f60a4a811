package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.ComprehensiveDayReport;
import com.valdanix.jinyuan.data.dto.response.ComprehensiveTotalDTO;
import com.valdanix.jinyuan.data.dto.response.FilterProductLineDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDTO;
import com.valdanix.jinyuan.data.request.ComprehensiveReportReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReportReq;

import java.util.List;

/**
 * <p>
 * 综合日报表（EC）/月度参数汇总表（YDCSHZB） Mapper 接口
 * </p>
 *
 */
public interface ComprehensiveDayReportMapper extends BaseMapper<ComprehensiveDayReport> {

    /**
     * 查询综合日报/月度参数详情
     * @param dto
     * @return
     */
    List<ComprehensiveTotalDTO> queryComprehensiveData(ComprehensiveReportReq dto);

    /**
     * 查询综合日报/月度参数详情总数
     * @param dto
     * @return
     */
    Long queryComprehensiveCount(ComprehensiveReportReq dto);

    /**
     * 查询综合日报
     * @param dto
     * @return
     */
    List<ComprehensiveTotalDTO> queryComprehensiveDataByProductLine(ComprehensiveReportReq dto);

    /**
     *查询综合日报总数
     * @param dto
     * @return
     */
    Long queryComprehensiveCountByProductLine(ComprehensiveReportReq dto);

    /**
     * 查询筛选产线数据
     * @param dto
     * @return
     */
    List<FilterProductLineDTO> queryFilterProductLine(ComprehensiveReportReq dto);

    /**
     * 查询用水量统计总条数
     * @param dto
     * @return
     */
    Long queryWaterQuantityCount(ComprehensiveReportReq dto);

    /**
     * 查询用水量统计
     * @param dto
     * @return
     */
    List<WaterQuantityDTO> queryWaterQuantityData(ComprehensiveReportReq dto);

    /**
     * 查询自定义用水量统计
     * @param waterQuantityReportReq
     * @return
     */
    Double queryCustomWaterQuantity(WaterQuantityReportReq waterQuantityReportReq);
}
