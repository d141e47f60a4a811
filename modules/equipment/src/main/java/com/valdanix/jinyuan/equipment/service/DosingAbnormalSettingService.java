/*
 * Maintains dosing abnormality settings. initSetting creates the settings or fills in missing
 * ones, pageList lists them with paging and filters, and enable switches a setting on or off from
 * an enable request.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalSetting;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalEnableReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingAbnormalSettingRes;

import org.springframework.data.domain.Pageable;

public interface DosingAbnormalSettingService extends IService<DosingAbnormalSetting> {

    /**
     * 异常设置初始化或补全
     * @return
     */
    Boolean initSetting();

    /**
     * 异常设置列表
     * @param req
     * @return
     */
    DataStoreDTO<DosingAbnormalSettingRes> pageList(Pageable pageable, DosingAbnormalPageReq req);

    /**
     * 启用/禁用
     * @param req
     * @return
     */
    Boolean enable(DosingAbnormalEnableReq req);


}
