/*
 * Holds the IDs of generated task records as a Lombok data object.
 */
package com.valdanix.jinyuan.patrol.event;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TaskRecordGeneratedEvent {

  List<Long> recordIds;
}
