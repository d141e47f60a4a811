/*
 * Declares a field-less type; its builder and no-argument constructor yield instances with no
 * data.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class MaintainPlanPageReq {
}
