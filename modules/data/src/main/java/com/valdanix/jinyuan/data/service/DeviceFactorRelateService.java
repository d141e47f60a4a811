package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.DeviceFactorRelate;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 设备和特征值关联关系表 服务类
 * </p>
 */
public interface DeviceFactorRelateService extends IService<DeviceFactorRelate> {

    /**
     * 获取关联表所有的因子编码
     * @param deviceCodes 设备编码集合
     * @return key：设备编码 value：因子集合
     */
    Map<String, List<DeviceFactorRelate>> getFactorCodesMap(Set<String> deviceCodes);

    /**
     * 根据设备编码查询设备因子关联集合
     *
     * @param deviceCodes 设备编码集合
     * @return 设备因子关联集合
     */
    List<DeviceFactorRelate> queryByEquipmentCodes(Set<String> deviceCodes);

    /**
     * 根据设备编码查询设备因子关联默认集合
     *
     * @param deviceCodes 设备编码集合
     * @return 设备因子关联集合
     */
    List<DeviceFactorRelate> queryDefaultByEquipmentCodes(Set<String> deviceCodes);

    /**
     * Groups device-factor relations by a key chosen by the implementation, for one business type.
     */
    Map<String, List<DeviceFactorRelate>> getDataMapByBusinessType(Integer type);
}
