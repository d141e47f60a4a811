package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.ConsumableDayTotal;
import com.valdanix.jinyuan.data.dto.response.ConsumableTotalDTO;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 耗材数据日统计 服务类
 * </p>
 */
public interface ConsumableDayTotalService extends IService<ConsumableDayTotal> {

    /**
     * 耗材统计分页
     * @param req 请求参数
     * @param pageable  分页参数
     * @return  分页数据
     */
    Page<ConsumableTotalDTO> queryConsumableTotalPage(ReportTotalReq req, Pageable pageable);

    /**
     * 耗材统计列表
     * @param req 请求参数
     * @return  统计数据
     */
    List<ConsumableTotalDTO> queryConsumableList(ReportTotalExportReq req);
}
