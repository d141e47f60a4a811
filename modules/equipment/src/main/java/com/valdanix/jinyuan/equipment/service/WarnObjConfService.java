/*
 * Declares the warning object configuration contract on the MyBatis-Plus IService for WarnObjConf.
 * It covers saving, paged listing, deleting by a set of ids, and enabling a configuration through
 * an update request. It also reads a list of String object codes for one Integer device type.
 * Saving and paging both receive the acting staff member, while delete and enable take none.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.WarnObjConf;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfPageReq;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfUpdReq;
import com.valdanix.jinyuan.equipment.dto.response.WarnObjConfPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface WarnObjConfService extends IService<WarnObjConf> {
    /**
     * 保存
     * @param req
     * @param staffDetailDTO
     * @return
     */
    Boolean save(WarnObjConfSaveReq req, UserStaffDetailDTO staffDetailDTO);

    /**
     * 分页
     * @param pageable
     * @param req
     * @param staffDetailDTO
     * @return
     */
    DataStoreDTO<WarnObjConfPageRes> pageList(Pageable pageable, WarnObjConfPageReq req, UserStaffDetailDTO staffDetailDTO);

    /**
     * 根据id集合删除
     * @param ids
     * @return
     */
    Boolean deleteByIds(Set<Long> ids);

    /**
     * 启用
     * @param req
     * @return
     */
    Boolean confEnable(WarnObjConfUpdReq req);

    /**
     * 获取告警主键
     * @param deviceType
     * @return
     */
    List<String> queryFilterObjCodes (Integer deviceType);
}
