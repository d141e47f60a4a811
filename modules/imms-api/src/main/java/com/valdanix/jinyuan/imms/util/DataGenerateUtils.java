/*
 * Produces sample time series. generateTime lists evenly spaced timestamps over a half-open range,
 * and generateTimeVaLue pairs each timestamp with a random value. generateRandomTimeValue makes a
 * single such pair for a given time. Values come from generateRandomValue, so every point is drawn
 * independently.
 */
package com.valdanix.jinyuan.imms.util;

import cn.hutool.core.util.RandomUtil;

import com.valdanix.jinyuan.imms.dto.TimeValueDTO;

import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.util.CollectionUtils;

public class DataGenerateUtils {
    /**
     * Returns an empty list when the start is not before the end, since generateTime then yields
     * nothing.
     */
    public static List<TimeValueDTO> generateTimeVaLue(LocalDateTime startTime, LocalDateTime endTime, TimeUnit unit) {
        List<TimeValueDTO> valueDTOS = new ArrayList<>();
        List<LocalDateTime> dateTimes = generateTime(startTime, endTime, unit);
        if (!CollectionUtils.isEmpty(dateTimes)) {
            for (LocalDateTime t : dateTimes) {
                TimeValueDTO dto = new TimeValueDTO();
                valueDTOS.add(dto);
                dto.setTime(t);
                dto.setValue(generateRandomValue());
            }
        }
        return valueDTOS;
    }

    public static TimeValueDTO generateRandomTimeValue(LocalDateTime time) {
        TimeValueDTO timeValueDTO = new TimeValueDTO();
        timeValueDTO.setValue(generateRandomValue());
        timeValueDTO.setTime(time);
        return timeValueDTO;
    }


    public static Double generateRandomValue() {
        // Draws a double between 1 and 1000 and rounds it to two decimal places, with exact halves
        // rounded down.
        return RandomUtil.randomDouble(1, 1000, 2, RoundingMode.HALF_DOWN);
    }

    /**
     * Start is inclusive and end is exclusive. For example, 00:00 to 03:00 in HOURS gives 00:00,
     * 01:00 and 02:00. Every unit steps by one of itself.
     */
    public static List<LocalDateTime> generateTime(LocalDateTime startTime, LocalDateTime endTime, TimeUnit unit) {
        List<LocalDateTime> dateTimes = new ArrayList<>();
        // There is one entry per whole or partial step, so 00:00 to 02:30 in HOURS gives 00:00,
        // 01:00 and 02:00. A null unit only fails once the loop is entered. startTime is
        // reassigned locally, so the caller's value is untouched.
        while (startTime.isBefore(endTime)) {
            dateTimes.add(startTime);
            switch (unit) {
                case DAYS:
                    startTime = startTime.plus(1, ChronoUnit.DAYS);
                    break;
                case HOURS:
                    startTime = startTime.plus(1, ChronoUnit.HOURS);
                    break;
                case MICROSECONDS:
                    startTime = startTime.plus(1, ChronoUnit.MICROS);
                    break;
                case MILLISECONDS:
                    startTime = startTime.plus(1, ChronoUnit.MILLIS);
                    break;
                case MINUTES:
                    startTime = startTime.plus(1, ChronoUnit.MINUTES);
                    break;
                case NANOSECONDS:
                    startTime = startTime.plus(1, ChronoUnit.NANOS);
                    break;
                case SECONDS:
                    startTime = startTime.plus(1, ChronoUnit.SECONDS);
            }
        }
        return dateTimes;
    }
}
