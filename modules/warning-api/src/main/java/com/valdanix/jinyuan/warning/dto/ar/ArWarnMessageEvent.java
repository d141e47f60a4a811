package com.valdanix.jinyuan.warning.dto.ar;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Published when a warning record is added, so it is broadcast through AR.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ArWarnMessageEvent {

    private String message;

    private String warningTime;

    private String warningLocation;

    /**
     * The builder leaves unset fields null, including this boxed source.
     */
    private Integer warningSource;
}
