/*
 * Holds an event id plus a report-again flag.
 */
package com.valdanix.jinyuan.flow.dto.event;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EventReportEventDTO {
    @Schema(description = "事件ID")
    Long eventId;

    /**
     * As a Boolean wrapper this can be null, and Lombok names its accessors getIsReportAgain and
     * setIsReportAgain.
     */
    Boolean isReportAgain;
}
