/*
 * Carries a list of InstrumentRunningDataPageRes rows together with one production line id and
 * name for the whole list.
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
public class CockpitInoutRealDataRes {
    private List<InstrumentRunningDataPageRes> dataList;

    private String productLineId;

    private String productLineName;
}
