package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.MedicamentCostAnalysis;
import com.valdanix.jinyuan.data.dto.response.MedicamentCostTotalDTO;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 药剂成本日统计 服务类
 * </p>
 */
public interface MedicamentCostAnalysisService extends IService<MedicamentCostAnalysis> {


    /**
     * 加药统计分页
     * @param req
     * @param pageable
     * @return
     */
    Page<MedicamentCostTotalDTO> queryMedicamentCostTotalPage(ReportTotalReq req, Pageable pageable);

    /**
     *  加药统计列表
     * @param req
     * @return
     */
    List<MedicamentCostTotalDTO> queryMedicamentCostList(ReportTotalExportReq req);

    /**
     * 趋势分析
     * @param req
     * @return
     */
    List<MedicamentCostTotalDTO> queryMedicamentCostData(ReportTotalReq req);

    /**
     * 加药统计- 药剂成本分析统计
     * @param date
     */
    void medicamentTotal(String date);
}
