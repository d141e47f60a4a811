/*
 * Groups a list of InstrumentConfDataRes rows under one entry, which is identified by id and has a
 * dosing pump code and a processing unit name.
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
public class SceneDataListDTO {
    private List<InstrumentConfDataRes> dataList;

    private String dosagePumpCode;

    private Long id;

    private String processingUnitName;
}
