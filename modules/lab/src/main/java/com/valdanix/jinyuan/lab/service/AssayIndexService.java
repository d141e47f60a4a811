package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.AssayIndex;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexPageReq;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexExcelDTO;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexPageRes;
import com.valdanix.jinyuan.lab.dto.response.BaseSelVo;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointIndexDetailRes;

import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * 化验指标 Service接口
 */
public interface AssayIndexService extends IService<AssayIndex> {

    /**
     * 保存
     */
    Boolean save(AssayIndexSaveReq assayIndexSaveReq, String userId);

    /**
     * 更新
     */
    Boolean update(AssayIndexSaveReq assayIndexSaveReq, String userId);

    /**
     * 删除
     */
    Boolean delete(Set<Long> idSet);

    /**
     * 分页
     */
    DataStoreDTO<AssayIndexPageRes> page(Pageable pageable, AssayIndexPageReq assayIndexPageReq,String userId);

    /**
     * Returns all index rows, without paging, for the given user; the userId does not filter
     * them.
     */
    List<AssayIndexPageRes> list(String userId);

    /**
     * 详情
     */
    AssayIndexDetailRes detail(Long id);

    /**
     * Gives the rows used for Excel export, filtered by keywords in the index name and by ids.
     */
    List<AssayIndexExcelDTO> queryList(String keywords, String ids);

    /**
     * Imports parsed Excel rows; a ParseException from a value in the rows propagates to the
     * caller.
     */
    public void importExcel(List<AssayIndexExcelDTO> dataList) throws ParseException;

    /**
     * Writes the import template straight into the servlet response, so nothing is returned.
     */
    void downloadTemplate(HttpServletResponse response);

    /**
     * Lists assay indexes tied to the sampling point with this id.
     */
    List<SamplingPointIndexDetailRes> listSamplingPoint(Long samplingPointId);
    /**
     * Options for a selection list of assay indexes.
     */
    List<BaseSelVo> querySelList();
}
