package com.valdanix.jinyuan.equipment.api;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class InstrumentResetRequest {
}
