/*
 * Carries the text, place, time, user and recipient of one AR broadcast message; it is built
 * through its Lombok builder or its constructors.
 */
package com.valdanix.jinyuan.warning.dto.ar;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One warning message broadcast through AR.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ArWarnMessage {

    private String message;

    private String warningLocation;

    private String warningTime;

    private String userId;

    private String recipient;
}
