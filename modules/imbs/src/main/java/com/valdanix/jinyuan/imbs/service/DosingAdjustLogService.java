/*
 * Service contract for dosing adjustment log entities, combining MyBatis-Plus generic CRUD with
 * one newest-data lookup.
 */
package com.valdanix.jinyuan.imbs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLog;
import com.valdanix.jinyuan.imbs.dto.request.DosingAdjustLogViewDetailSearchReq;
import com.valdanix.jinyuan.imbs.dto.response.DosingAdjustLogNewestDTO;

/**
* @Description:投加调整表服务接口
*/
public interface DosingAdjustLogService extends IService<DosingAdjustLog>{

    /**
     * Filters with the view-detail search request type, so one criteria object serves both dosing
     * adjustment services.
     */
    DosingAdjustLogNewestDTO getNewestData(DosingAdjustLogViewDetailSearchReq searchReq);

}
