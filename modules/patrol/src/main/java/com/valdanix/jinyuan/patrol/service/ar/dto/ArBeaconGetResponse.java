package com.valdanix.jinyuan.patrol.service.ar.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AR 平台信标分页查询的应答
 */
@Data
@lombok.EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ArBeaconGetResponse extends ArResponse<ArBeaconGetBody> {

}
