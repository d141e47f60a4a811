/*
 * Describes one segment: its index, start and end values, and a function text with model code.
 */
package com.valdanix.jinyuan.imms.fitting;

import lombok.Data;

@Data
public class TaskParamPartitionItem {

    private Integer partitionIndex;

    private Double startValue;

    private Double endValue;

    private String partitionFunction;

    private String partitionModelCode;
}
