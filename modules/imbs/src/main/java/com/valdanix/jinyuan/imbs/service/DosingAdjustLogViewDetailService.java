/*
 * Service contract for dosing adjustment view-detail records, adding to MyBatis-Plus generic CRUD
 * a paged query, an unpaged list and a view-state update, each driven by the same search request
 * type.
 */
package com.valdanix.jinyuan.imbs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLogViewDetail;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * @Description: 投加调整记录服务接口
 */
public interface DosingAdjustLogViewDetailService extends IService<DosingAdjustLogViewDetail> {

    /**
     * 分页查询
     *
     * @param searchReq 查询条件
     * @param pageable  分页参数
     * @return 分页数据
     */
    DataStoreDTO<DosingAdjustLogViewDetail> page(DosingAdjustLogViewDetailSearchReq searchReq, Pageable pageable);


    /**
     * Unpaged counterpart of page, taking the same filter without a Pageable.
     */
    List<DosingAdjustLogViewDetail> list(DosingAdjustLogViewDetailSearchReq searchReq);

    /**
     * Returns nothing, so callers learn nothing of which records changed.
     */
    void updateViewState(DosingAdjustLogViewDetailSearchReq searchReq);
}
