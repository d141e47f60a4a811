/*
 * Declares one query taking a process unit id and String time bounds, returning an Integer.
 */
package com.valdanix.jinyuan.data.service;

import org.springframework.validation.annotation.Validated;

@Validated
public interface StationTotalService {


    Integer queryWarnRate(String processUnitId, String startTime, String endTime);
}
