/*
 * Declares the operations on assay results. Save, update and audit take the acting userId, while
 * page, appPage, detail, stats and importExcel are scoped by a tenantId. Delete takes only a set
 * of ids. Because it extends MyBatis-Plus IService over AssayResult, callers also get generic
 * wrapper-based queries. AssayIndexResultServiceImpl uses these to select results by sample time.
 */
package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.domain.AssayResult;
import com.valdanix.jinyuan.lab.dto.request.AssayResultAuditReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultPageReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayResultDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayResultPageRes;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;
import org.springframework.web.multipart.MultipartFile;

/**
 * 化验结果 Service接口
 */
public interface AssayResultService extends IService<AssayResult> {

    /**
     * 保存
     */
    Boolean save(AssayResultSaveReq assayResultSaveReq, String userId);

    /**
     * 更新
     */
    Boolean update(AssayResultSaveReq assayResultSaveReq, String userId);

    /**
     * 删除
     */
    Boolean delete(Set<Long> idSet);

    /**
     * 分页
     */
    DataStoreDTO<AssayResultPageRes> page(Pageable pageable, AssayResultPageReq assayResultPageReq, String tenantId);
    /**
     * 分页
     */
    DataStoreDTO<AssayResultPageRes> appPage(Pageable pageable, AssayResultPageReq assayResultPageReq, String tenantId);

    /**
     * 详情
     */
    AssayResultDetailRes detail(Long id,String tenantId);

    /**
     * 审批
     */
    Boolean audit(AssayResultAuditReq assayResultAuditReq,String userId);
    /**
     * Returns statistics for one tenant and a single calendar day rather than a range. The date
     * carries no time part, so the implementation decides where the day starts and ends.
     */
    List<AssayStatsDto> stats(String tenantId, LocalDate date);

    /**
     * Reads the uploaded file for the given tenant; the return type is Object, so callers must know
     * the concrete result shape.
     */
    Object importExcel(String tenantId, MultipartFile file);

}
