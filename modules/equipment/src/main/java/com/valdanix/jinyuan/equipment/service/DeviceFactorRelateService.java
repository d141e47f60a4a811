package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.dto.request.DeviceFactorRelateReq;
import com.valdanix.jinyuan.equipment.dto.response.DeviceFactorRelateRes;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service for relations between devices and factors. A business type separates dosing modules from
 * shafts, and each relation links a device code to factor codes.
 */
public interface DeviceFactorRelateService extends IService<DeviceFactorRelate> {
    /**
     * 根据类型查询
     * @param businessType
     * @return
     */
    List<DeviceFactorRelate> queryByBusinessType(Integer businessType);

    /**
     * 根据类型查询
     * @param businessType
     * @return
     */
    Map<String, List<DeviceFactorRelate>> getDataMapByBusinessType(Integer businessType);


    /**
     * 根据竖井/药剂模块 查询因子编码集
     * @param businessType 加药模块/竖井
     * @param equipmentCode 设备编号
     * @param type 类型
     * @return
     */
    List<String> getFactorCodes(Integer businessType, String equipmentCode, Integer type);

    /**
     * 根据竖井/药剂模块 查询因子编码集
     * @param businessType 加药模块/竖井
     * @param equipmentCode 设备编号
     * @param type 类型
     * @return
     */
    List<DeviceFactorRelate> getFactorCodesAll(Integer businessType, String equipmentCode, Integer type);

    /**
     * 根据设备编号 查询 因子编码map
     * @param equipCodes
     * @return
     */
    Map<String, List<DeviceFactorRelate>> getFactorCodesMap(Set<String> equipCodes);

    /**
     * 根据设备编号 查询 因子编码
     * @param equipCodes
     * @return
     */
    List<DeviceFactorRelate> queryByEquipmentCodes(Set<String> equipCodes);

    /**
     * 查询 竖井/加药模块 关联信息
     * @param businessType
     * @param equipCodes
     * @return
     */
    List<DeviceFactorRelateDTO> queryDeviceFactorList(Integer businessType, List<String> equipCodes);

    /**
     * 根据因子编码 查询
     * @param factorCode
     * @return
     */
    Map<String, DeviceFactorRelate> queryByFactorCode(String factorCode, Integer businessType, Integer type, String equipmentCode);

    /**
     * 新增或修改
     * @param req
     * @return
     */
    Boolean relateDeviceFactor(DeviceFactorRelateReq req);

    /**
     * 根据类型 查询设备
     * @param deviceType
     * @param isPump 选填
     * @return
     */
    List<BaseSelDTO> queryTypeByBusiness(DeviceTypeEnum deviceType, Boolean isPump);

    /**
     * 查询 设备-因子关联集
     * @param code 设备编码
     * @param businessType 业务类型
     * @return
     */
    List<DeviceFactorRelateRes> queryDataList(String code, Integer businessType);

    /**
     * 批量删除
     * @param idList
     * @return
     */
    Boolean deleteByIds(Set<Long> idList);
}
