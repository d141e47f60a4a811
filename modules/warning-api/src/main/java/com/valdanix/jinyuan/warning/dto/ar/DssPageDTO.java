package com.valdanix.jinyuan.warning.dto.ar;

import java.util.List;

import lombok.Data;

/**
 * One page of DSS records and the total count.
 */
@Data
public class DssPageDTO<T> {

    /**
     * The total across all pages, so it can exceed the size of data.
     */
    private Long count;

    private List<T> data;
}
