/*
 * Carries a set of Long ids; because it is a Set, a repeated id is held only once.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import java.util.Set;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingPumpRecordExcelReq {
    private Set<Long> ids;
}
