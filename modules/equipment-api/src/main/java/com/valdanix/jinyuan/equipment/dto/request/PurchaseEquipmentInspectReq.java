/*
 * Carries an inspection result for a purchase id and task id: an Integer consequence with
 * free-text comments.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipmentInspectReq {
    private String comments;

    private Integer consequence;

    private Long id;

    private String taskId;
}
