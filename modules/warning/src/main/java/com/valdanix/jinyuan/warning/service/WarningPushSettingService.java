package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.domain.WarningPushSetting;
import com.valdanix.jinyuan.warning.dto.request.WarningPushSettingSaveRes;
import com.valdanix.jinyuan.warning.dto.response.BaseSelDTO;
import com.valdanix.jinyuan.warning.dto.response.MonitorObjectDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningPushSettingMonitorDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningPushSettingPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 推送设置表 服务类
 * </p>
 *
 */
public interface WarningPushSettingService extends IService<WarningPushSetting> {

    /**
     * 新增推送设置
     *
     * @param saveRes
     * @return
     */
    Boolean save(WarningPushSettingSaveRes saveRes);

    /**
     * 编辑推送设置
     *
     * @param saveRes
     * @param tenantId 调用人租户, 只可编辑本租户设施下的设置
     * @return
     */
    Boolean update(WarningPushSettingSaveRes saveRes, String tenantId);

    /**
     * 选择模型后-查询数据
     *
     * @param id
     * @param tenantId 调用人租户, 只可查看本租户设施下的设置
     * @return
     */
    WarningPushSettingPageRes detail(Long id, String tenantId);

    /**
     * 分页列表数据 推送设置
     *
     * @param pageable
     * @param warningSource
     * @param tenantId
     * @param monitorObjectInfo
     * @return
     */
    DataStoreDTO<WarningPushSettingPageRes> pageList(Pageable pageable, Integer warningSource, String tenantId, String location, Set<String> miningAreaIds, String monitorObjectInfo);


    /**
     * 批量删除
     *
     * @param ids 主键IDS
     * @param tenantId 调用人租户, 只删除本租户设施下的设置
     * @return
     */
    Boolean deleteByIds(Set<Long> ids, String tenantId);

    /**
     * 消息模版变量
     *
     * @param type
     * @return
     */
    List<BaseSelDTO> queryMesVariable(Integer type);

    /**
     * 查询监测对象配置
     *
     * @param warningSource
     * @return
     */
    WarningPushSettingMonitorDTO queryMonitorObjectConfig(Integer warningSource, String processUnitId);

    /**
     * 查询监测对象（根据配置数据）
     *
     * @param id
     * @param tenantId 调用人租户, 只可查看本租户设施下的设置
     * @return
     */
    List<MonitorObjectDTO> queryMonitorObject(Long id, String tenantId);
}
