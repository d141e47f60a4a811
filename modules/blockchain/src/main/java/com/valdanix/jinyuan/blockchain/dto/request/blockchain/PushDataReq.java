/*
 * Push payload: a message, a total count kept as a string, and UpChainPushDTO records; Lombok
 * generates accessors and builder.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PushDataReq {

    private String msg;

    private String totalCnt;

    private List<UpChainPushDTO> data;
}
