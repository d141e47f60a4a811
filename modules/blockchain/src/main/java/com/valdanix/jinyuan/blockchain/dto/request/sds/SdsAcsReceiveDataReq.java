/*
 * One received reading: device, code, text value and numeric time, built by the builder or either
 * generated constructor.
 */
package com.valdanix.jinyuan.blockchain.dto.request.sds;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SdsAcsReceiveDataReq {
    private String deviceId;

    private String code;

    private String value;

    private Long time;
}
