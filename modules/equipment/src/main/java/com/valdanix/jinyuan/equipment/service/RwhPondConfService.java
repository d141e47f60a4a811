/*
 * Declares the configuration and control of RwhPondConf entries on top of the MyBatis-Plus
 * service. It can list the configured entries and set liquid-level control thresholds. It can link
 * a pond to its liquid-level source and switch automatic control on or off. It can also start or
 * stop equipment by hand for a staff user. Each request type carries one of these changes, and
 * each returns a Boolean outcome.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.domain.RwhPondConf;
import com.valdanix.jinyuan.equipment.dto.request.LiquidControlThresholdReq;
import com.valdanix.jinyuan.equipment.dto.request.ManualStartStopEquipReq;
import com.valdanix.jinyuan.equipment.dto.request.RwhPondLiquidRelateReq;
import com.valdanix.jinyuan.equipment.dto.request.RwhPondSwitchConfReq;
import com.valdanix.jinyuan.equipment.dto.response.rwhPondConfListRes;
import java.util.List;

public interface RwhPondConfService extends IService<RwhPondConf> {

    List<rwhPondConfListRes> queryList();

    Boolean confLiquidThreshold(LiquidControlThresholdReq req);

    Boolean confRwhPondLiquidRelate(RwhPondLiquidRelateReq req);

    Boolean changeControlStatus(RwhPondSwitchConfReq req);

    Boolean manualStartStopEquip(ManualStartStopEquipReq req, UserStaffDetailDTO detail);
}
