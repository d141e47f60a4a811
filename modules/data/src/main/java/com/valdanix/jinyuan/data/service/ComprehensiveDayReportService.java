package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.domain.ComprehensiveDayReport;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.dto.response.ComprehensiveTotalDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDTO;
import com.valdanix.jinyuan.data.request.ComprehensiveTotalReq;
import com.valdanix.jinyuan.data.request.WaterQuantityExportReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReportReq;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * 综合统计-日统计报表
 */
public interface ComprehensiveDayReportService extends IService<ComprehensiveDayReport> {

    /**
     * 综合总量查询
     *
     * @param req 请求参数
     * @param pageable  分页参数
     */
    DataStoreDTO<ComprehensiveTotalDTO> queryComprehensivePage(ComprehensiveTotalReq req, Pageable pageable);

    /**
     * 污水总量曲线
     * @param startDate
     * @param endDate
     * @return
     */
    List<ComprehensiveTotalDTO> queryComprehensiveLine(String startDate,String endDate,String miningAreaId,boolean ifEmptyProductLine, Set<String> productLineIds);

    /**
     * 每日综合统计-日统计-计算生成数据
     *
     * @param startTime      开始时间
     * @param endTime        结束时间 不包含
     * @param recalculate 是否重新计算，true的话则需要先删除原来的记录
     * @param productLineId  生产线ID
     * @param reportExecutionRecord
     */
    void calComprehensiveReport(LocalDateTime startTime, LocalDateTime endTime,boolean recalculate, String productLineId, ReportExecutionRecord reportExecutionRecord);


    /**
     * 每日综合统计-日统计-重新计算化验数据 计算生成数据
     *
     * @param startTime      开始时间
     * @param endTime        结束时间 不包含
     * @param recalculate 是否重新计算，true的话则需要先删除原来的化验数据
     */
    void reCalComprehensiveReportLabInfo(LocalDateTime startTime, LocalDateTime endTime, boolean recalculate);

    /**
     * Paged water-quantity report; queryWaterQuantityList returns the same rows unpaged for
     * export.
     */
    DataStoreDTO<WaterQuantityDTO> queryWaterQuantityPage(WaterQuantityReportReq req, Pageable pageable);

    List<WaterQuantityDTO> queryWaterQuantityList(WaterQuantityExportReq req);
}
