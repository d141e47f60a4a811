/*
 * Wraps the equipment entries of a dosing warning configuration in one list field with
 * Lombok-generated accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import com.valdanix.jinyuan.equipment.api.DosingWarnEquipConfDetailRes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "加药预警设备配置返回")
public class DosingWarnEquipConfRes {
    @Schema(description = "配置列表")
    private List<DosingWarnEquipConfDetailRes> equipConfList;
}
