/*
 * Carries the detail view of one equipment: location, area, line, supplier, maintain and operate
 * user names and phones, mating and subsidiary lists, and file links.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentInfoRes {
    private String location;

    private String locationName;

    private String miningAreaId;

    private String name;

    private String productionLineId;

    private Long supplierId;

    private List<MatingEquipmentRes> matingEquipmentList;

    private List<SubsidiaryEquipmentRes> subsidiaryEquipmentList;

    private String supplierName;

    /**
     * files and pics are lists of FileBusinessDTO name and URL pairs, while qrCode holds a single
     * such pair.
     */
    private List<FileBusinessDTO> files;

    private String maintainPhone;

    private String maintainUserName;

    private String operatePhone;

    private String operateUserName;

    private List<FileBusinessDTO> pics;

    private FileBusinessDTO qrCode;
}
