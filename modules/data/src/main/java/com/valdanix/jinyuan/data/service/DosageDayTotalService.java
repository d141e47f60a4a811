package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.DosageDayTotal;
import com.valdanix.jinyuan.data.dto.response.MedicamentAnalysisDTO;
import com.valdanix.jinyuan.data.dto.response.MedicamentTotalDTO;
import com.valdanix.jinyuan.data.request.MedicamentAnalysisReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 加药日统计总表 服务类
 * </p>
 */
public interface DosageDayTotalService extends IService<DosageDayTotal> {

    /**
     * 加药统计分页
     * @param req
     * @param pageable
     * @param miningAreaIds    矿区ID
     * @param productLineIds    生产线ID
     * @return
     */
    Page<MedicamentTotalDTO> queryMedicamentTotalPage(ReportTotalReq req, Pageable pageable, List<String> miningAreaIds, List<String> productLineIds);

    /**
     * 加药统计列表
     * @param req
     * @param miningAreaIds    矿区ID
     * @param productLineIds    生产线ID
     * @return
     */
    List<MedicamentTotalDTO> queryMedicamentList(ReportTotalExportReq req, List<String> miningAreaIds, List<String> productLineIds);

    /**
     * 加药分析
     * @param req
     * @return
     */
    MedicamentAnalysisDTO queryMedicamentAnalysis(MedicamentAnalysisReq req);

    /**
     * 加药信息统计 T+%s天
     * @param date
     */
    void medicamentTotal(String date);
}
