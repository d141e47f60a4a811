/*
 * Event object that carries only the ID of a task push record.
 */
package com.valdanix.jinyuan.patrol.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ArTaskPushEvent {
    Long arTaskPushId;
}
