/*
 * A factor's value at one local date-time; the value is a boxed Double and may be null.
 */
package com.valdanix.jinyuan.imms.data;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 因子某个时间点的数据
 */
@Data
public class FactorData {

    private LocalDateTime time;

    private Double value;
}
