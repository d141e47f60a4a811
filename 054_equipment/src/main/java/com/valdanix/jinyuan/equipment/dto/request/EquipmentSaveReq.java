package com.valdanix.jinyuan.equipment.dto.request;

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

    private String code;

    private String files;

    private Long id;

    private String location;

    private List<String> matingEquipmentList;

    private String name;

    private List<String> pics;

    private List<String> subsidiaryEquipmentList;

    private Integer type;
}
