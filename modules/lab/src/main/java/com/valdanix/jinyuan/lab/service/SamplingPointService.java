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
    DataStoreDTO<SamplingPointPageRes> page(Pageable pageable, SamplingPointPageReq samplingPointPageReq, String userId,String acqMethod);

    /**
     * Unpaged list filtered by point name and point type.
     */
    List<SamplingPointPageRes> list(String pointName, String pointType);
    /**
     * 详情
     */
    SamplingPointDetailRes detail(Long id);
    /**
     * Rows for Excel export, filtered by code, name and type.
     */
    List<SamplingPointExcelDTO> queryList(String pointCode, String pointName, String pointType);

    /**
     * Imports parsed Excel rows, recorded against the given user.
     */
    void importExcel(List<SamplingPointExcelDTO> dataList, String userId);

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
