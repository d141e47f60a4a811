/*
 * A single time-stamped value; both fields are object types and may be null.
 */
package com.valdanix.jinyuan.imms.dto;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 时间点的值
 */
@Data
public class TimeValueDTO {

    private LocalDateTime time;

    private Double value;
}
