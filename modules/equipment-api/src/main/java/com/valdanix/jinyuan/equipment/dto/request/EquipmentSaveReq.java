/*
 * Carries one equipment record to save, with its mating and subsidiary equipment lists, file and
 * picture lists, user, area, line and supplier fields.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentSaveReq {
    private Integer classify;

    @NotBlank(message = "设备编码不可为空")
    private String code;

    private List<String> files;

    private Long id;

    private String location;

    /**
     * Elements are MatingEquipmentSaveReq pairs of code and type; the list itself may be null or
     * empty.
     */
    private List<MatingEquipmentSaveReq> matingEquipmentList;

    @NotBlank(message = "设备名称不可为空")
    private String name;

    private List<String> pics;

    private List<SubsidiaryEquipmentSaveReq> subsidiaryEquipmentList;

    @NotNull(message = "设备类型不可为空")
    private Integer type;

    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    private String productionLineId;

    @NotNull(message = "是否启用不可为空")
    private Integer enable;

    private Integer status;

    private Integer isIot;

    private String deviceCode;

    private String tagNumber;

    private String manufacturer;

    private String manufactureDate;

    private String activationDate;

    private String maintainUserId;

    private String operateUserId;

    private Integer orderField;

    private Long supplierId;
}
