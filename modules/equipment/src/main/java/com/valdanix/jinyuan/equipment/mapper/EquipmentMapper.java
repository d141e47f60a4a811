/*
 * Adds two reads to Equipment CRUD, for maintenance dates and an instrument list, plus two
 * single-field updates. MyBatis turns updateDeviceCode's affected-row count into a Boolean as
 * count greater than zero, so zero rows gives false and one row gives true. updateQrCode instead
 * returns the raw count.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentMaintainRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 设备表 Mapper 接口
 * </p>
 */
public interface EquipmentMapper extends BaseMapper<Equipment> {
    /**
     * The id list reaches the statement under the key list, not equipId.
     */
    List<EquipmentMaintainRes> queryMaintainDate(@Param("list") List<String> equipId);

    /**
     * 根据设备id更新二维码
     */
    Integer updateQrCode(@Param("qrCode") String qrCode, @Param("id") Long id);

    /**
     * The enable flag and the process-unit id list are bound separately, under the keys enable and
     * processUnitIds.
     */
    List<EquipmentInfoDTO> queryInstrumentList(@Param("enable") Integer enable, @Param("processUnitIds") List<String> processUnitIds);

    /**
     * 更新设备编号
     *
     * @param deviceCode 设备编号
     * @param code       统一编码
     */
    Boolean updateDeviceCode(@Param("deviceCode") String deviceCode, @Param("code") String code);
}
