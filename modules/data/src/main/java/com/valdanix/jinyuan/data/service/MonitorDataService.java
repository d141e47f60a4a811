/*
 * Declares water quantity and water quality queries for data monitoring. Each kind is offered as
 * chart rows in a list, as chart rows in a page, and as a list of DTOs, and each kind takes its
 * own request type.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQualityDataDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDataDTO;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.request.WaterQualityReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReq;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * 数据监测-水量水质分析 接口
 * */
public interface MonitorDataService {

    List<ChartRes> queryWaterQuantity(WaterQuantityReq req);

    /**
     * Paged form of queryWaterQuantity; takes a Spring Pageable and returns the rows in a
     * DataStoreDTO.
     */
    DataStoreDTO<ChartRes> queryWaterQuantityPage(WaterQuantityReq req, Pageable pageable);

    /**
     * 水量分析 - 水量数据
     *
     * @param req 请求参数
     * @return 水量数据列表
     */
    List<WaterQuantityDataDTO> queryDataList(WaterQuantityReq req);

    /**
     * 水质分析 - 水质趋势曲线
     *
     * @param req 查询条件
     * @return ChartRes列表
     */
    List<ChartRes> queryWaterQualityTrend(WaterQualityReq req);

    /**
     * Paged form of queryWaterQualityTrend; takes a Spring Pageable and returns the rows in a
     * DataStoreDTO.
     */
    DataStoreDTO<ChartRes> queryWaterQualityPage(WaterQualityReq req, Pageable pageable);

    /**
     * Returns water quality data as DTOs rather than chart rows.
     */
    List<WaterQualityDataDTO> queryWaterQualityList(WaterQualityReq req);
}
