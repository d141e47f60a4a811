/*
 * Derives time windows from the current clock and returns each as a two-element list, with the
 * start first and the end second. Both methods split on minute 30 of the current hour and share
 * the same branch from minute 30 on.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ExtractService {


    /**
     * Before minute 30, returns the second half of the previous hour; otherwise the first half of
     * this hour. For example, at 10:10 it gives 09:30:00–09:59:59, and at 10:45 it gives
     * 10:00:00–10:29:59.
     */
    public List<LocalDateTime> getHalfTime() {
        List<LocalDateTime> timeList = new ArrayList<>();
        LocalDateTime nowMiddle = LocalDateTime.now().withMinute(30).withSecond(0);
        LocalDateTime startTime, endTime;
        // The comparison is strict, so a call at exactly minute 30 takes the else branch.
        if (LocalDateTime.now().isBefore(nowMiddle)) {
            startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM.intValue()).withMinute(30).withSecond(0);
            endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM.intValue()).withMinute(59).withSecond(59);
        } else {
            startTime = LocalDateTime.now().withMinute(0).withSecond(0);
            endTime = LocalDateTime.now().withMinute(29).withSecond(59);
        }
        timeList.add(startTime);
        timeList.add(endTime);
        return timeList;
    }

    /**
     * Before minute 30, returns the whole hour Constants.ONE_NUM hours back, from :00:00 to
     * :59:59. From minute 30 on, returns the first half of the current hour, as getHalfTime does;
     * at 10:45 that is 10:00:00–10:29:59. minusHours also moves the date back, so a window taken
     * just after midnight falls on the previous day.
     */
    public List<LocalDateTime> getHourTime() {
        List<LocalDateTime> timeList = new ArrayList<>();
        LocalDateTime nowMiddle = LocalDateTime.now().withMinute(30).withSecond(0);
        LocalDateTime startTime, endTime;
        if (LocalDateTime.now().isBefore(nowMiddle)) {
            startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM.intValue()).withMinute(0).withSecond(0);
            endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM.intValue()).withMinute(59).withSecond(59);
        } else {
            startTime = LocalDateTime.now().withMinute(0).withSecond(0);
            endTime = LocalDateTime.now().withMinute(29).withSecond(59);
        }
        timeList.add(startTime);
        timeList.add(endTime);
        return timeList;
    }


}
