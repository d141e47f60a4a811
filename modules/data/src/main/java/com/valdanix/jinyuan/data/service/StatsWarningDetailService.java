/*
 * Declares a paged detail query for StatsWarningDetail on IService CRUD, returning a DataStoreDTO.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.domain.StatsWarningDetail;
import com.valdanix.jinyuan.data.request.StatsWarningDetailReq;
import com.valdanix.jinyuan.data.request.WarningRecordPageRes;

import org.springframework.data.domain.Pageable;

public interface StatsWarningDetailService extends IService<StatsWarningDetail> {
    /**
     * WarningRecordPageRes here is the data.request class, not the cockpitPanel response class of
     * the same name.
     */
    DataStoreDTO<WarningRecordPageRes> pageData(StatsWarningDetailReq detailReq, Pageable pageable);
}
