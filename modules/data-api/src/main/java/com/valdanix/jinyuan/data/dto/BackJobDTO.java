/*
 * Carries one background job's business day, type, retry limit, earliest run time and extra text,
 * built through the Lombok builder or constructors.
 */
package com.valdanix.jinyuan.data.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
@AllArgsConstructor
public class BackJobDTO {

    LocalDate businessDay;

    Integer type;

    Integer maxRetryTime;

    LocalDateTime runAfter;

    String extraData;

    /**
     * Leaves maxRetryTime, runAfter and extraData null.
     */
    public BackJobDTO(LocalDate businessDay, Integer type) {
        this.businessDay = businessDay;
        this.type = type;
    }
}
