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
public class PurchaseEquipmentEditReq {
    private List<DosingPumpConditionSaveReq> dataList;

    private Long id;

    private String miningAreaId;

    private String purchaseDate;

    private String taskId;
}
