/*
 * Pairs a tenant id with a user id, both as strings, with Lombok-generated accessors and builder.
 */
package com.valdanix.jinyuan.equipment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SimpleUserDTO {
    private String tenantId;

    private String userId;
}
