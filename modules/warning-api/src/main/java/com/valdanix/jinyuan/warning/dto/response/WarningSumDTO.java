package com.valdanix.jinyuan.warning.dto.response;

import lombok.Data;

/**
 * One group of a warning count: the group key and its count.
 */
@Data
public class WarningSumDTO {

    /**
     * Group key as text, whatever field the count was grouped by.
     */
    private String id;

    private Long value;
}
