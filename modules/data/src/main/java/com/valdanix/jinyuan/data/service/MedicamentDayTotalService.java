package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.MedicamentDayTotal;
import com.valdanix.jinyuan.data.dto.MedicamentDayTotalDTO;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 药剂数据日统计 服务类
 * </p>
 */
public interface MedicamentDayTotalService extends IService<MedicamentDayTotal> {

    /**
     * 药剂统计分页
     * @param req
     * @param pageable
     * @return
     */
    Page<MedicamentDayTotalDTO> queryMedicamentTotalPage(ReportTotalReq req, Pageable pageable);

    /**
     * 药剂列表
     * @param req
     * @return
     */
    List<MedicamentDayTotalDTO> queryMedicamentList(ReportTotalExportReq req);
}
