/*
 * Interface for patrol totals over a time window and a set of facility ids.
 */
package com.valdanix.jinyuan.patrol.service;

import com.valdanix.jinyuan.patrol.dto.response.PatrolTotalDTO;

import java.util.List;

public interface CockpitService {


    PatrolTotalDTO queryPatrolTotal(String startTime, String endTime, List<String> facilityIds);
}
