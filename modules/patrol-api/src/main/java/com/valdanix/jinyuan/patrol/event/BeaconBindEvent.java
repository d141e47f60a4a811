/*
 * Carries a job object ID together with a beacon ID as one Lombok data holder.
 */
package com.valdanix.jinyuan.patrol.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BeaconBindEvent {
  Long jobObjectId;

  String beaconId;

}
