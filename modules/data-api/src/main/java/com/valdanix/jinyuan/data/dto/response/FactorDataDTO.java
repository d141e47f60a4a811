/*
 * Holds one factor reading from the data service, built by builder or constructor.
 */
package com.valdanix.jinyuan.data.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SDS因子数据: 因子编码、时间(毫秒)、值、修约后的值
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FactorDataDTO {

    private String code;

    private Long time;

    /**
     * Both the raw value and the rounded value are strings, so each is kept exactly as received,
     * with no numeric parsing.
     */
    private String value;

    private String roundingOffValue;
}
