/*
 * Manages dosing configurations tied to product lines. It creates and updates them from one
 * request type, deletes and looks them up by product line, and lists pages in the context of the
 * calling staff user. It also switches the module and intelligent-control states. The switch
 * changes receive the acting user, and updStatusBatch applies many product-line status updates in
 * one call.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.domain.DosingConfig;
import com.valdanix.jinyuan.equipment.dto.request.ChangeSwitchReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingConfPageReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingConfigSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.ProductLineStatusSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfStatusRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfigDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfigPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface DosingConfigService extends IService<DosingConfig> {

    /**
     * Overloads the inherited IService save with a request type. Passing an entity still resolves
     * to the generic CRUD save.
     */
    Boolean save(DosingConfigSaveReq req);

    Boolean update(DosingConfigSaveReq req);

    /**
     * Takes a set, so duplicate product line ids collapse before the call.
     */
    Boolean deleteByProductLine(Set<String> productLineIds);

    /**
     * Unlike the other queries here, this one also receives the staff user, so the listing can
     * depend on who calls it.
     */
    DataStoreDTO<DosingConfigPageRes> pageList(Pageable pageable, DosingConfPageReq req, UserStaffDetailDTO user);

    DosingConfigDetailRes detail(Long id);

    /**
     * 更新 药剂模块状态
     * @param req
     * @return
     */
    Boolean updModelStatus(ChangeSwitchReq req, UserStaffDetailDTO user);

    /**
     * 更新 智能加药状态
     * @param req
     * @return
     */
    Boolean updIntelligentControl(ChangeSwitchReq req, UserStaffDetailDTO user);

    /**
     * 药剂模块查询
     * @param productLine 产线编号
     * @return
     */
    DosingConfDetailDTO queryConfByProductLine(String productLine);

    /**
     * 根据矿区查询 药剂模块
     * @param miningArea
     * @return
     */
    List<DosingConfStatusRes> queryConfMiningArea(String miningArea);

    /**
     * 批量更新 产品线状态及产品名称
     * @param req
     * @return
     */
    Boolean updStatusBatch(List<ProductLineStatusSaveReq> req);

    /**
     * Turns off intelligent control for the given dosing pump.
     */
    void closeIntelligentControl(String dosingPumpCode);

    Integer querySceneByProductLine(String productLineId);
}
