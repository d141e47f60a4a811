/*
 * Declares no fields and no table mapping, so every instance is empty.
 */
package com.valdanix.jinyuan.equipment.domain;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class ProductLinePullExcludeConf {
}
