package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.data.dto.request.CumulativeFlowReportReq;
import com.valdanix.jinyuan.data.dto.response.CumulativeFlowDayReportRes;

import java.util.List;

/**
 * 累积流量日报表 服务接口
 */
public interface CumulativeFlowDayReportService extends IService<CumulativeFlowDayReport> {

    /**
     * 查询累积流量日报表数据
     *
     * @param reportReq 报表请求参数
     * @return 累积流量日报表数据列表
     */
    List<CumulativeFlowDayReportRes> queryDataList(CumulativeFlowReportReq reportReq, String userId);
}
