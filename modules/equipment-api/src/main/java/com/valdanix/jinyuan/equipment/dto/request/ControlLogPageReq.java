/*
 * Holds filters of business type, keywords and a time range, with the start as text and the end as
 * LocalDateTime.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ControlLogPageReq {
    private Integer businessType;

    private LocalDateTime endTime;

    private String keywords;

    private String startTime;
}
