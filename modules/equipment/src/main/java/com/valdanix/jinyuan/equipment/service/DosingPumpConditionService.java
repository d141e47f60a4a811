/*
 * Manages dosing pump conditions. It provides an upsert from an edit request, deletion by a set of
 * ids, paged listing, a filtered list query and a selection list for one business type. queryList
 * narrows by equipment codes, mining area, product line, process unit and condition id together.
 * conditionSel returns the BaseSelDTO options shared by dosing modules and shafts.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.domain.DosingPumpCondition;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpConditionPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface DosingPumpConditionService extends IService<DosingPumpCondition> {

    /**
     * 新增或修改
     * @param req
     * @return
     */
    Boolean saveOrUpdate(DosingPumpConditionEditReq req);

    /**
     * 批量删除
     * @param idList
     * @return
     */
    Boolean deleteByIds(Set<Long> idList);

    /**
     * 列表-分页
     * @param req
     * @return
     */
    DataStoreDTO<DosingPumpConditionPageRes> page(Pageable pageable, DosingPumpConditionPageReq req);

    /**
     * 查询条件列表
     * @param equipCodes 设备编号
     * @param miningAreaId 矿区ID
     * @return
     */
    List<DosingPumpCondition> queryList(Set<String> equipCodes, String miningAreaId, String productLineId, String processUnitId, Long conditionId);

    /**
     * 药剂模块和竖井共同条件
     * @return
     */
    List<BaseSelDTO> conditionSel(Integer businessType);
}
