/*
 * Plain holder built by the builder or the constructors; the value stays text, leaving any numeric
 * parsing to the reader.
 */
package com.valdanix.jinyuan.blockchain.dto.response.sds;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SDS 中一个因子的一条数据: 因子编码、采集时间(ms)、值
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FactorDataDTO {

    private String code;

    private Long time;

    private String value;
}
