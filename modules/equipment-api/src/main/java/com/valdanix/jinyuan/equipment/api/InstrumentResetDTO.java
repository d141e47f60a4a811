/*
 * One flow-instrument reset entry: the instrument code and type, the initial and end flow
 * readings, and the time of use.
 */
package com.valdanix.jinyuan.equipment.api;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentResetDTO {
    private String code;

    private Double endFlow;

    private Double initFlow;

    private Integer type;

    private LocalDateTime useTime;
}
