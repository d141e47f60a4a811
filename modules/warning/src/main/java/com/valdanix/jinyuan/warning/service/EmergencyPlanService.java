/*
 * Declares emergency plan management on top of MyBatis-Plus IService. Both create and edit take
 * the same save request, deletion works on a set of IDs, and paging returns a DataStoreDTO of page
 * rows. A single plan is fetched as a detail response by its ID.
 */
package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.domain.EmergencyPlan;
import com.valdanix.jinyuan.warning.dto.request.EmergencyPlanPageReq;
import com.valdanix.jinyuan.warning.dto.request.EmergencyPlanSaveReq;
import com.valdanix.jinyuan.warning.dto.response.EmergencyPlanDetailRes;
import com.valdanix.jinyuan.warning.dto.response.EmergencyPlanPageRes;

import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * The save and update declared here take a request DTO, not the EmergencyPlan entity that the
 * inherited IService methods use.
 */
public interface EmergencyPlanService extends IService<EmergencyPlan> {

    /**
     * 新增应急预案
     *
     * @param saveReq
     * @return
     */
    Boolean save(EmergencyPlanSaveReq saveReq);

    /**
     * 编辑应急预案
     *
     * @param saveReq
     * @return
     */
    Boolean update(EmergencyPlanSaveReq saveReq);

    /**
     * 删除应急预案
     *
     * @param ids
     * @return
     */
    Boolean deleteByIds(Set<Long> ids);

    /**
     * 应急预案管理-分页
     *
     * @param pageable
     * @param pageReq
     * @return
     */
    DataStoreDTO<EmergencyPlanPageRes> dataPage(Pageable pageable, EmergencyPlanPageReq pageReq);

    /**
     * 应急预案详情
     *
     * @param id
     * @return
     */
    EmergencyPlanDetailRes detail(Long id);
}
