/*
 * Declares an empty type whose builder and constructor set no fields.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class EquipmentManageInfoRes {
}
