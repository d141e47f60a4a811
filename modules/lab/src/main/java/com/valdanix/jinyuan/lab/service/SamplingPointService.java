package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.dto.request.SamplingPointPageReq;
import com.valdanix.jinyuan.lab.dto.request.SamplingPointSaveReq;
import com.valdanix.jinyuan.lab.dto.response.BaseSelVo;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointDetailRes;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointExcelDTO;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointPageRes;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * 采样点位列表 Service接口
 */
public interface SamplingPointService extends IService<SamplingPoint> {

    /**
     * 保存
     */
    Boolean save(SamplingPointSaveReq samplingPointSaveReq, String userId);

    /**
     * 更新
     */
    Boolean update(SamplingPointSaveReq samplingPointSaveReq, String userId);

    /**
     * 删除
     */
    Boolean delete(Set<Long> idSet);

    /**
     * 分页
     */
    DataStoreDTO<SamplingPointPageRes> page(Pageable pageable, SamplingPointPageReq samplingPointPageReq, String tenantId,String userId);

    /**
     * Unpaged list of all points, with names looked up in the given tenant.
     */
    List<SamplingPointPageRes> list(String tenantId, String userId);
    /**
     * 详情
     */
    SamplingPointDetailRes detail(Long id);
    /**
     * Rows for Excel export, filtered by keywords in the position and by ids, for the given tenant.
     */
    List<SamplingPointExcelDTO> queryList(String keywords, String ids, String tenantId);

    /**
     * Imports parsed Excel rows for the given tenant.
     */
    void importExcel(List<SamplingPointExcelDTO> dataList, String tenantId);

    /**
     * Writes the import template directly into the response.
     */
    void downloadTemplate(HttpServletResponse response);


    /**
     * 获取采样点位下拉
     * @return
     */
    List<BaseSelVo> querySelList();
}
